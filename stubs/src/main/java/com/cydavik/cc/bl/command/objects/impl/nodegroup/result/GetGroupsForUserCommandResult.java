// Stands in for the gateway server's result of GetNodeGroupsForUserCommand: NodeGroupData objects.
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Collection;

public class GetGroupsForUserCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Collection groupsData;

	public GetGroupsForUserCommandResult(Collection groupsData) {
		this.groupsData = groupsData;
	}

	public Collection getGroupsData() {
		return groupsData;
	}
}

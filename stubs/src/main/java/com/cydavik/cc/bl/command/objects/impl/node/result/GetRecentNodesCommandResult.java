// Stands in for the gateway server's result of GetRecentNodesCommand: RecentNode objects.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Collection;

public class GetRecentNodesCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Collection recentNodes;

	public GetRecentNodesCommandResult(Collection recentNodes) {
		this.recentNodes = recentNodes;
	}

	public Collection getRecentNodes() {
		return recentNodes;
	}
}

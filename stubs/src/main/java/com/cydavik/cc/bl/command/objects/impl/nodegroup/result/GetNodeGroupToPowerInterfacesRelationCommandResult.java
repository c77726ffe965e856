// Stands in for the gateway server's result of GetNodeGroupToPowerInterfacesRelationCommand:
// NodeGroupData to InterfaceDetails lists.
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Map;

public class GetNodeGroupToPowerInterfacesRelationCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Map nodeGroupPkToPowerInterfacesDetails;

	public GetNodeGroupToPowerInterfacesRelationCommandResult(
			Map nodeGroupPkToPowerInterfacesDetails) {
		this.nodeGroupPkToPowerInterfacesDetails = nodeGroupPkToPowerInterfacesDetails;
	}

	public Map getNodeGroupPkToPowerInterfacesDetails() {
		return nodeGroupPkToPowerInterfacesDetails;
	}
}

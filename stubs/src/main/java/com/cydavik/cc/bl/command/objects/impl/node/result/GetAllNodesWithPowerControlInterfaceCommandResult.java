// Stands in for the gateway server's result of GetAllNodesWithPowerControlInterfaceCommand: Node
// objects.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Collection;

public class GetAllNodesWithPowerControlInterfaceCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Collection nodes;

	public GetAllNodesWithPowerControlInterfaceCommandResult(Collection nodes) {
		this.nodes = nodes;
	}

	public Collection getNodes() {
		return nodes;
	}
}

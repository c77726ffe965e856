// Stands in for the gateway server's result of GetAllNodesCommand: NodeViewData objects.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Collection;

public class GetAllNodesCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Collection viewableNodes;
	private Collection controllableNodes;

	public GetAllNodesCommandResult(Collection viewableNodes, Collection controllableNodes) {
		this.viewableNodes = viewableNodes;
		this.controllableNodes = controllableNodes;
	}

	public Collection getViewableNodes() {
		return viewableNodes;
	}

	public Collection getControllableNodes() {
		return controllableNodes;
	}
}

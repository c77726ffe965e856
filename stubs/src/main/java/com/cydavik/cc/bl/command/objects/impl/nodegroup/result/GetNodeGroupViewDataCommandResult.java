// Stands in for the gateway server's result of GetNodeGroupViewDataCommand.
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;

public class GetNodeGroupViewDataCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private NodeViewData[] nodesViewData;

	public GetNodeGroupViewDataCommandResult(NodeViewData[] nodesViewData) {
		this.nodesViewData = nodesViewData;
	}

	public NodeViewData[] getNodesViewData() {
		return nodesViewData;
	}
}

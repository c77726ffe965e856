// Stands in for the gateway server's result of GetNodeDetailsCommand.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.dto.node.NodeDetails;

public class GetNodeDetailsCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private NodeDetails nodeDetails;

	public GetNodeDetailsCommandResult(NodeDetails nodeDetails) {
		this.nodeDetails = nodeDetails;
	}

	public NodeDetails getNodeDetails() {
		return nodeDetails;
	}
}

// Stands in for the gateway server's result of GetNodeCommand and GetNodeByPortPKCommand.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.persistable.node.Node;

public class GetNodeCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Node node;

	public GetNodeCommandResult(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}
}

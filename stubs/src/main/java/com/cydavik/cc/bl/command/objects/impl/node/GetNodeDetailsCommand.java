// Stands in for the gateway server's command that reads a node with a summary of its interfaces.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class GetNodeDetailsCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;

	public GetNodeDetailsCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

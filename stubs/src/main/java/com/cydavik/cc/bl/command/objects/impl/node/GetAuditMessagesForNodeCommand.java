// Stands in for the gateway server's command that reads a node's audit messages.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class GetAuditMessagesForNodeCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;

	public GetAuditMessagesForNodeCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

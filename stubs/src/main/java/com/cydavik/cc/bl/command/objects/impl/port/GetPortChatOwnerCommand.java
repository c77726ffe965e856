// Stands in for the gateway server's command that reads who owns the chat on a node.
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class GetPortChatOwnerCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;

	public GetPortChatOwnerCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

// Stands in for the gateway server's command that closes the chat on a node.
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class CloseChatCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;

	public CloseChatCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

// Stands in for the gateway server's command that opens the chat on a node.
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class OpenChatCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;

	public OpenChatCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

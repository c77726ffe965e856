// Stands in for the gateway server's command that adds a node to the user's favorites.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class AddFavoriteNodeCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;

	public AddFavoriteNodeCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

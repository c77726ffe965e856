// Stands in for the gateway server's command that removes nodes from the user's favorites.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;

import java.util.List;

public class DeleteFavoriteNodesCommand extends Command {
	private static final long serialVersionUID = 1L;
	private List nodePKs;

	public DeleteFavoriteNodesCommand(List nodePKs) {
		this.nodePKs = nodePKs;
	}

	public List getNodePKs() {
		return nodePKs;
	}
}

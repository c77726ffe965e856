// Stands in for the gateway server's command that replaces the user's favorites by the given
// nodes, in order.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;

import java.util.List;

public class UpdateFavoriteNodesCommand extends Command {
	private static final long serialVersionUID = 1L;
	private List nodePKs;

	public UpdateFavoriteNodesCommand(List nodePKs) {
		this.nodePKs = nodePKs;
	}

	public List getNodePKs() {
		return nodePKs;
	}
}

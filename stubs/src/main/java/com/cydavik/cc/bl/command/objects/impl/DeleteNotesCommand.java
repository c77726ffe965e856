// Stands in for the gateway server's command that deletes a node's notes.
package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class DeleteNotesCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;

	/** context: always null; not used. */
	public DeleteNotesCommand(NodePK nodePK, Object context) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

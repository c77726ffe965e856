// Stands in for the gateway server's command that adds a note to a node.
package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class AddNotesCommand extends Command {
	private static final long serialVersionUID = 1L;
	private String note;
	private NodePK nodePK;

	/** context: always null; not used. */
	public AddNotesCommand(String note, NodePK nodePK, Object context) {
		this.note = note;
		this.nodePK = nodePK;
	}

	public String getNote() {
		return note;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

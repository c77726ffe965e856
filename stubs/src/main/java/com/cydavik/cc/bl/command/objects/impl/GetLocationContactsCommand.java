// Stands in for the gateway server's command that reads a node's location and contacts.
package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class GetLocationContactsCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;

	/** context: always null; not used. */
	public GetLocationContactsCommand(NodePK nodePK, Object context) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

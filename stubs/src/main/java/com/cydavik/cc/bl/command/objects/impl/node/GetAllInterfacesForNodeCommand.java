// Stands in for the gateway server's command that lists a node's interfaces.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class GetAllInterfacesForNodeCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;

	public GetAllInterfacesForNodeCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

// Stands in for the gateway server's event about one node.
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class NodeEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;

	public NodeEvent(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}

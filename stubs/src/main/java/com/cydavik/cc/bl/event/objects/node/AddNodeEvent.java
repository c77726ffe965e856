// Stands in for the gateway server's event for a node that was added.
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class AddNodeEvent extends NodeEvent {
	private static final long serialVersionUID = 1L;

	public AddNodeEvent(NodePK nodePK) {
		super(nodePK);
	}
}

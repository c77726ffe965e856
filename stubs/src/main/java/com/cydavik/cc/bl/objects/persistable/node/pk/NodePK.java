// Stands in for the gateway server's node key.
package com.cydavik.cc.bl.objects.persistable.node.pk;

import com.cydavik.cc.bl.objects.persistable.pk.IdPK;

public class NodePK extends IdPK {
	private static final long serialVersionUID = 1L;

	public NodePK() {
	}

	public NodePK(Integer id) {
		super(id);
	}
}

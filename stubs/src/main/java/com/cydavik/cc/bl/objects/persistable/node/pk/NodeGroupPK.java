// Stands in for the gateway server's node group key.
package com.cydavik.cc.bl.objects.persistable.node.pk;

import com.cydavik.cc.bl.objects.persistable.pk.IdPK;

public class NodeGroupPK extends IdPK {
	private static final long serialVersionUID = 1L;

	public NodeGroupPK() {
	}

	public NodeGroupPK(Integer id) {
		super(id);
	}
}

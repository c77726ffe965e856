// Stands in for the gateway server's port key.
package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.persistable.pk.IdPK;

public class PortPK extends IdPK {
	private static final long serialVersionUID = 1L;

	public PortPK() {
	}

	public PortPK(Integer id) {
		super(id);
	}
}

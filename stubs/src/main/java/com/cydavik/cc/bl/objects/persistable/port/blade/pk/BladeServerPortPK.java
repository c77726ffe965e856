// Stands in for the gateway server's blade server port key.
package com.cydavik.cc.bl.objects.persistable.port.blade.pk;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;

public class BladeServerPortPK extends PortPK {
	private static final long serialVersionUID = 1L;

	public BladeServerPortPK() {
	}

	public BladeServerPortPK(Integer id) {
		super(id);
	}
}

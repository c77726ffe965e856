// Stands in for the gateway server's interface key; subclasses name the interface's kind.
package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

import com.cydavik.cc.bl.objects.persistable.pk.IdPK;

public class InterfacePK extends IdPK {
	private static final long serialVersionUID = 1L;

	public InterfacePK() {
	}

	public InterfacePK(Integer id) {
		super(id);
	}
}

// Stands in for the gateway server's key of a power control interface.
package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

public class PowerControlInterfacePK extends InterfacePK {
	private static final long serialVersionUID = 1L;

	public PowerControlInterfacePK() {
	}

	public PowerControlInterfacePK(Integer id) {
		super(id);
	}
}

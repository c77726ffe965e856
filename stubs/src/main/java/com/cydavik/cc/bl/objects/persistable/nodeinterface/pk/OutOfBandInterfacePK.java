// Stands in for the gateway server's key of an out-of-band (KVM port) interface.
package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

public class OutOfBandInterfacePK extends InterfacePK {
	private static final long serialVersionUID = 1L;

	public OutOfBandInterfacePK() {
	}

	public OutOfBandInterfacePK(Integer id) {
		super(id);
	}
}

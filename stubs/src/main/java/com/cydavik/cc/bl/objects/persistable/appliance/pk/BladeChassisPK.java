// Stands in for the gateway server's blade chassis key.
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

public class BladeChassisPK extends AppliancePK {
	private static final long serialVersionUID = 1L;

	public BladeChassisPK() {
	}

	public BladeChassisPK(Integer id) {
		super(id);
	}
}

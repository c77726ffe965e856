// Stands in for the gateway server's key of a VMware server (virtual center or ESX host).
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

public class VMwareServerAppliancePK extends AppliancePK {
	private static final long serialVersionUID = 1L;

	public VMwareServerAppliancePK() {
	}

	public VMwareServerAppliancePK(Integer id) {
		super(id);
	}
}

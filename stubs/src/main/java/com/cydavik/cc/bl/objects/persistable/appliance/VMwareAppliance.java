// Stands in for the gateway server's VMware appliance (virtual center, ESX host or machine).
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public abstract class VMwareAppliance extends Appliance {
	private static final long serialVersionUID = 1L;

	protected VMwareAppliance() {
	}

	protected VMwareAppliance(AppliancePK primaryKey, String name) {
		super(primaryKey, name);
	}
}

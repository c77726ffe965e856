// Stands in for the gateway server's blade chassis, managed through a parent appliance.
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;

public class BladeChassis extends Appliance {
	private static final long serialVersionUID = 1L;
	private AppliancePK parentAppliancePk;

	public BladeChassis(BladeChassisPK primaryKey, String name, AppliancePK parentAppliancePk) {
		super(primaryKey, name);
		this.parentAppliancePk = parentAppliancePk;
	}

	public AppliancePK getParentAppliancePk() {
		return parentAppliancePk;
	}
}

// Stands in for the gateway server's appliance manager.
package com.cydavik.cc.bl.appliance.managers;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.standin.ServerState;

public class ApplianceManager {

	/** The appliance with that key, or null. The stand-in ignores the context. */
	public Appliance getAppliance(Object context, AppliancePK appliancePK) {
		return ServerState.get().appliances.getAppliance(appliancePK);
	}
}

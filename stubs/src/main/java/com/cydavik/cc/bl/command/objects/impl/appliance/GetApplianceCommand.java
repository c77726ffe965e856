// Stands in for the gateway server's command that reads one appliance by its key.
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class GetApplianceCommand extends Command {
	private static final long serialVersionUID = 1L;
	private AppliancePK appliancePK;

	public GetApplianceCommand(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}

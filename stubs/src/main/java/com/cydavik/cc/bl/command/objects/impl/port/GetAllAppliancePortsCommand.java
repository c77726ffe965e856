// Stands in for the gateway server's command that lists the ports of an appliance. The stand-in
// always lists all of them, so it ignores the three filter flags.
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class GetAllAppliancePortsCommand extends Command {
	private static final long serialVersionUID = 1L;
	private AppliancePK appliancePK;

	public GetAllAppliancePortsCommand(AppliancePK appliancePK, boolean filter1, boolean filter2,
			boolean filter3) {
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}

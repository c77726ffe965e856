// Stands in for the gateway server's result carrying one appliance.
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

public class GetApplianceCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Appliance appliance;

	public GetApplianceCommandResult(Appliance appliance) {
		this.appliance = appliance;
	}

	public Appliance getAppliance() {
		return appliance;
	}
}

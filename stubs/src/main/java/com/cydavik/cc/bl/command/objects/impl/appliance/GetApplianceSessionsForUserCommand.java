// Stands in for the gateway server's command that lists a user's connections to an appliance.
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class GetApplianceSessionsForUserCommand extends Command {
	private static final long serialVersionUID = 1L;
	private AppliancePK appliancePK;
	private String userName;

	public GetApplianceSessionsForUserCommand(AppliancePK appliancePK, String userName) {
		this.appliancePK = appliancePK;
		this.userName = userName;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public String getUserName() {
		return userName;
	}
}

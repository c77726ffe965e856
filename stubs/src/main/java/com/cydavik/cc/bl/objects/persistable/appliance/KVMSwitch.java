// Stands in for the gateway server's KVM switch appliance.
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class KVMSwitch extends Appliance implements NetworkManageable {
	private static final long serialVersionUID = 1L;
	private String ipAddress;

	public KVMSwitch(AppliancePK primaryKey, String name, String ipAddress) {
		super(primaryKey, name);
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}

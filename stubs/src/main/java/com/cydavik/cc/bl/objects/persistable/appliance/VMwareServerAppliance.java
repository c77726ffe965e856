// Stands in for the gateway server's VMware server (virtual center or ESX host). Its state tells
// how fresh its data is: 1 polled, 0 loaded without a poll, 2 not polled.
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;

public class VMwareServerAppliance extends VMwareAppliance implements NetworkManageable {
	private static final long serialVersionUID = 1L;
	private String ipAddress;
	private Integer state;

	public VMwareServerAppliance() {
	}

	protected VMwareServerAppliance(VMwareServerAppliancePK primaryKey, String name, String ipAddress) {
		super(primaryKey, name);
		this.ipAddress = ipAddress;
		this.state = 1;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}

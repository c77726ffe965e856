// Stands in for the gateway server's VMware virtual center and the ESX hosts it manages.
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VMwareVirtualCenter extends VMwareServerAppliance {
	private static final long serialVersionUID = 1L;
	private final List<VMwareESX> esxServers = new ArrayList<VMwareESX>();

	public VMwareVirtualCenter(VMwareVirtualCenterPK primaryKey, String name, String ipAddress) {
		super(primaryKey, name, ipAddress);
	}

	public void addESXServer(VMwareESX esx) {
		esxServers.add(esx);
	}

	/** The host with that id under this virtual center, or null. */
	public VMwareESX getESXServerByID(Integer esxId) {
		for (VMwareESX esx : esxServers)
			if (esxId != null && Objects.equals(esxId, ((VMwareESXPK) esx.getPrimaryKey()).getSubID()))
				return esx;
		return null;
	}

	/** The machine with that id on the host with that id, or null. */
	public VMwareVirtualMachine getVirtualMachineByID(Integer esxId, Integer vmId) {
		VMwareESX esx = getESXServerByID(esxId);
		return esx == null ? null : esx.getVirtualMachineByID(vmId);
	}
}

// Stands in for the gateway server's VMware ESX host and the virtual machines it runs.
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VMwareESX extends VMwareServerAppliance {
	private static final long serialVersionUID = 1L;
	private final List<VMwareVirtualMachine> virtualMachines = new ArrayList<VMwareVirtualMachine>();

	public VMwareESX(VMwareESXPK primaryKey, String name, String ipAddress) {
		super(primaryKey, name, ipAddress);
	}

	public void addVirtualMachine(VMwareVirtualMachine virtualMachine) {
		virtualMachines.add(virtualMachine);
	}

	/** The machine with that id on this host, or null. */
	public VMwareVirtualMachine getVirtualMachineByID(Integer vmId) {
		for (VMwareVirtualMachine vm : virtualMachines)
			if (vmId != null && Objects.equals(vmId, ((VMwareVirtualMachinePK) vm.getPrimaryKey()).getSubID()))
				return vm;
		return null;
	}
}

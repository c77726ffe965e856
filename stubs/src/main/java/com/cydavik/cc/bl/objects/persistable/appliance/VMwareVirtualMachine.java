// Stands in for the gateway server's VMware virtual machine.
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;

public class VMwareVirtualMachine extends VMwareAppliance {
	private static final long serialVersionUID = 1L;

	public VMwareVirtualMachine(VMwareVirtualMachinePK primaryKey, String name) {
		super(primaryKey, name);
	}
}

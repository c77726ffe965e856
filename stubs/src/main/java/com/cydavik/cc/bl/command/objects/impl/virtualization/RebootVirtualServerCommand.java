// Stands in for the gateway server's command that reboots an ESX host (forced or not; the stand-in
// treats both alike).
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;

public class RebootVirtualServerCommand extends Command {
	private static final long serialVersionUID = 1L;
	private VMwareESXPK esxPK;

	public RebootVirtualServerCommand(VMwareESXPK esxPK, boolean forced) {
		this.esxPK = esxPK;
	}

	public VMwareESXPK getEsxPK() {
		return esxPK;
	}
}

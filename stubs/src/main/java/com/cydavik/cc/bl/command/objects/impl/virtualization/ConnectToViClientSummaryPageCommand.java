// Stands in for the gateway server's command for the URL of a virtual machine's summary page on its
// VMware server. The stand-in does not read the browser's host, system or browser.
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;

public class ConnectToViClientSummaryPageCommand extends Command {
	private static final long serialVersionUID = 1L;
	private VMwareServerAppliancePK serverPK;
	private VMwareVirtualMachinePK virtualMachinePK;

	public ConnectToViClientSummaryPageCommand(VMwareServerAppliancePK serverPK,
			VMwareVirtualMachinePK virtualMachinePK, String host, String os, String browser) {
		this.serverPK = serverPK;
		this.virtualMachinePK = virtualMachinePK;
	}

	public VMwareServerAppliancePK getServerPK() {
		return serverPK;
	}

	public VMwareVirtualMachinePK getVirtualMachinePK() {
		return virtualMachinePK;
	}
}

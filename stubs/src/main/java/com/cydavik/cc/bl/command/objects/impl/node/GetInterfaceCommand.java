// Stands in for the gateway server's command that reads an interface.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public class GetInterfaceCommand extends Command {
	private static final long serialVersionUID = 1L;
	private InterfacePK interfacePK;

	public GetInterfaceCommand(InterfacePK interfacePK) {
		this.interfacePK = interfacePK;
	}

	public InterfacePK getInterfacePK() {
		return interfacePK;
	}
}

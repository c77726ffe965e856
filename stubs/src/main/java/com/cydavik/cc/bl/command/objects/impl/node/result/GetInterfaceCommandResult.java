// Stands in for the gateway server's result of GetInterfaceCommand.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;

public class GetInterfaceCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Interface iface;

	public GetInterfaceCommandResult(Interface iface) {
		this.iface = iface;
	}

	public Interface getInterface() {
		return iface;
	}
}

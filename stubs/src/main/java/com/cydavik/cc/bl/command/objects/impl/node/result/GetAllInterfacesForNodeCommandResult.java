// Stands in for the gateway server's result of GetAllInterfacesForNodeCommand: Interface objects.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Collection;

public class GetAllInterfacesForNodeCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Collection interfaces;

	public GetAllInterfacesForNodeCommandResult(Collection interfaces) {
		this.interfaces = interfaces;
	}

	public Collection getInterfaces() {
		return interfaces;
	}
}

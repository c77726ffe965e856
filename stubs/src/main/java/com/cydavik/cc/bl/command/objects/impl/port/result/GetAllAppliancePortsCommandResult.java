// Stands in for the gateway server's result listing the ports of an appliance.
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.persistable.port.Port;

import java.util.ArrayList;
import java.util.List;

public class GetAllAppliancePortsCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private ArrayList<Port> ports;

	public GetAllAppliancePortsCommandResult(List<Port> ports) {
		this.ports = new ArrayList<Port>(ports);
	}

	public List<Port> getPorts() {
		return new ArrayList<Port>(ports);
	}
}

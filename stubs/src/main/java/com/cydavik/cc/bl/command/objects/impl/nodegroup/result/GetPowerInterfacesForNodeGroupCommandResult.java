// Stands in for the gateway server's result of GetPowerInterfacesForNodeGroupCommand:
// InterfaceDetails objects.
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Collection;

public class GetPowerInterfacesForNodeGroupCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Collection powerInterfacesDetailes;

	public GetPowerInterfacesForNodeGroupCommandResult(Collection powerInterfacesDetailes) {
		this.powerInterfacesDetailes = powerInterfacesDetailes;
	}

	public Collection getPowerInterfacesDetailes() {
		return powerInterfacesDetailes;
	}
}

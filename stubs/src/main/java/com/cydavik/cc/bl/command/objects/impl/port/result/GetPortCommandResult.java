// Stands in for the gateway server's result carrying one port.
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.persistable.port.Port;

public class GetPortCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Port port;

	public GetPortCommandResult(Port port) {
		this.port = port;
	}

	public Port getPort() {
		return port;
	}
}

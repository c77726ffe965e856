// Stands in for the gateway server's command that reads one port by its key.
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

public class GetPortCommand extends Command {
	private static final long serialVersionUID = 1L;
	private PortPK portPK;

	public GetPortCommand(PortPK portPK) {
		this.portPK = portPK;
	}

	public PortPK getPortPK() {
		return portPK;
	}
}

// Stands in for the gateway server's command that finds the node reached through a port; answered
// by a GetNodeCommandResult.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

public class GetNodeByPortPKCommand extends Command {
	private static final long serialVersionUID = 1L;
	private PortPK portPK;

	public GetNodeByPortPKCommand(PortPK portPK) {
		this.portPK = portPK;
	}

	public PortPK getPortPK() {
		return portPK;
	}
}

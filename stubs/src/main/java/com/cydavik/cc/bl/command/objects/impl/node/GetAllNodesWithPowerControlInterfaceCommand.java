// Stands in for the gateway server's command that lists the user's nodes that have a power
// interface.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;

public class GetAllNodesWithPowerControlInterfaceCommand extends Command {
	private static final long serialVersionUID = 1L;
}

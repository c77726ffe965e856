// Stands in for the gateway server's command that maps node groups to their power interfaces.
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.Command;

public class GetNodeGroupToPowerInterfacesRelationCommand extends Command {
	private static final long serialVersionUID = 1L;
}

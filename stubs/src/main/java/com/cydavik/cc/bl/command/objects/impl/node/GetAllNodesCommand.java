// Stands in for the gateway server's command that lists the nodes the user may view and may
// control.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;

public class GetAllNodesCommand extends Command {
	private static final long serialVersionUID = 1L;
}

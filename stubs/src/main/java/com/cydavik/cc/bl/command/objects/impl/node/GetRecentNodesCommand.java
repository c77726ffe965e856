// Stands in for the gateway server's command that lists the user's recent nodes, most recent
// first.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;

public class GetRecentNodesCommand extends Command {
	private static final long serialVersionUID = 1L;
}

// Stands in for the gateway server's command that clears the user's recent nodes.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;

public class ClearRecentNodesCommand extends Command {
	private static final long serialVersionUID = 1L;
}

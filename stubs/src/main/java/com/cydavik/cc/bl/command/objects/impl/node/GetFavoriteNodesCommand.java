// Stands in for the gateway server's command that lists the user's favorite nodes.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;

public class GetFavoriteNodesCommand extends Command {
	private static final long serialVersionUID = 1L;
}

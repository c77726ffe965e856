// Stands in for the gateway server's command that reads the neighborhood.
package com.cydavik.cc.bl.command.objects.impl.neighborhood;

import com.cydavik.cc.bl.command.objects.Command;

public class GetNeighborhoodCommand extends Command {
	private static final long serialVersionUID = 1L;
}

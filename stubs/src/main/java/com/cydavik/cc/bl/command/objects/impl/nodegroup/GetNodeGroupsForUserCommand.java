// Stands in for the gateway server's command that lists the node groups of the user (viewableOnly:
// only groups with a node the user may see).
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.Command;

public class GetNodeGroupsForUserCommand extends Command {
	private static final long serialVersionUID = 1L;
	private boolean viewableOnly;

	public GetNodeGroupsForUserCommand(boolean viewableOnly) {
		this.viewableOnly = viewableOnly;
	}

	public boolean isViewableOnly() {
		return viewableOnly;
	}
}

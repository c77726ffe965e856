// Stands in for the gateway server's result listing the names of the users in a node's chat.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.ArrayList;
import java.util.Collection;

public class GetAllUsersConnectedToNodeCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private ArrayList<String> users;

	public GetAllUsersConnectedToNodeCommandResult(Collection<String> users) {
		this.users = new ArrayList<String>(users);
	}

	public Collection<String> getUsers() {
		return users;
	}
}

// Part of the gateway server stand-in: placeholder, filled in by its area.
package com.cydavik.cc.bl.standin;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.session.objects.CCSession;

public class NodeStore implements CommandHandler {

	private final ServerState state;

	NodeStore(ServerState state) {
		this.state = state;
	}

	public Class<?>[] commandClasses() {
		return new Class<?>[0];
	}

	public CommandResult execute(Command cmd, CCSession session) throws CommandException {
		return null;
	}
}

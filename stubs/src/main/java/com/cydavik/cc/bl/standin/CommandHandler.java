// Part of the gateway server stand-in: runs the commands of one area on the in-memory state.
package com.cydavik.cc.bl.standin;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.session.objects.CCSession;

public interface CommandHandler {

	/** The command classes this handler runs. */
	Class<?>[] commandClasses();

	/** Runs a command of one of those classes for the session (null for the login page). */
	CommandResult execute(Command cmd, CCSession session) throws CommandException;
}

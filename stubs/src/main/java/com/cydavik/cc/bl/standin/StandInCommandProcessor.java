// Part of the gateway server stand-in: checks the session and the user's permissions, then hands
// each command to the handler of its area.
package com.cydavik.cc.bl.standin;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.GetConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.GetServerInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetCustomMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginWithSessionIDCommand;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;

import java.util.Arrays;
import java.util.List;

public class StandInCommandProcessor implements CommandProcessor {

	private static final List<Class<?>> LOGIN_PAGE_COMMANDS = Arrays.<Class<?>> asList(
			GetCustomMessageCommand.class, GetConfigurationCommand.class, GetServerInfoCommand.class);
	private static final List<Class<?>> LOGIN_COMMANDS = Arrays.<Class<?>> asList(
			LoginCommand.class, LoginWithSessionIDCommand.class);

	private final ServerState state;

	public StandInCommandProcessor(ServerState state) {
		this.state = state;
	}

	public CommandResult execute(CCSessionID sessionId, Command cmd) throws CommandException {
		CommandHandler handler = state.handlerFor(cmd);
		if (handler == null)
			throw new CommandException("Unknown command " + cmd.getClass().getName());
		if (sessionId == null) {
			if (!LOGIN_PAGE_COMMANDS.contains(cmd.getClass()))
				throw new AASAuthenticationException("No session for " + cmd.getClass().getName());
			return handler.execute(cmd, null);
		}
		CCSession session = state.getSession(sessionId);
		if (session == null)
			throw new SessionNotFoundException("Session " + sessionId.getId() + " not found");
		if (!LOGIN_COMMANDS.contains(cmd.getClass())) {
			UserRecord user = state.getUser(session.getUsername());
			if (user == null)
				throw new AASAuthenticationException("Session " + sessionId.getId() + " is not logged in");
			if (!user.permissions.contains(cmd.getClass().getName()))
				throw new AASAuthenticationException(user.username + " may not run "
						+ cmd.getClass().getName());
		}
		return handler.execute(cmd, session);
	}
}

// Part of the gateway server stand-in: the login page, login, logout, permissions, audit flag,
// directory synchronization and neighborhood commands.
package com.cydavik.cc.bl.standin;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.GetServerInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetServerInfoCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.GetConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetCustomMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetCustomMessageCommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.GetNeighborhoodCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.result.GetNeighborhoodCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADUserDataCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAuditEnabledForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserCommandPermissionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginWithSessionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAuditEnabledForUserResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserCommandPermissionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginWithSessionIDCommandResult;
import com.cydavik.cc.bl.event.objects.security.ADSynchronizationFinishedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessage;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class SessionCommands implements CommandHandler {

	private final ServerState state;

	SessionCommands(ServerState state) {
		this.state = state;
	}

	public Class<?>[] commandClasses() {
		return new Class<?>[] { GetServerInfoCommand.class, GetConfigurationCommand.class,
				GetCustomMessageCommand.class, LoginCommand.class, LoginWithSessionIDCommand.class,
				LogoutCommand.class, GetUserCommandPermissionsCommand.class,
				GetAuditEnabledForUserCommand.class, SynchronizeADUserDataCommand.class,
				GetNeighborhoodCommand.class };
	}

	public CommandResult execute(Command cmd, CCSession session) throws CommandException {
		if (cmd instanceof GetServerInfoCommand)
			return new GetServerInfoCommandResult(state.serverVersion);
		if (cmd instanceof GetConfigurationCommand) {
			Map<String, String> values = new HashMap<String, String>();
			for (String key : ((GetConfigurationCommand) cmd).getKeys())
				values.put(key, state.configuration.get(key));
			return new GetConfigurationCommandResult(values);
		}
		if (cmd instanceof GetCustomMessageCommand) {
			Integer id = ((GetCustomMessageCommand) cmd).getMessagePK().getId();
			CustomMessage message = state.customMessages.get(id);
			if (message == null)
				return new ErrorCommandResult("No custom message " + id);
			return new GetCustomMessageCommandResult(message);
		}
		if (cmd instanceof LoginCommand)
			return login((LoginCommand) cmd, session);
		if (cmd instanceof LoginWithSessionIDCommand) {
			UserRecord user = state.getUser(session.getUsername());
			if (user == null)
				return new ErrorCommandResult("Session " + session.getSessionID() + " is not logged in");
			return new LoginWithSessionIDCommandResult(session.getSecurityContext().getLoginID(),
					new UserLoginSession(user.permissions), user.changePasswordCause);
		}
		if (cmd instanceof LogoutCommand) {
			CCSecurityContext context = session.getSecurityContext();
			session.setSecurityContext(null);
			state.publish(new LogoutEvent(context.getLoginID()));
			return new SuccessCommandResult();
		}
		if (cmd instanceof GetNeighborhoodCommand) {
			Neighborhood copy = new Neighborhood();
			copy.setMembers(state.neighborhood.getMembers());
			return new GetNeighborhoodCommandResult(copy);
		}
		UserRecord user = state.getUser(userOf(cmd).getUid());
		if (user == null)
			return new ErrorCommandResult("Unknown user " + userOf(cmd).getUid());
		if (cmd instanceof GetUserCommandPermissionsCommand)
			return new GetUserCommandPermissionsCommandResult(user.permissions);
		if (cmd instanceof GetAuditEnabledForUserCommand)
			return new GetAuditEnabledForUserResult(user.auditEnabled);
		user.adInitialSynchNeeded = false;
		state.publish(new ADSynchronizationFinishedEvent(user.username));
		return new SuccessCommandResult();
	}

	private static UserPK userOf(Command cmd) {
		if (cmd instanceof GetUserCommandPermissionsCommand)
			return ((GetUserCommandPermissionsCommand) cmd).getUserPK();
		if (cmd instanceof GetAuditEnabledForUserCommand)
			return ((GetAuditEnabledForUserCommand) cmd).getUserPK();
		return ((SynchronizeADUserDataCommand) cmd).getUserPK();
	}

	private CommandResult login(LoginCommand cmd, CCSession session) {
		UserRecord user = state.getUser(cmd.getUsername());
		if (user == null || !user.password.equals(cmd.getPassword()))
			return new LoginCommandResult("Invalid username or password.");
		String remoteAddr = session.getRequestContext() == null ? null
				: session.getRequestContext().getRemoteAddr();
		CCLoginID loginID = new CCLoginID(user.username);
		session.setSecurityContext(new CCSecurityContext(loginID, new CCLoginInfo(remoteAddr,
				new Date())));
		return new LoginCommandResult(loginID, new UserLoginSession(user.permissions),
				user.adInitialSynchNeeded, user.changePasswordCause);
	}
}

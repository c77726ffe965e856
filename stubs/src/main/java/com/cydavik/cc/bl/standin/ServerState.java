// Part of the gateway server stand-in: its one in-memory state (users, sessions, configuration,
// messages, neighborhood and the stores of each area), seeded once at first use.
package com.cydavik.cc.bl.standin;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessage;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerState {

	public static final String POWER_COMMAND =
			"com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand";

	private static ServerState instance;

	public final Map<String, UserRecord> users = new LinkedHashMap<String, UserRecord>();
	public final Map<String, CCSession> sessions = new ConcurrentHashMap<String, CCSession>();
	/** Server configuration, read through ConfigManager and GetConfigurationCommand. */
	public final Map<String, String> configuration = new HashMap<String, String>();
	public final Map<Integer, CustomMessage> customMessages = new HashMap<Integer, CustomMessage>();
	public final Neighborhood neighborhood = new Neighborhood();
	public String serverVersion = "5.2.0.5.7";
	public final NodeStore nodes;
	public final ProfileStore profiles;
	public final ApplianceStore appliances;

	private final Map<Class<?>, CommandHandler> handlers = new HashMap<Class<?>, CommandHandler>();
	private final AtomicInteger ids = new AtomicInteger(1000);

	public static synchronized ServerState get() {
		if (instance == null)
			instance = new ServerState();
		return instance;
	}

	private ServerState() {
		nodes = new NodeStore(this);
		profiles = new ProfileStore(this);
		appliances = new ApplianceStore(this);
		register(new SessionCommands(this));
		register(nodes);
		register(profiles);
		register(appliances);

		addUser(new UserRecord("admin", "Admin@123", "Administrator"), true);
		addUser(new UserRecord("operator", "Operator@123", "Node Operator"), false);
		addUser(new UserRecord("newuser", "Change@123", "New User"), true).changePasswordCause =
				"PASSWORD_EXPIRED";
		addUser(new UserRecord("aduser", "Directory@123", "Directory User"), true).adInitialSynchNeeded =
				true;
		users.get("admin").auditEnabled = true;
		users.get("admin").email = "admin@localhost";

		configuration.put("STRONG_PASSWORD_CHECK", "true");
		configuration.put("POWER_WARNING_MSG_ENABLED", "true");
		configuration.put("NODE_ACCESS_AUDIT_MESSAGE", "Access to this node is audited.");
		configuration.put("SECURE_CONFIGURATION", "false");
		configuration.put("AKC_DOWNLOAD_CERTIFICATE_ENABLED", "false");

		customMessages.put(1, new CustomMessage(true, "Authorized users only.", "Arial", 12));
		customMessages.put(2, new CustomMessage(true, "Maintenance window is Sunday 02:00.",
				"Verdana", 14));

		ArrayList<Neighbor> members = new ArrayList<Neighbor>();
		members.add(new Neighbor("cc-local", "127.0.0.1", true, true, "PRIMARY", "127.0.0.2"));
		members.add(new Neighbor("cc-east", "127.0.0.3", true, false, "STANDBY", null));
		members.add(new Neighbor("cc-west", "127.0.0.4", false, false, "STANDBY", null));
		neighborhood.setMembers(members);
	}

	private UserRecord addUser(UserRecord user, boolean powerControl) {
		for (Class<?> c : handlers.keySet())
			user.permissions.add(c.getName());
		if (!powerControl)
			user.permissions.remove(POWER_COMMAND);
		user.settings.put("defaultHTMLNodeList", "0");
		users.put(user.username, user);
		return user;
	}

	private void register(CommandHandler handler) {
		for (Class<?> c : handler.commandClasses())
			handlers.put(c, handler);
	}

	CommandHandler handlerFor(Command cmd) {
		return handlers.get(cmd.getClass());
	}

	public UserRecord getUser(String username) {
		return username == null ? null : users.get(username);
	}

	public CCSession getSession(CCSessionID sessionId) {
		return sessionId == null || sessionId.getId() == null ? null : sessions.get(sessionId.getId());
	}

	/** A new id, unique across the whole stand-in. */
	public int nextId() {
		return ids.incrementAndGet();
	}

	/** Publishes an event raised by a command to the server's event topic. */
	public void publish(CCEvent event) {
		EventPublisher.publish(event);
	}
}

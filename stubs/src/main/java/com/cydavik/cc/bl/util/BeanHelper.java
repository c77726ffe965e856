// Stands in for the gateway server's bean lookup: singletons over the stand-in's one state.
package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.standin.ServerState;
import com.cydavik.cc.bl.standin.StandInCommandProcessor;

public class BeanHelper {

	private static final SessionManager SESSION_MANAGER = new SessionManager();
	private static final ConfigManager CONFIG_MANAGER = new ConfigManager();
	private static final NodeManager NODE_MANAGER = new NodeManager();
	private static final ApplicationManager APPLICATION_MANAGER = new ApplicationManager();
	private static final ApplianceManager APPLIANCE_MANAGER = new ApplianceManager();
	private static CommandProcessor processor;

	public static SessionManager getSessionManager() {
		return SESSION_MANAGER;
	}

	public static synchronized CommandProcessor getCommandProcessor() {
		if (processor == null)
			processor = new StandInCommandProcessor(ServerState.get());
		return processor;
	}

	public static ConfigManager getConfigManager() {
		return CONFIG_MANAGER;
	}

	public static NodeManager getNodeManager() {
		return NODE_MANAGER;
	}

	public static ApplicationManager getApplicationManager() {
		return APPLICATION_MANAGER;
	}

	public static ApplianceManager getApplianceManager() {
		return APPLIANCE_MANAGER;
	}
}

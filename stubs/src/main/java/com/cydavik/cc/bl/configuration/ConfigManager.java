// Stands in for the gateway server's configuration manager.
package com.cydavik.cc.bl.configuration;

import com.cydavik.cc.bl.standin.ServerState;

public class ConfigManager {

	public String getProperty(String key) {
		return ServerState.get().configuration.get(key);
	}
}

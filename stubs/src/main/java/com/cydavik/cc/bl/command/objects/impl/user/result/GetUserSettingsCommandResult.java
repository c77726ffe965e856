// Stands in for the gateway server's result carrying a user's settings by name.
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.HashMap;
import java.util.Map;

public class GetUserSettingsCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> settings;

	public GetUserSettingsCommandResult(Map<String, String> settings) {
		this.settings = new HashMap<String, String>(settings);
	}

	public Map<String, String> getSettings() {
		return settings;
	}
}

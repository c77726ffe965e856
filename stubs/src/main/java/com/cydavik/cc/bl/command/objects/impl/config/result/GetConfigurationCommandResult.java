// Stands in for the gateway server's configuration parameters result.
package com.cydavik.cc.bl.command.objects.impl.config.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.HashMap;
import java.util.Map;

public class GetConfigurationCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> configurationParameters;

	public GetConfigurationCommandResult(Map<String, String> configurationParameters) {
		this.configurationParameters = new HashMap<String, String>(configurationParameters);
	}

	public Map<String, String> getConfigurationParameters() {
		return configurationParameters;
	}
}

// Stands in for the gateway server's command that reads configuration parameters.
package com.cydavik.cc.bl.command.objects.impl.config;

import com.cydavik.cc.bl.command.objects.Command;

import java.util.ArrayList;
import java.util.List;

public class GetConfigurationCommand extends Command {
	private static final long serialVersionUID = 1L;
	private ArrayList<String> keys;

	public GetConfigurationCommand(List<String> keys) {
		this.keys = new ArrayList<String>(keys);
	}

	public List<String> getKeys() {
		return keys;
	}
}

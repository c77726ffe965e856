// Stands in for the gateway server's custom message result.
package com.cydavik.cc.bl.command.objects.impl.custommessages.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessage;

public class GetCustomMessageCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private CustomMessage configuration;

	public GetCustomMessageCommandResult(CustomMessage configuration) {
		this.configuration = configuration;
	}

	public CustomMessage getConfiguration() {
		return configuration;
	}
}

// Stands in for the gateway server's server information result.
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

public class GetServerInfoCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private String serverVersion;

	public GetServerInfoCommandResult(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getServerVersion() {
		return serverVersion;
	}
}

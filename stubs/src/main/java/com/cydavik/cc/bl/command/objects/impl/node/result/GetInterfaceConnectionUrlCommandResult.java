// Stands in for the gateway server's result carrying a connection URL and the application it opens.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.persistable.application.Application;

public class GetInterfaceConnectionUrlCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private String connectionUrl;
	private Application application;

	public GetInterfaceConnectionUrlCommandResult(String connectionUrl, Application application) {
		this.connectionUrl = connectionUrl;
		this.application = application;
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	public Application getApplication() {
		return application;
	}
}

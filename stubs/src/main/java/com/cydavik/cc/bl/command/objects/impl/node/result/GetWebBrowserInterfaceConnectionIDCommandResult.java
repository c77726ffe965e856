// Stands in for the gateway server's result carrying a web browser connection id.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

public class GetWebBrowserInterfaceConnectionIDCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private int connectionID;

	public GetWebBrowserInterfaceConnectionIDCommandResult(int connectionID) {
		this.connectionID = connectionID;
	}

	public int getConnectionID() {
		return connectionID;
	}
}

// Stands in for the gateway server's result carrying the URL of a virtual machine's summary page.
package com.cydavik.cc.bl.command.objects.impl.virtualization.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

public class ConnectToViClientSummaryPageCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private String url;
	private int connectionId;

	public ConnectToViClientSummaryPageCommandResult(String url, int connectionId) {
		this.url = url;
		this.connectionId = connectionId;
	}

	public String getUrl() {
		return url;
	}

	public int getConnectionId() {
		return connectionId;
	}
}

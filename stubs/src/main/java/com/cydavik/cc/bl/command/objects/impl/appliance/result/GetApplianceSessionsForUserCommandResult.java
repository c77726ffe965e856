// Stands in for the gateway server's result listing a user's connections (CCConnection) to an
// appliance.
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.dto.connection.CCConnection;

import java.util.ArrayList;
import java.util.Collection;

public class GetApplianceSessionsForUserCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private ArrayList<CCConnection> sessions;

	public GetApplianceSessionsForUserCommandResult(Collection<CCConnection> sessions) {
		this.sessions = new ArrayList<CCConnection>(sessions);
	}

	public Collection<CCConnection> getSessions() {
		return new ArrayList<CCConnection>(sessions);
	}
}

// Stands in for the gateway server's result listing the commands a user may run.
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Collection;
import java.util.HashSet;

public class GetUserCommandPermissionsCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private HashSet<String> permitedCommandClassNames;

	public GetUserCommandPermissionsCommandResult(Collection<String> permitedCommandClassNames) {
		this.permitedCommandClassNames = new HashSet<String>(permitedCommandClassNames);
	}

	public Collection<String> getPermitedCommandClassNames() {
		return permitedCommandClassNames;
	}
}

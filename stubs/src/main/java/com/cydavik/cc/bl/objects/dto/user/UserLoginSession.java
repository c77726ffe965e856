// Stands in for the gateway server's record of a user's login session.
package com.cydavik.cc.bl.objects.dto.user;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

public class UserLoginSession implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashSet<String> commandPermissions;

	public UserLoginSession(Collection<String> commandPermissions) {
		this.commandPermissions = new HashSet<String>(commandPermissions);
	}

	public Collection<String> getCommandPermissions() {
		return commandPermissions;
	}
}

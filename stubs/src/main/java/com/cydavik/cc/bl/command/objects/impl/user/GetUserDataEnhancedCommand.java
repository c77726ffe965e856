// Stands in for the gateway server's command that reads user data.
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;

public class GetUserDataEnhancedCommand extends Command {
	private static final long serialVersionUID = 1L;
	private boolean allUsers;
	private boolean enhanced;

	/**
	 * allUsers: every user, else only the session's own; enhanced: with full name and email, else
	 * the user names only.
	 */
	public GetUserDataEnhancedCommand(boolean allUsers, boolean enhanced) {
		this.allUsers = allUsers;
		this.enhanced = enhanced;
	}

	public boolean isAllUsers() {
		return allUsers;
	}

	public boolean isEnhanced() {
		return enhanced;
	}
}

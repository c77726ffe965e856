// Stands in for the gateway server's command that joins a client to a logged-in session.
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;

import java.util.Locale;

public class LoginWithSessionIDCommand extends Command {
	private static final long serialVersionUID = 1L;
	private String userSessionID;
	private Locale locale;

	public LoginWithSessionIDCommand(String userSessionID, Locale locale) {
		this.userSessionID = userSessionID;
		this.locale = locale;
	}

	public String getUserSessionID() {
		return userSessionID;
	}

	public Locale getLocale() {
		return locale;
	}
}

// Stands in for the gateway server's login command.
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;

import java.util.Locale;

public class LoginCommand extends Command {
	private static final long serialVersionUID = 1L;
	private String username;
	private String password;
	private Locale locale;

	public LoginCommand(String username, String password, Locale locale) {
		this.username = username;
		this.password = password;
		this.locale = locale;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public Locale getLocale() {
		return locale;
	}
}

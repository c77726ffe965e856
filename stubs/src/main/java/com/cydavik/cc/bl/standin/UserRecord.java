// Part of the gateway server stand-in: one user account of its in-memory state.
package com.cydavik.cc.bl.standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserRecord {
	public final String username;
	public String password;
	public String fullName;
	public String email;
	/** Command class names the user may run. */
	public final Set<String> permissions = new HashSet<String>();
	/** "CHANGE_PASS_NOT_REQUIRED", or why the password must be changed at login. */
	public String changePasswordCause = "CHANGE_PASS_NOT_REQUIRED";
	/** A directory user whose data is synchronized once, at the first login. */
	public boolean adInitialSynchNeeded;
	public boolean auditEnabled;
	/** User settings by name, such as defaultHTMLNodeList. */
	public final Map<String, String> settings = new HashMap<String, String>();

	public UserRecord(String username, String password, String fullName) {
		this.username = username;
		this.password = password;
		this.fullName = fullName;
	}
}

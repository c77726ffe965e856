// Stands in for the gateway server's event for changed security settings of some users.
package com.cydavik.cc.bl.event.objects.security;

import com.cydavik.cc.bl.event.objects.CCEvent;

import java.util.ArrayList;
import java.util.Collection;

public class CCSecurityUpdatedEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
	private ArrayList<String> usernames;

	public CCSecurityUpdatedEvent(Collection<String> usernames) {
		this.usernames = new ArrayList<String>(usernames);
	}

	public boolean containsUsername(String username) {
		return usernames.contains(username);
	}
}

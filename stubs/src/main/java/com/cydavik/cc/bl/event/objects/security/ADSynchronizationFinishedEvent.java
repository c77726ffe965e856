// Stands in for the gateway server's event for a finished directory synchronization of a user.
package com.cydavik.cc.bl.event.objects.security;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class ADSynchronizationFinishedEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
	private String userName;

	public ADSynchronizationFinishedEvent(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}

// Stands in for the gateway server's event for a user who logged out.
package com.cydavik.cc.bl.event.objects.user;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.user.objects.CCLoginID;

public class LogoutEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
	private CCLoginID loginId;

	public LogoutEvent(CCLoginID loginId) {
		this.loginId = loginId;
	}

	public CCLoginID getLoginId() {
		return loginId;
	}
}

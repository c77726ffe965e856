// Stands in for the gateway server's session manager.
package com.cydavik.cc.bl.session;

import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.session.objects.ServletCCRequestContext;
import com.cydavik.cc.bl.standin.ServerState;

import java.util.UUID;

public class SessionManager {

	public CCSessionID createSession() {
		CCUserSessionID id = new CCUserSessionID(UUID.randomUUID().toString());
		ServerState.get().sessions.put(id.getId(), new CCSession(id));
		return id;
	}

	/** Null when there is no session of that id. */
	public CCSession getSession(CCSessionID sessionId) {
		return ServerState.get().getSession(sessionId);
	}

	public void assosiateRequestContext(CCSessionID sessionId, ServletCCRequestContext context) {
		CCSession session = getSession(sessionId);
		if (session != null)
			session.setRequestContext(context);
	}
}

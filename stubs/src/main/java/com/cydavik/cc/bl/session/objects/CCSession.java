// Stands in for the gateway server's session: its id, request context and, once logged in, its
// security context.
package com.cydavik.cc.bl.session.objects;

import java.io.Serializable;

public class CCSession implements Serializable {
	private static final long serialVersionUID = 1L;
	private CCUserSessionID sessionID;
	private ServletCCRequestContext requestContext;
	private CCSecurityContext securityContext;

	public CCSession(CCUserSessionID sessionID) {
		this.sessionID = sessionID;
	}

	public CCUserSessionID getSessionID() {
		return sessionID;
	}

	public ServletCCRequestContext getRequestContext() {
		return requestContext;
	}

	public void setRequestContext(ServletCCRequestContext requestContext) {
		this.requestContext = requestContext;
	}

	public CCSecurityContext getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(CCSecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	/** The logged-in user's name, or null before login and after logout. */
	public String getUsername() {
		return securityContext == null ? null : securityContext.getLoginID().getUsername();
	}
}

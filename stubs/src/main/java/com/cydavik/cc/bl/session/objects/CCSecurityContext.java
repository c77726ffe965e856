// Stands in for the gateway server's security context of a logged-in session.
package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.io.Serializable;

public class CCSecurityContext implements Serializable {
	private static final long serialVersionUID = 1L;
	private CCLoginID loginID;
	private CCLoginInfo loginInfo;

	public CCSecurityContext(CCLoginID loginID, CCLoginInfo loginInfo) {
		this.loginID = loginID;
		this.loginInfo = loginInfo;
	}

	public CCLoginID getLoginID() {
		return loginID;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}
}

// Stands in for the gateway server's result of joining a logged-in session.
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;

public class LoginWithSessionIDCommandResult extends LoginCommandResult {
	private static final long serialVersionUID = 1L;

	public LoginWithSessionIDCommandResult(CCLoginID loginId, UserLoginSession loginSession,
			String userChangePasswordCause) {
		super(loginId, loginSession, false, userChangePasswordCause);
	}
}

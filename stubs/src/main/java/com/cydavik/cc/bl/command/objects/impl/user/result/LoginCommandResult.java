// Stands in for the gateway server's login result.
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;

public class LoginCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private String failedLoginReason;
	private CCLoginID loginId;
	private UserLoginSession loginSession;
	private boolean adInitialSynchNeeded;
	private String userChangePasswordCause;

	/** A failed login. */
	public LoginCommandResult(String failedLoginReason) {
		this.failedLoginReason = failedLoginReason;
	}

	/** A successful login. */
	public LoginCommandResult(CCLoginID loginId, UserLoginSession loginSession,
			boolean adInitialSynchNeeded, String userChangePasswordCause) {
		this.loginId = loginId;
		this.loginSession = loginSession;
		this.adInitialSynchNeeded = adInitialSynchNeeded;
		this.userChangePasswordCause = userChangePasswordCause;
	}

	public String getFailedLoginReason() {
		return failedLoginReason;
	}

	public Exception getFailedLoginException() {
		return null;
	}

	public String getWarningMsg() {
		return null;
	}

	public CCLoginID getLoginId() {
		return loginId;
	}

	public boolean isAdInitialSynchNeeded() {
		return adInitialSynchNeeded;
	}

	public UserLoginSession getLoginSession() {
		return loginSession;
	}

	public String getUserChangePasswordCause() {
		return userChangePasswordCause;
	}
}

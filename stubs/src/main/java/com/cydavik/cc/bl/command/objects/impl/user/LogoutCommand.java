// Stands in for the gateway server's logout command.
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

public class LogoutCommand extends Command {
	private static final long serialVersionUID = 1L;
	private CCLoginID loginID;
	private CCLoginInfo loginInfo;

	public LogoutCommand(CCLoginID loginID, CCLoginInfo loginInfo) {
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

// Stands in for the gateway server's command that synchronizes a directory user's data.
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;

public class SynchronizeADUserDataCommand extends Command {
	private static final long serialVersionUID = 1L;
	private UserPK userPK;

	public SynchronizeADUserDataCommand(UserPK userPK, CCUserSessionID sessionID) {
		this.userPK = userPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}

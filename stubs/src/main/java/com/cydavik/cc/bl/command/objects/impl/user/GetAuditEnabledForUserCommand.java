// Stands in for the gateway server's GetAuditEnabledForUserCommand.
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class GetAuditEnabledForUserCommand extends Command {
	private static final long serialVersionUID = 1L;
	private UserPK userPK;

	public GetAuditEnabledForUserCommand(UserPK userPK) {
		this.userPK = userPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}

// Stands in for the gateway server's GetUserCommandPermissionsCommand.
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class GetUserCommandPermissionsCommand extends Command {
	private static final long serialVersionUID = 1L;
	private UserPK userPK;

	public GetUserCommandPermissionsCommand(UserPK userPK) {
		this.userPK = userPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}

// Stands in for the gateway server's command with which users change their own password.
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class UpdateUserPasswordCommand extends Command {
	private static final long serialVersionUID = 1L;
	private UserPK userPK;
	private String newPassword;
	private String oldPassword;

	public UpdateUserPasswordCommand(UserPK userPK, String newPassword, String oldPassword) {
		this.userPK = userPK;
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}
}

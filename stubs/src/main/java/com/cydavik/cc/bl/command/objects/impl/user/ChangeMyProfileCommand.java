// Stands in for the gateway server's command with which users change their own profile.
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class ChangeMyProfileCommand extends Command {
	private static final long serialVersionUID = 1L;
	private UserPK userPK;
	private String email;
	private Integer naviTab;

	/**
	 * fullName and phone are profile fields the HTML client never changes (it passes null); the
	 * stand-in ignores them. A null naviTab (default tab of the node list) is left unchanged.
	 */
	public ChangeMyProfileCommand(UserPK userPK, String fullName, String phone, String email,
			Integer naviTab) {
		this.userPK = userPK;
		this.email = email;
		this.naviTab = naviTab;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public String getEmail() {
		return email;
	}

	public Integer getNaviTab() {
		return naviTab;
	}
}

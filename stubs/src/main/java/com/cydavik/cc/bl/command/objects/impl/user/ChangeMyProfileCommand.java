// Stands in for the gateway server's command with which users change their own profile.
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class ChangeMyProfileCommand extends Command {
	private static final long serialVersionUID = 1L;
	private UserPK userPK;
	private String fullName;
	private String phone;
	private String email;
	private Integer naviTab;

	/** Null values are left unchanged; naviTab is the default tab of the node list. */
	public ChangeMyProfileCommand(UserPK userPK, String fullName, String phone, String email,
			Integer naviTab) {
		this.userPK = userPK;
		this.fullName = fullName;
		this.phone = phone;
		this.email = email;
		this.naviTab = naviTab;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public String getFullName() {
		return fullName;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public Integer getNaviTab() {
		return naviTab;
	}
}

// Stands in for the gateway server's command that reads one of a user's custom views by name.
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class GetCustomViewByNameCommand extends Command {
	private static final long serialVersionUID = 1L;
	private UserPK userPK;
	private String name;
	private boolean applianceView;

	public GetCustomViewByNameCommand(UserPK userPK, String name, boolean isApplianceView) {
		this.userPK = userPK;
		this.name = name;
		this.applianceView = isApplianceView;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public String getName() {
		return name;
	}

	public boolean isApplianceView() {
		return applianceView;
	}
}

// Stands in for the gateway server's command that reads a user's default custom view.
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class GetDefaultCustomViewCommand extends Command {
	private static final long serialVersionUID = 1L;
	private UserPK userPK;
	private boolean applianceView;

	public GetDefaultCustomViewCommand(UserPK userPK, boolean isApplianceView) {
		this.userPK = userPK;
		this.applianceView = isApplianceView;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public boolean isApplianceView() {
		return applianceView;
	}
}

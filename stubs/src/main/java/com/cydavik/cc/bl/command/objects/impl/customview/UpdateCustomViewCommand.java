// Stands in for the gateway server's command that updates one of a user's custom views.
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class UpdateCustomViewCommand extends Command {
	private static final long serialVersionUID = 1L;
	private UserPK userPK;
	private CategoryCustomView view;
	private boolean applianceView;

	public UpdateCustomViewCommand(UserPK userPK, CategoryCustomView view, boolean isApplianceView) {
		this.userPK = userPK;
		this.view = view;
		this.applianceView = isApplianceView;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public CategoryCustomView getView() {
		return view;
	}

	public boolean isApplianceView() {
		return applianceView;
	}
}

// Stands in for the gateway server's command that deletes one of a user's custom views.
package com.cydavik.cc.bl.command.objects.impl.customview;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class DeleteCustomViewCommand extends Command {
	private static final long serialVersionUID = 1L;
	private UserPK userPK;
	private CategoryCustomViewPK viewPK;
	private boolean applianceView;
	private String viewName;

	public DeleteCustomViewCommand(UserPK userPK, CategoryCustomViewPK viewPK, boolean isApplianceView) {
		this.userPK = userPK;
		this.viewPK = viewPK;
		this.applianceView = isApplianceView;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public CategoryCustomViewPK getViewPK() {
		return viewPK;
	}

	public boolean isApplianceView() {
		return applianceView;
	}

	/** Only for the server's log; the key decides which view is deleted. */
	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String toString() {
		return "DeleteCustomViewCommand[" + userPK + ", " + viewPK + ", " + viewName + "]";
	}
}

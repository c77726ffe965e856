// Stands in for the gateway server's result listing a user's custom views.
package com.cydavik.cc.bl.command.objects.impl.customview.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GetAllCustomViewsCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private ArrayList<CategoryCustomView> customViews;

	public GetAllCustomViewsCommandResult(List<CategoryCustomView> customViews) {
		this.customViews = new ArrayList<CategoryCustomView>(customViews);
	}

	public Collection<CategoryCustomView> getCustomViews() {
		return customViews;
	}
}

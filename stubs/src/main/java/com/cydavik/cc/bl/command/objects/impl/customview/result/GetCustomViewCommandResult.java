// Stands in for the gateway server's result carrying one custom view (null when there is none).
package com.cydavik.cc.bl.command.objects.impl.customview.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;

public class GetCustomViewCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private CategoryCustomView view;

	public GetCustomViewCommandResult(CategoryCustomView view) {
		this.view = view;
	}

	public CategoryCustomView getCustomView() {
		return view;
	}
}

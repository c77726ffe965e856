// Stands in for the gateway server's result of GetAllCategoriesCommand: Category objects.
package com.cydavik.cc.bl.command.objects.impl.category.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Collection;

public class GetAllCategoriesCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Collection categories;

	public GetAllCategoriesCommandResult(Collection categories) {
		this.categories = categories;
	}

	public Collection getCategories() {
		return categories;
	}
}

// Stands in for the gateway server's command that lists categories; a null flag does not filter.
package com.cydavik.cc.bl.command.objects.impl.category;

import com.cydavik.cc.bl.command.objects.Command;

public class GetAllCategoriesCommand extends Command {
	private static final long serialVersionUID = 1L;
	private Boolean isApplianceCategory;
	private Boolean isNodeCategory;

	public GetAllCategoriesCommand(Boolean isApplianceCategory, Boolean isNodeCategory) {
		this.isApplianceCategory = isApplianceCategory;
		this.isNodeCategory = isNodeCategory;
	}

	public Boolean getIsApplianceCategory() {
		return isApplianceCategory;
	}

	public Boolean getIsNodeCategory() {
		return isNodeCategory;
	}
}

// Stands in for the gateway server's category, which groups nodes, appliances or both.
package com.cydavik.cc.bl.objects.persistable.category;

import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;

import java.io.Serializable;

public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	private CategoryPK primaryKey;
	private String name;
	private boolean nodeCategory;
	private boolean applianceCategory;

	public Category(CategoryPK primaryKey, String name, boolean nodeCategory,
			boolean applianceCategory) {
		this.primaryKey = primaryKey;
		this.name = name;
		this.nodeCategory = nodeCategory;
		this.applianceCategory = applianceCategory;
	}

	public CategoryPK getPrimaryKey() {
		return primaryKey;
	}

	public String getName() {
		return name;
	}

	public boolean isNodeCategory() {
		return nodeCategory;
	}

	public boolean isApplianceCategory() {
		return applianceCategory;
	}
}

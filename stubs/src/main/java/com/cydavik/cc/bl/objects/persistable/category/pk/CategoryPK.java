// Stands in for the gateway server's category key.
package com.cydavik.cc.bl.objects.persistable.category.pk;

import java.io.Serializable;
import java.util.Objects;

public class CategoryPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer categoryId;

	public CategoryPK() {
	}

	public CategoryPK(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass()
				&& Objects.equals(categoryId, ((CategoryPK) o).categoryId);
	}

	public int hashCode() {
		return Objects.hashCode(categoryId);
	}

	public String toString() {
		return "CategoryPK[" + categoryId + "]";
	}
}

// Stands in for the gateway server's custom view key.
package com.cydavik.cc.bl.objects.persistable.category.pk;

import java.io.Serializable;

public class CategoryCustomViewPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;

	public CategoryCustomViewPK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass()
				&& java.util.Objects.equals(id, ((CategoryCustomViewPK) o).id);
	}

	public int hashCode() {
		return java.util.Objects.hashCode(id);
	}

	public String toString() {
		return "CategoryCustomViewPK[" + id + "]";
	}
}

// Stands in for the gateway server's custom view key.
package com.cydavik.cc.bl.objects.persistable.category.pk;

import com.cydavik.cc.bl.objects.persistable.pk.IdPK;

public class CategoryCustomViewPK extends IdPK {
	private static final long serialVersionUID = 1L;

	public CategoryCustomViewPK(Integer id) {
		super(id);
	}
}

// Stands in for the gateway server's application key.
package com.cydavik.cc.bl.objects.persistable.application.pk;

import com.cydavik.cc.bl.objects.persistable.pk.IdPK;

public class ApplicationPK extends IdPK {
	private static final long serialVersionUID = 1L;

	public ApplicationPK() {
	}

	public ApplicationPK(Integer id) {
		super(id);
	}
}

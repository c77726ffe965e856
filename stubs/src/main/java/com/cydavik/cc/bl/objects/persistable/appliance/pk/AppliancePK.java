// Stands in for the gateway server's appliance key.
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

import com.cydavik.cc.bl.objects.persistable.pk.IdPK;

public class AppliancePK extends IdPK {
	private static final long serialVersionUID = 1L;

	public AppliancePK() {
	}

	public AppliancePK(Integer id) {
		super(id);
	}
}

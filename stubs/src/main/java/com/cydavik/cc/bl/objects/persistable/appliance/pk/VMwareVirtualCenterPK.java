// Stands in for the gateway server's VMware virtual center key.
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

public class VMwareVirtualCenterPK extends VMwareServerAppliancePK {
	private static final long serialVersionUID = 1L;

	public VMwareVirtualCenterPK() {
	}

	public VMwareVirtualCenterPK(Integer id) {
		super(id);
	}
}

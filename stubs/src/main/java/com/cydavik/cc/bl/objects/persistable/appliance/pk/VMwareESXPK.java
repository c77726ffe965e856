// Stands in for the gateway server's VMware ESX host key: the id of the appliance that holds the
// host (its virtual center, or the standalone host itself) and, under a virtual center, the host's
// own id as sub id.
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

import java.util.Objects;

public class VMwareESXPK extends VMwareServerAppliancePK {
	private static final long serialVersionUID = 1L;
	private Integer subID;

	public VMwareESXPK() {
	}

	public VMwareESXPK(Integer id) {
		super(id);
	}

	public VMwareESXPK(Integer virtualCenterId, Integer esxId) {
		super(virtualCenterId);
		this.subID = esxId;
	}

	public Integer getSubID() {
		return subID;
	}

	public void setSubID(Integer subID) {
		this.subID = subID;
	}

	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(subID, ((VMwareESXPK) o).subID);
	}

	public int hashCode() {
		return Objects.hash(getId(), subID);
	}

	public String toString() {
		return super.toString() + (subID == null ? "" : "-" + subID);
	}
}

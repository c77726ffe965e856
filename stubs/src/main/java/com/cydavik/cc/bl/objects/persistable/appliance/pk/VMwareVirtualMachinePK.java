// Stands in for the gateway server's VMware virtual machine key: the id of the appliance that holds
// the machine (its virtual center, or its standalone ESX host), the ESX host's id under a virtual
// center, and the machine's own id as sub id.
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

import java.util.Objects;

public class VMwareVirtualMachinePK extends AppliancePK {
	private static final long serialVersionUID = 1L;
	private Integer esxID;
	private Integer subID;

	public VMwareVirtualMachinePK() {
	}

	public VMwareVirtualMachinePK(Integer parentId) {
		super(parentId);
	}

	public Integer getEsxID() {
		return esxID;
	}

	public void setEsxID(Integer esxID) {
		this.esxID = esxID;
	}

	public Integer getSubID() {
		return subID;
	}

	public void setSubID(Integer subID) {
		this.subID = subID;
	}

	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(esxID, ((VMwareVirtualMachinePK) o).esxID)
				&& Objects.equals(subID, ((VMwareVirtualMachinePK) o).subID);
	}

	public int hashCode() {
		return Objects.hash(getId(), esxID, subID);
	}

	public String toString() {
		return super.toString() + "-" + esxID + "-" + subID;
	}
}

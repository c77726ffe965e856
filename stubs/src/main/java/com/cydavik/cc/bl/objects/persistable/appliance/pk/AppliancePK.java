// Stands in for the gateway server's appliance key.
package com.cydavik.cc.bl.objects.persistable.appliance.pk;

import java.io.Serializable;
import java.util.Objects;

public class AppliancePK implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;

	public AppliancePK() {
	}

	public AppliancePK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(id, ((AppliancePK) o).id);
	}

	public int hashCode() {
		return Objects.hashCode(id);
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}

// Stands in for the gateway server's port key.
package com.cydavik.cc.bl.objects.persistable.port;

import java.io.Serializable;
import java.util.Objects;

public class PortPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;

	public PortPK() {
	}

	public PortPK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(id, ((PortPK) o).id);
	}

	public int hashCode() {
		return Objects.hashCode(id);
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}

// Stands in for the gateway server's interface key; subclasses name the interface's kind.
package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

import java.io.Serializable;
import java.util.Objects;

public class InterfacePK implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;

	public InterfacePK() {
	}

	public InterfacePK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(id, ((InterfacePK) o).id);
	}

	public int hashCode() {
		return Objects.hashCode(id);
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}

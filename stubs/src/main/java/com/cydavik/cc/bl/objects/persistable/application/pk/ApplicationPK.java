// Stands in for the gateway server's application key.
package com.cydavik.cc.bl.objects.persistable.application.pk;

import java.io.Serializable;
import java.util.Objects;

public class ApplicationPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;

	public ApplicationPK() {
	}

	public ApplicationPK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(id, ((ApplicationPK) o).id);
	}

	public int hashCode() {
		return Objects.hashCode(id);
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}

// Part of the gateway server stand-in: the integer id its keys carry; two keys are equal when
// they are of the same class and id.
package com.cydavik.cc.bl.objects.persistable.pk;

import java.io.Serializable;
import java.util.Objects;

public abstract class IdPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;

	protected IdPK() {
	}

	protected IdPK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(id, ((IdPK) o).id);
	}

	public int hashCode() {
		return Objects.hashCode(id);
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}

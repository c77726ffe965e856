// Stands in for the gateway server's node group key.
package com.cydavik.cc.bl.objects.persistable.node.pk;

import java.io.Serializable;
import java.util.Objects;

public class NodeGroupPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;

	public NodeGroupPK() {
	}

	public NodeGroupPK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(id, ((NodeGroupPK) o).id);
	}

	public int hashCode() {
		return Objects.hashCode(id);
	}

	public String toString() {
		return "NodeGroupPK[" + id + "]";
	}
}

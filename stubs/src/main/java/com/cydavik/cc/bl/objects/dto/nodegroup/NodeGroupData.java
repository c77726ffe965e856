// Stands in for the gateway server's node group summary.
package com.cydavik.cc.bl.objects.dto.nodegroup;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

import java.io.Serializable;
import java.util.Objects;

public class NodeGroupData implements Serializable {
	private static final long serialVersionUID = 1L;
	private NodeGroupPK nodeGroupPK;
	private String name;

	public NodeGroupData(NodeGroupPK nodeGroupPK, String name) {
		this.nodeGroupPK = nodeGroupPK;
		this.name = name;
	}

	public NodeGroupPK getNodeGroupPK() {
		return nodeGroupPK;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof NodeGroupData
				&& Objects.equals(nodeGroupPK, ((NodeGroupData) o).nodeGroupPK);
	}

	public int hashCode() {
		return Objects.hashCode(nodeGroupPK);
	}
}

// Stands in for the gateway server's node list entry: a node's key and name.
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.io.Serializable;
import java.util.Objects;

public class NodeViewData implements Serializable {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;
	private String nodeName;

	public NodeViewData() {
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public void setNodePK(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public boolean equals(Object o) {
		return o instanceof NodeViewData && Objects.equals(nodePK, ((NodeViewData) o).nodePK);
	}

	public int hashCode() {
		return Objects.hashCode(nodePK);
	}
}

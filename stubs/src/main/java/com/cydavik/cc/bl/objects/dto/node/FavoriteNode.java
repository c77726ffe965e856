// Stands in for the gateway server's entry of a user's favorite nodes.
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.io.Serializable;

public class FavoriteNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;
	private String nodeName;

	public FavoriteNode(NodePK nodePK, String nodeName) {
		this.nodePK = nodePK;
		this.nodeName = nodeName;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public String getNodeName() {
		return nodeName;
	}
}

// Stands in for the gateway server's node: a managed target reached through its interfaces.
package com.cydavik.cc.bl.objects.persistable.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.io.Serializable;

public class Node implements Serializable {
	private static final long serialVersionUID = 1L;
	private NodePK primaryKey;
	private String name;

	public Node(NodePK primaryKey, String name) {
		this.primaryKey = primaryKey;
		this.name = name;
	}

	public Object getPrimaryKey() {
		return primaryKey;
	}

	public String getName() {
		return name;
	}
}

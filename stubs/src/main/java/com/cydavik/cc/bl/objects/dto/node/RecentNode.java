// Stands in for the gateway server's entry of a user's recently used nodes.
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.io.Serializable;
import java.util.Date;

public class RecentNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;
	private String nodeName;
	private Date timeUsed;

	public RecentNode(NodePK nodePK, String nodeName, Date timeUsed) {
		this.nodePK = nodePK;
		this.nodeName = nodeName;
		this.timeUsed = timeUsed;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public String getNodeName() {
		return nodeName;
	}

	public Date getTimeUsed() {
		return timeUsed;
	}
}

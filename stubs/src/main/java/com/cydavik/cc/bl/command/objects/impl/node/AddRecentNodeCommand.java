// Stands in for the gateway server's command that records that the user used a node.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Date;

public class AddRecentNodeCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;
	private Date timeUsed;

	public AddRecentNodeCommand(NodePK nodePK, Date timeUsed) {
		this.nodePK = nodePK;
		this.timeUsed = timeUsed;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public Date getTimeUsed() {
		return timeUsed;
	}
}

// Stands in for the gateway server's command that reads a node (checkSecurity: only a node the
// user may see).
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class GetNodeCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;
	private boolean checkSecurity;

	public GetNodeCommand(NodePK nodePK, boolean checkSecurity) {
		this.nodePK = nodePK;
		this.checkSecurity = checkSecurity;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public boolean isCheckSecurity() {
		return checkSecurity;
	}
}

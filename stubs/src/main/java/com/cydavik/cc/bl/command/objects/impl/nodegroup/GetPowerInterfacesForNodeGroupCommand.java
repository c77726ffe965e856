// Stands in for the gateway server's command that lists the power interfaces of a node group's
// nodes.
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

public class GetPowerInterfacesForNodeGroupCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodeGroupPK nodeGroupPK;

	public GetPowerInterfacesForNodeGroupCommand(NodeGroupPK nodeGroupPK) {
		this.nodeGroupPK = nodeGroupPK;
	}

	public NodeGroupPK getNodeGroupPK() {
		return nodeGroupPK;
	}
}

// Stands in for the gateway server's result of a poll: the VMware server, and the node key of each
// of its appliances that is a node, by appliance id.
package com.cydavik.cc.bl.command.objects.impl.virtualization.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.HashMap;
import java.util.Map;

public class PollVirtualServerByNodeEntityIdCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private VMwareServerAppliance vmwareServerAppliance;
	private HashMap<Integer, NodePK> applianceIdToNodePkMap;

	public PollVirtualServerByNodeEntityIdCommandResult(VMwareServerAppliance vmwareServerAppliance,
			Map<Integer, NodePK> applianceIdToNodePkMap) {
		this.vmwareServerAppliance = vmwareServerAppliance;
		this.applianceIdToNodePkMap = new HashMap<Integer, NodePK>(applianceIdToNodePkMap);
	}

	public VMwareServerAppliance getVmwareServerAppliance() {
		return vmwareServerAppliance;
	}

	public Map<Integer, NodePK> getApplianceIdToNodePkMap() {
		return new HashMap<Integer, NodePK>(applianceIdToNodePkMap);
	}
}

// Stands in for the gateway server's power control through a server's remote management board.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class RILOPowerControlInterface extends PowerControlInterface {
	private static final long serialVersionUID = 1L;
	private String riloeType;
	private String hostAddress;

	public RILOPowerControlInterface(Integer id, NodePK nodePK, String interfaceName,
			String riloeType, String hostAddress) {
		super(id, nodePK, interfaceName, null);
		this.riloeType = riloeType;
		this.hostAddress = hostAddress;
	}

	public String getRiloeType() {
		return riloeType;
	}

	public String getHostAddress() {
		return hostAddress;
	}
}

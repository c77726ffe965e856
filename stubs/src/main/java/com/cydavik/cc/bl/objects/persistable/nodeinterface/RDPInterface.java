// Stands in for the gateway server's RDP interface.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class RDPInterface extends CredentialInterface {
	private static final long serialVersionUID = 1L;

	public RDPInterface(Integer id, NodePK nodePK, String interfaceName,
			ApplicationPK applicationPK, String hostAddress, Integer tcpPort, String username,
			String password) {
		super(id, nodePK, interfaceName, "RDP", applicationPK, hostAddress, tcpPort, username,
				password);
	}
}

// Stands in for the gateway server's Telnet interface.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class TelnetInterface extends CredentialInterface {
	private static final long serialVersionUID = 1L;

	public TelnetInterface(Integer id, NodePK nodePK, String interfaceName,
			ApplicationPK applicationPK, String hostAddress, Integer tcpPort, String username,
			String password) {
		super(id, nodePK, interfaceName, "Telnet", applicationPK, hostAddress, tcpPort, username,
				password);
	}
}

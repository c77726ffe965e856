// Stands in for the gateway server's RDP interface.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public class RDPInterface extends InBandInterface {
	private static final long serialVersionUID = 1L;
	private String username;
	private String password;

	public RDPInterface(Integer id, NodePK nodePK, String interfaceName,
			ApplicationPK applicationPK, String hostAddress, Integer tcpPort, String username,
			String password) {
		super(new InterfacePK(id), nodePK, interfaceName, "RDP", applicationPK, hostAddress,
				tcpPort);
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}

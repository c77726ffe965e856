// Part of the gateway server stand-in: an in-band interface that logs in with a username and
// password (SSH, RDP, Telnet).
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public abstract class CredentialInterface extends InBandInterface {
	private static final long serialVersionUID = 1L;
	private String username;
	private String password;

	protected CredentialInterface(Integer id, NodePK nodePK, String interfaceName, String typeName,
			ApplicationPK applicationPK, String hostAddress, Integer tcpPort, String username,
			String password) {
		super(new InterfacePK(id), nodePK, interfaceName, typeName, applicationPK, hostAddress,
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

// Stands in for the gateway server's VNC interface.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public class VNCInterface extends InBandInterface {
	private static final long serialVersionUID = 1L;
	private String password;

	public VNCInterface(Integer id, NodePK nodePK, String interfaceName, ApplicationPK applicationPK,
			String hostAddress, Integer tcpPort, String password) {
		super(new InterfacePK(id), nodePK, interfaceName, "VNC", applicationPK, hostAddress, tcpPort);
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}

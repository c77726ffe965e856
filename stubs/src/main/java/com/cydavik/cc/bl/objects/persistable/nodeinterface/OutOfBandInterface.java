// Stands in for the gateway server's out-of-band interface: the node reached through a KVM port.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

public class OutOfBandInterface extends ApplicationInterface {
	private static final long serialVersionUID = 1L;
	private PortPK portPK;

	public OutOfBandInterface(Integer id, NodePK nodePK, String interfaceName,
			ApplicationPK applicationPK, PortPK portPK) {
		super(new OutOfBandInterfacePK(id), nodePK, interfaceName, "KVM", applicationPK);
		this.portPK = portPK;
	}

	public PortPK getPortPK() {
		return portPK;
	}
}

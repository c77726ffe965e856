// Stands in for the gateway server's in-band KVM interface: the node's own remote console.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public class InBandKVMInterface extends ApplicationInterface {
	private static final long serialVersionUID = 1L;
	private String hostAddress;

	public InBandKVMInterface(Integer id, NodePK nodePK, String interfaceName, ApplicationPK applicationPK,
			String hostAddress) {
		super(new InterfacePK(id), nodePK, interfaceName, "In-Band KVM", applicationPK);
		this.hostAddress = hostAddress;
	}

	public String getHostAddress() {
		return hostAddress;
	}
}

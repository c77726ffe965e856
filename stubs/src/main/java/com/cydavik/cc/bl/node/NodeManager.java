// Stands in for the gateway server's node manager.
package com.cydavik.cc.bl.node;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.standin.ServerState;

public class NodeManager {

	/** The key of the interface with this id, of the key class of its kind. */
	public InterfacePK getInterfacePK(Integer interfaceId) throws Exception {
		Interface iface = ServerState.get().nodes.getInterface(interfaceId);
		if (iface == null)
			throw new Exception("No interface with id " + interfaceId);
		return iface.getPrimaryKey();
	}
}

// Stands in for the gateway server's interface that is opened with a client application.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public abstract class ApplicationInterface extends Interface {
	private static final long serialVersionUID = 1L;
	private ApplicationPK applicationPK;

	protected ApplicationInterface(InterfacePK primaryKey, NodePK nodePK, String interfaceName,
			String typeName, ApplicationPK applicationPK) {
		super(primaryKey, nodePK, interfaceName, typeName);
		this.applicationPK = applicationPK;
	}

	public ApplicationPK getApplicationPK() {
		return applicationPK;
	}
}

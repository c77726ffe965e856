// Stands in for the gateway server's node interface: one way to reach or control a node.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

import java.io.Serializable;

public abstract class Interface implements Serializable {
	private static final long serialVersionUID = 1L;
	private InterfacePK primaryKey;
	private NodePK nodePK;
	private String interfaceName;
	private String typeName;
	private InterfaceStatus status = InterfaceStatus.STATUS_UP;

	protected Interface(InterfacePK primaryKey, NodePK nodePK, String interfaceName, String typeName) {
		this.primaryKey = primaryKey;
		this.nodePK = nodePK;
		this.interfaceName = interfaceName;
		this.typeName = typeName;
	}

	public InterfacePK getPrimaryKey() {
		return primaryKey;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getTypeName() {
		return typeName;
	}

	public InterfaceStatus getStatus() {
		return status;
	}

	public void setStatus(InterfaceStatus status) {
		this.status = status;
	}
}

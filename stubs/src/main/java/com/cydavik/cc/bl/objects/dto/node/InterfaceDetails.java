// Stands in for the gateway server's summary of one interface of a node.
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

import java.io.Serializable;

public class InterfaceDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private InterfacePK pk;
	private String name;
	private String typeName;
	private InterfaceStatus status;
	private InterfaceAvailability powerState;

	/** powerState: the power state of a power interface, else null. */
	public InterfaceDetails(InterfacePK pk, String name, String typeName, InterfaceStatus status,
			InterfaceAvailability powerState) {
		this.pk = pk;
		this.name = name;
		this.typeName = typeName;
		this.status = status;
		this.powerState = powerState;
	}

	public InterfacePK getPk() {
		return pk;
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public InterfaceStatus getStatus() {
		return status;
	}

	public InterfaceAvailability getPowerState() {
		return powerState;
	}
}

// Stands in for the gateway server's power control interface, usually an outlet of a power strip.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

public class PowerControlInterface extends Interface {
	private static final long serialVersionUID = 1L;
	private PortPK portPK;
	/** POWERED_ON, POWERED_OFF or PAUSED (suspended). */
	private InterfaceAvailability powerState = InterfaceAvailability.POWERED_ON;

	public PowerControlInterface(Integer id, NodePK nodePK, String interfaceName, PortPK portPK) {
		super(new PowerControlInterfacePK(id), nodePK, interfaceName, "Power");
		this.portPK = portPK;
	}

	/** The outlet that powers the node, or null. */
	public PortPK getPortPK() {
		return portPK;
	}

	public InterfaceAvailability getPowerState() {
		return powerState;
	}

	public void setPowerState(InterfaceAvailability powerState) {
		this.powerState = powerState;
	}
}

// Stands in for the gateway server's port of a blade chassis, holding one blade server.
package com.cydavik.cc.bl.objects.persistable.port.blade;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;

public class BladeServerPort extends Port {
	private static final long serialVersionUID = 1L;
	private Integer slotNumber;

	public BladeServerPort(BladeServerPortPK primaryKey, BladeChassisPK chassisPK, int portNumber,
			Integer slotNumber) {
		super(primaryKey, chassisPK, portNumber);
		this.slotNumber = slotNumber;
	}

	/** The chassis slot of the blade, or null when unset. */
	public Integer getSlotNumber() {
		return slotNumber;
	}
}

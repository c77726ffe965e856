// Stands in for the gateway server's interface availability (power state of power interfaces).
package com.cydavik.cc.bl.objects.dto.node;

public enum InterfaceAvailability {
	UNKNOWN(0), IDLE(1), CONNECTED(2), BUSY(3), INACTIVE(4), PAUSED(5), POWERED_ON(6),
	POWERED_OFF(7), LOCKED(8);

	private final int id;

	InterfaceAvailability(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}

// Stands in for the gateway server's interface status.
package com.cydavik.cc.bl.objects.dto.node;

public enum InterfaceStatus {
	STATUS_UNKNOWN(0), STATUS_UP(1), STATUS_DOWN(2);

	private final int id;

	InterfaceStatus(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}

// Stands in for the gateway server's node status.
package com.cydavik.cc.bl.objects.dto.node;

public enum NodeStatus {
	STATUS_UNKNOWN(0), STATUS_UP(1), STATUS_DOWN(2);

	private final int id;

	NodeStatus(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}

// Stands in for the gateway server's power control operation.
package com.cydavik.cc.bl.objects.dto.node;

public enum PowerControlOperation {
	POWER_ON(1), POWER_OFF(2), POWER_CYCLE(3), POWER_GRACEFUL_OFF(4), POWER_SUSPEND(5);

	private final int operation;

	PowerControlOperation(int operation) {
		this.operation = operation;
	}

	public int getOperation() {
		return operation;
	}
}

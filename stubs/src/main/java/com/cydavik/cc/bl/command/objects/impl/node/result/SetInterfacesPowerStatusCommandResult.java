// Stands in for the gateway server's result of SetInterfacesPowerStatusCommand: the outcome and
// the operation's id.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.dto.node.PowerOperationResult;

public class SetInterfacesPowerStatusCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private PowerOperationResult powerOperationResult;
	private Integer powerOperationId;

	public SetInterfacesPowerStatusCommandResult(PowerOperationResult powerOperationResult,
			Integer powerOperationId) {
		this.powerOperationResult = powerOperationResult;
		this.powerOperationId = powerOperationId;
	}

	public PowerOperationResult getPowerOperationResult() {
		return powerOperationResult;
	}

	public Integer getPowerOperationId() {
		return powerOperationId;
	}
}

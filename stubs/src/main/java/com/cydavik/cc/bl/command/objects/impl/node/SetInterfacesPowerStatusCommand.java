// Stands in for the gateway server's command that runs a power operation on power interfaces.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;

import java.util.List;

public class SetInterfacesPowerStatusCommand extends Command {
	private static final long serialVersionUID = 1L;
	private List interfacePKs;
	private PowerControlOperation operation;
	private Integer interval;

	public SetInterfacesPowerStatusCommand(List interfacePKs, PowerControlOperation operation,
			Integer interval) {
		this.interfacePKs = interfacePKs;
		this.operation = operation;
		this.interval = interval;
	}

	public List getInterfacePKs() {
		return interfacePKs;
	}

	public PowerControlOperation getOperation() {
		return operation;
	}

	public Integer getInterval() {
		return interval;
	}
}

// Stands in for the gateway server's success result.
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

public class SuccessCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
}

// Stands in for the gateway server's command processor interface.
package com.cydavik.cc.bl.command;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.session.objects.CCSessionID;

public interface CommandProcessor {
	CommandResult execute(CCSessionID sessionId, Command cmd) throws CommandException;
}

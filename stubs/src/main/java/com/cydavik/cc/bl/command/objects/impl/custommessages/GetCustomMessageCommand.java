// Stands in for the gateway server's command that reads a custom message.
package com.cydavik.cc.bl.command.objects.impl.custommessages;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;

public class GetCustomMessageCommand extends Command {
	private static final long serialVersionUID = 1L;
	private CustomMessagePK messagePK;

	public GetCustomMessageCommand(CustomMessagePK messagePK) {
		this.messagePK = messagePK;
	}

	public CustomMessagePK getMessagePK() {
		return messagePK;
	}
}

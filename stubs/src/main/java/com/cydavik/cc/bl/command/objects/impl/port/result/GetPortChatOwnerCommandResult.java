// Stands in for the gateway server's result naming the owner of the chat on a node.
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.objects.CommandResult;

public class GetPortChatOwnerCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private CCChatID chatID;

	public GetPortChatOwnerCommandResult(CCChatID chatID) {
		this.chatID = chatID;
	}

	public CCChatID getChatID() {
		return chatID;
	}
}

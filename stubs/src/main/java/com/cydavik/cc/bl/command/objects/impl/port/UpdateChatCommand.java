// Stands in for the gateway server's command that sends a message to the chat on a node.
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class UpdateChatCommand extends Command {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;
	private String message;
	private CCChatID chatID;

	public UpdateChatCommand(NodePK nodePK, String message, CCChatID chatID) {
		this.nodePK = nodePK;
		this.message = message;
		this.chatID = chatID;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public String getMessage() {
		return message;
	}

	public CCChatID getChatID() {
		return chatID;
	}
}

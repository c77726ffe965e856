// Stands in for the gateway server's result of GetAuditMessagesForNodeCommand: message texts.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.ArrayList;

public class GetAuditMessagesForNodeCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private ArrayList auditMessagesList;

	public GetAuditMessagesForNodeCommandResult(ArrayList auditMessagesList) {
		this.auditMessagesList = auditMessagesList;
	}

	public ArrayList getAuditMessagesList() {
		return auditMessagesList;
	}
}

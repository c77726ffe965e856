// Stands in for the gateway server's result telling whether a user's access is audited.
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

public class GetAuditEnabledForUserResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private boolean auditEnabled;

	public GetAuditEnabledForUserResult(boolean auditEnabled) {
		this.auditEnabled = auditEnabled;
	}

	public boolean isAuditEnabled() {
		return auditEnabled;
	}
}

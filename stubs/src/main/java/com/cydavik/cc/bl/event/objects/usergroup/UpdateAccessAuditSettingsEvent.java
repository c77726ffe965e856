// Stands in for the gateway server's UpdateAccessAuditSettingsEvent.
package com.cydavik.cc.bl.event.objects.usergroup;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class UpdateAccessAuditSettingsEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
}

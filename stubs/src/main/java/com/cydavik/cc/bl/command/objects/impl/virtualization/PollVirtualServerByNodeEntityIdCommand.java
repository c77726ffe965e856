// Stands in for the gateway server's command that polls the VMware server holding a virtual node's
// entity (format: see VirtualizationUtils).
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.Command;

public class PollVirtualServerByNodeEntityIdCommand extends Command {
	private static final long serialVersionUID = 1L;
	private String entityId;

	public PollVirtualServerByNodeEntityIdCommand(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityId() {
		return entityId;
	}
}

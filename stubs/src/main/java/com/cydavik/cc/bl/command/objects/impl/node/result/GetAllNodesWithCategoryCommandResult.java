// Stands in for the gateway server's result of GetAllNodesWithCategoryCommand: NodeViewData
// objects.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Collection;

public class GetAllNodesWithCategoryCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Collection nodesWithViewPermission;
	private Collection nodesWithControlPermission;

	public GetAllNodesWithCategoryCommandResult(Collection nodesWithViewPermission,
			Collection nodesWithControlPermission) {
		this.nodesWithViewPermission = nodesWithViewPermission;
		this.nodesWithControlPermission = nodesWithControlPermission;
	}

	public Collection getNodesWithViewPermission() {
		return nodesWithViewPermission;
	}

	public Collection getNodesWithControlPermission() {
		return nodesWithControlPermission;
	}
}

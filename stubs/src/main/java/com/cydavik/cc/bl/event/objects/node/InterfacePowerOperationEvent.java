// Stands in for the gateway server's event for a finished power operation on a node's interfaces.
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

public class InterfacePowerOperationEvent extends NodeEvent {
	private static final long serialVersionUID = 1L;
	private CCLoginID loginID;
	private CCLoginInfo loginInfo;
	private Integer powerOperationId;

	public InterfacePowerOperationEvent(NodePK nodePK, CCLoginID loginID, CCLoginInfo loginInfo,
			Integer powerOperationId) {
		super(nodePK);
		this.loginID = loginID;
		this.loginInfo = loginInfo;
		this.powerOperationId = powerOperationId;
	}

	public CCLoginID getLoginID() {
		return loginID;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public Integer getPowerOperationId() {
		return powerOperationId;
	}
}

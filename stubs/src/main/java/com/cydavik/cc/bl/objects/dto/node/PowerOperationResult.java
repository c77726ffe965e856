// Stands in for the gateway server's outcome of a power operation on a list of interfaces.
package com.cydavik.cc.bl.objects.dto.node;

import java.io.Serializable;
import java.util.List;

public class PowerOperationResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private List succeededInterfacePKs;
	private List failedInterfacePKs;

	/** failedInterfacePKs null: none failed. */
	public PowerOperationResult(List succeededInterfacePKs, List failedInterfacePKs) {
		this.succeededInterfacePKs = succeededInterfacePKs;
		this.failedInterfacePKs = failedInterfacePKs;
	}

	public List getSucceededInterfacePKs() {
		return succeededInterfacePKs;
	}

	public List getFailedInterfacePKs() {
		return failedInterfacePKs;
	}
}

// Stands in for the gateway server's audit trail entry: a message code, its arguments and the node.
package com.cydavik.cc.bl.reports.messagecodes;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.io.Serializable;
import java.text.MessageFormat;

public class AuditTrailMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private MessageCode code;
	private Object[] arguments;
	private NodePK nodePK;

	public AuditTrailMessage(MessageCode code, Object[] arguments, NodePK nodePK) {
		this.code = code;
		this.arguments = arguments.clone();
		this.nodePK = nodePK;
	}

	/** One audit line, e.g. "NODE_ACCESSED: User admin from 127.0.0.1 answered ... (node 1)". */
	public String toString() {
		return code.name() + ": " + MessageFormat.format(code.getPattern(), arguments) + " (node "
				+ (nodePK == null ? null : nodePK.getId()) + ")";
	}
}

// Stands in for the gateway server's AddNodeToRecentEvent: a user's node list changed.
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class AddNodeToRecentEvent extends NodeEvent {
	private static final long serialVersionUID = 1L;
	private UserPK username;

	public AddNodeToRecentEvent(NodePK nodePK, UserPK username) {
		super(nodePK);
		this.username = username;
	}

	public UserPK getUsername() {
		return username;
	}
}

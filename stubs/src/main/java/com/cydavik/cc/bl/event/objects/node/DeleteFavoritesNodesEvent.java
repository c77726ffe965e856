// Stands in for the gateway server's DeleteFavoritesNodesEvent: a user's node list changed.
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class DeleteFavoritesNodesEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
	private UserPK username;

	public DeleteFavoritesNodesEvent(UserPK username) {
		this.username = username;
	}

	public UserPK getUsername() {
		return username;
	}
}

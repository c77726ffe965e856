// Stands in for the gateway server's UpdateFavoritesNodesEvent: a user's node list changed.
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class UpdateFavoritesNodesEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
	private UserPK username;

	public UpdateFavoritesNodesEvent(UserPK username) {
		this.username = username;
	}

	public UserPK getUsername() {
		return username;
	}
}

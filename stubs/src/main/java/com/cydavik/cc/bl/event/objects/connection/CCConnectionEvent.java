// Stands in for the gateway server's event for a console connection that was opened.
package com.cydavik.cc.bl.event.objects.connection;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.dto.connection.CCConnection;

public class CCConnectionEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
	private CCConnection connection;

	public CCConnectionEvent(CCConnection connection) {
		this.connection = connection;
	}

	public CCConnection getConnection() {
		return connection;
	}
}

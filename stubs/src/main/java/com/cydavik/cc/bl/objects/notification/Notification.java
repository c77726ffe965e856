// Stands in for the gateway server's client notification.
package com.cydavik.cc.bl.objects.notification;

import java.io.Serializable;

public class Notification implements Serializable {
	private static final long serialVersionUID = 1L;
	private NotificationLevel level;
	private String message;

	public Notification(NotificationLevel level, String message) {
		this.level = level;
		this.message = message;
	}

	public NotificationLevel getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}
}

// Stands in for the gateway server's event carrying a notification for the clients.
package com.cydavik.cc.bl.event.objects.notification;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.notification.Notification;

public class ClientNotificationEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
	private Notification notification;

	public ClientNotificationEvent(Notification notification) {
		this.notification = notification;
	}

	public Notification getNotification() {
		return notification;
	}
}

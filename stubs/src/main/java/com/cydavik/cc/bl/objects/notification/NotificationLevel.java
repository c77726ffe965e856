// Stands in for the gateway server's notification levels.
package com.cydavik.cc.bl.objects.notification;

public enum NotificationLevel {
	LEVEL_INFO, LEVEL_WARN, LEVEL_FAILURE
}

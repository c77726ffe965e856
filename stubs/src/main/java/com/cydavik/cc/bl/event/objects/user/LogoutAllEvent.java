// Stands in for the gateway server's LogoutAllEvent.
package com.cydavik.cc.bl.event.objects.user;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class LogoutAllEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
}

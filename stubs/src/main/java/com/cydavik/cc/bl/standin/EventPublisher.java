// Part of the gateway server stand-in: publishes events on the server's event topic.
package com.cydavik.cc.bl.standin;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class EventPublisher {

	public static void publish(CCEvent event) {
	}
}

// Stands in for the gateway server's InterfaceEvent.
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class InterfaceEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
}

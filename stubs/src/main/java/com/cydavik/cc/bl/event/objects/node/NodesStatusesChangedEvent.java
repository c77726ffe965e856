// Stands in for the gateway server's NodesStatusesChangedEvent.
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class NodesStatusesChangedEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
}

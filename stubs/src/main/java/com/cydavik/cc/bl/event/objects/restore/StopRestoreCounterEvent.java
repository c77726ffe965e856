// Stands in for the gateway server's StopRestoreCounterEvent.
package com.cydavik.cc.bl.event.objects.restore;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class StopRestoreCounterEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
}

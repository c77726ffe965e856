// Stands in for the gateway server's StopShutdownCounterEvent.
package com.cydavik.cc.bl.event.objects.shutdown;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class StopShutdownCounterEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
}

// Stands in for the gateway server's StartShutdownCounterEvent.
package com.cydavik.cc.bl.event.objects.shutdown;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class StartShutdownCounterEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
}

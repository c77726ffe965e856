// Stands in for the gateway server's StartResetCounterEvent.
package com.cydavik.cc.bl.event.objects.reset;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class StartResetCounterEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
}

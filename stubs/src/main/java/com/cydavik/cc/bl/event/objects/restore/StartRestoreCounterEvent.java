// Stands in for the gateway server's StartRestoreCounterEvent.
package com.cydavik.cc.bl.event.objects.restore;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class StartRestoreCounterEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
}

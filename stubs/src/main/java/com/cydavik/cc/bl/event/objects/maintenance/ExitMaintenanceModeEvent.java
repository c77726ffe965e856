// Stands in for the gateway server's ExitMaintenanceModeEvent.
package com.cydavik.cc.bl.event.objects.maintenance;

import com.cydavik.cc.bl.event.objects.CCEvent;

public class ExitMaintenanceModeEvent extends CCEvent {
	private static final long serialVersionUID = 1L;
}

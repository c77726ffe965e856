// Stands in for the gateway server's mark of an appliance reached over the network.
package com.cydavik.cc.bl.objects.persistable.appliance;

public interface NetworkManageable {
	String getIpAddress();
}

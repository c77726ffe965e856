// Stands in for the gateway server's appliance manager. (placeholder, filled in by the appliances area)
package com.cydavik.cc.bl.appliance.managers;

public class ApplianceManager {
}

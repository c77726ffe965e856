// Stands in for the gateway server's application manager. (placeholder, filled in by the appliances area)
package com.cydavik.cc.bl.appliance.application;

public class ApplicationManager {
}

// Stands in for the gateway server's kinds of client login.
package com.cydavik.cc.bl.user.objects;

public enum CCLoginType {
	HTML_CLIENT
}

// Stands in for the gateway server's session id type.
package com.cydavik.cc.bl.session.objects;

import java.io.Serializable;

public interface CCSessionID extends Serializable {
	String getId();
}

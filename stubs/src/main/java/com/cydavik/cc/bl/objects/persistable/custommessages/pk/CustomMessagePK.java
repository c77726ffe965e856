// Stands in for the gateway server's custom message key (1 login banner, 2 message of the day).
package com.cydavik.cc.bl.objects.persistable.custommessages.pk;

import java.io.Serializable;

public class CustomMessagePK implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;

	public CustomMessagePK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
}

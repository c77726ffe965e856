// Stands in for the gateway server's application, the client a connection to an interface opens.
package com.cydavik.cc.bl.objects.persistable.application;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;

import java.io.Serializable;

public class Application implements Serializable {
	private static final long serialVersionUID = 1L;
	private ApplicationPK primaryKey;
	private String name;

	public Application(ApplicationPK primaryKey, String name) {
		this.primaryKey = primaryKey;
		this.name = name;
	}

	public ApplicationPK getPrimaryKey() {
		return primaryKey;
	}

	public String getName() {
		return name;
	}
}

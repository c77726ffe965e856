// Stands in for the gateway server's appliance (a device the gateway manages).
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.io.Serializable;

public class Appliance implements Serializable {
	private static final long serialVersionUID = 1L;
	private AppliancePK primaryKey;
	private String name;

	protected Appliance() {
	}

	public Appliance(AppliancePK primaryKey, String name) {
		this.primaryKey = primaryKey;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public AppliancePK getPrimaryKey() {
		return primaryKey;
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + primaryKey + " " + name + "]";
	}
}

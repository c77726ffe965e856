// Stands in for the gateway server's startup property of an application (a name and its value).
// Properties compare by name.
package com.cydavik.cc.bl.objects.persistable.application;

import java.io.Serializable;
import java.util.Objects;

public class ApplicationStartupProperty implements Serializable {
	private static final long serialVersionUID = 1L;
	private String propertyName;
	private String propertyValue;

	public ApplicationStartupProperty() {
	}

	public ApplicationStartupProperty(String propertyName, String propertyValue) {
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public boolean equals(Object o) {
		return o instanceof ApplicationStartupProperty
				&& Objects.equals(propertyName, ((ApplicationStartupProperty) o).propertyName);
	}

	public int hashCode() {
		return Objects.hashCode(propertyName);
	}

	public String toString() {
		return propertyName + "=" + propertyValue;
	}
}

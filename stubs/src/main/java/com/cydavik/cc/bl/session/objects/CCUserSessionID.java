// Stands in for the gateway server's user session id.
package com.cydavik.cc.bl.session.objects;

public class CCUserSessionID implements CCSessionID {
	private static final long serialVersionUID = 1L;
	private String id;

	public CCUserSessionID(String id) {
		this.id = id;
	}

	public static CCUserSessionID buildSessionIDFromString(String id) {
		return new CCUserSessionID(id);
	}

	public String getId() {
		return id;
	}

	public boolean equals(Object o) {
		return o instanceof CCUserSessionID && java.util.Objects.equals(id, ((CCUserSessionID) o).id);
	}

	public int hashCode() {
		return java.util.Objects.hashCode(id);
	}

	public String toString() {
		return id;
	}
}

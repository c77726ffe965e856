// Stands in for the gateway server's login id.
package com.cydavik.cc.bl.user.objects;

import java.io.Serializable;

public class CCLoginID implements Serializable {
	private static final long serialVersionUID = 1L;
	private String username;

	public CCLoginID(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public boolean equals(Object o) {
		return o instanceof CCLoginID && java.util.Objects.equals(username, ((CCLoginID) o).username);
	}

	public int hashCode() {
		return java.util.Objects.hashCode(username);
	}

	public String toString() {
		return username;
	}
}

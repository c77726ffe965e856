// Stands in for the gateway server's user data: what a user's profile shows.
package com.cydavik.cc.bl.objects.dto.user;

import java.io.Serializable;

public class UserData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String fullName;
	private String email;

	public UserData(String name, String fullName, String email) {
		this.name = name;
		this.fullName = fullName;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public String getEmail() {
		return email;
	}
}

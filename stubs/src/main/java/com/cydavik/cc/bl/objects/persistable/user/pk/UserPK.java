// Stands in for the gateway server's user key.
package com.cydavik.cc.bl.objects.persistable.user.pk;

import java.io.Serializable;

public class UserPK implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;

	public UserPK() {
	}

	public UserPK(String username) {
		this.uid = username;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean equals(Object o) {
		return o instanceof UserPK && java.util.Objects.equals(uid, ((UserPK) o).uid);
	}

	public int hashCode() {
		return java.util.Objects.hashCode(uid);
	}

	public String toString() {
		return "UserPK[" + uid + "]";
	}
}

// Stands in for the gateway server's login info: where and when a login happened.
package com.cydavik.cc.bl.user.objects;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class CCLoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String remoteAddr;
	private Date registerTime;

	public CCLoginInfo(String remoteAddr, Date registerTime) {
		this.remoteAddr = remoteAddr;
		this.registerTime = registerTime;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public Date getRegisterTime() {
		return registerTime;
	}

	public boolean equals(Object o) {
		return o instanceof CCLoginInfo && Objects.equals(remoteAddr, ((CCLoginInfo) o).remoteAddr)
				&& Objects.equals(registerTime, ((CCLoginInfo) o).registerTime);
	}

	public int hashCode() {
		return Objects.hash(remoteAddr, registerTime);
	}
}

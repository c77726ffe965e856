// Stands in for the gateway server's chat id: who takes part in a chat, from which login.
package com.cydavik.cc.bl.chat.objects;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class CCChatID implements Serializable {
	private static final long serialVersionUID = 1L;
	private String username;
	private String remoteAddr;
	private Date registerTime;

	public CCChatID(String username, String remoteAddr, Date registerTime) {
		this.username = username;
		this.remoteAddr = remoteAddr;
		this.registerTime = registerTime;
	}

	public String getUsername() {
		return username;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public Date getRegisterTime() {
		return registerTime;
	}

	public boolean equals(Object o) {
		if (!(o instanceof CCChatID))
			return false;
		CCChatID other = (CCChatID) o;
		return Objects.equals(username, other.username) && Objects.equals(remoteAddr, other.remoteAddr)
				&& Objects.equals(registerTime, other.registerTime);
	}

	public int hashCode() {
		return Objects.hash(username, remoteAddr, registerTime);
	}

	public String toString() {
		return "CCChatID[" + username + "@" + remoteAddr + "]";
	}
}

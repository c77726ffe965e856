// Stands in for the gateway server's record of the client request that opened a session.
package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.user.objects.CCLoginType;

import java.io.Serializable;

public class ServletCCRequestContext implements Serializable {
	private static final long serialVersionUID = 1L;
	private long accessTime;
	private String remoteHost;
	private String remoteAddr;
	private String serverNodeName;
	private CCLoginType loginType;

	public ServletCCRequestContext() {
	}

	public void setAccessTime(long accessTime) {
		this.accessTime = accessTime;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public void setServerNodeName(String serverNodeName) {
		this.serverNodeName = serverNodeName;
	}

	public void setLoginType(CCLoginType loginType) {
		this.loginType = loginType;
	}
}

package com.cydavik.ccsg;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.metaparadigm.jsonrpc.JSONRPCBridge;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

/**
 * The start: every new HTTP session gets its own JSON-RPC bridge with one CCHtml registered as
 * "CCHtml".
 */
public class CCHtmlSessionListener implements HttpSessionListener {

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public void sessionCreated(HttpSessionEvent event) {
		try {
			JSONRPCBridge bridge = new JSONRPCBridge();
			bridge.registerObject("CCHtml", new CCHtml());
			// Each session gets its own bridge and CCHtml, so login state stays per session; if
			// construction throws, the session has no bridge and only the log shows why.
			event.getSession().setAttribute("JSONRPCBridge", bridge);
		} catch (Exception err) {
			logger.error("[sessionCreated] cannot create CCHtml. ", err);
		}
	}

	public void sessionDestroyed(HttpSessionEvent event) {
	}
}

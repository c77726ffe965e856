/*
 * Simulates one browser with dynamic proxies: the session proxy keeps attributes in a map, and the
 * request proxy returns that session, a settable client address, a fixed server name and a
 * User-Agent header. Running CCHtmlSessionListener on the session puts a JSON-RPC bridge into the
 * attributes, from which the constructor takes this session's CCHtml, and call sends JSON-RPC
 * requests through that bridge with the request proxy as context. So each TestClient is a separate
 * session with its own login state.
 */
package com.cydavik.ccsg;

import static org.junit.Assert.assertEquals;

import com.metaparadigm.jsonrpc.JSONRPCBridge;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One browser for the tests: an HTTP session that the start listener joins to its own CCHtml,
 * and a request of that session made with a proxy.
 */
public class TestClient {

	public static final String ADMIN_PASSWORD = "Admin@123";

	/**
	 * Backs the session's attribute calls; tests can also read it.
	 */
	public final Map<String, Object> attributes = new HashMap<String, Object>();
	public String remoteAddr = "127.0.0.1";
	public String userAgent = "Mozilla/5.0 (X11; Linux x86_64)";
	/**
	 * Set by invalidate; the attribute map is left as it is.
	 */
	public boolean invalidated;
	public final HttpSession session;
	public final HttpServletRequest request;
	public final CCHtml html;

	public TestClient() throws Exception {
		session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getAttribute":
						return attributes.get(args[0]);
					case "setAttribute":
						return attributes.put((String) args[0], args[1]);
					case "removeAttribute":
						return attributes.remove(args[0]);
					case "invalidate":
						invalidated = true;
						return null;
					case "getId":
						// The identity hash makes the id differ per proxy, giving each client its
						// own session id.
						return "test-" + System.identityHashCode(proxy);
					default:
						return null;
					}
				});
		request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getSession":
						return session;
					case "getRemoteAddr":
					case "getRemoteHost":
						return remoteAddr;
					case "getServerName":
						return "localhost";
					case "getHeader":
						// Only the User-Agent header, in any case, has a value; every other header
						// is null.
						return "user-agent".equalsIgnoreCase((String) args[0]) ? userAgent : null;
					default:
						return null;
					}
				});
		// Runs the listener as a container would on session creation; it must come before
		// bridge(), which reads the attribute it fills.
		new CCHtmlSessionListener().sessionCreated(new HttpSessionEvent(session));
		html = (CCHtml) bridge().lookupObject("CCHtml");
	}

	/** A new browser logged in as the given user. */
	public static TestClient login(String username, String password) throws Exception {
		TestClient client = new TestClient();
		// Asserting "Success" makes a refused login fail the calling test here.
		assertEquals("Success", client.html.authenticate(client.request, username, password, "en-us"));
		return client;
	}

	public static TestClient admin() throws Exception {
		return login("admin", ADMIN_PASSWORD);
	}

	public JSONRPCBridge bridge() {
		return (JSONRPCBridge) attributes.get("JSONRPCBridge");
	}

	/** Calls CCHtml as the browser does, through the session's JSON-RPC bridge. */
	public JSONObject call(String method, Object... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("id", 1);
		// Names without a dot go to CCHtml; a dotted name is sent as given, reaching another
		// object on the bridge.
		request.put("method", method.indexOf('.') < 0 ? "CCHtml." + method : method);
		JSONArray array = new JSONArray();
		for (Object param : params)
			array.put(param);
		request.put("params", array);
		// The request proxy is passed as call context for methods that take the request; the
		// answer is reparsed from its text into an org.json object.
		return new JSONObject(bridge().call(new Object[] { this.request }, request).toString());
	}
}

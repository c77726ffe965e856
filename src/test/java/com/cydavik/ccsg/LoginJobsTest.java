/*
 * Tests login, logout and the login page through CCHtml. Each TestClient session gets its own
 * CCHtml on the JSON-RPC bridge, and authenticate answers with status strings. secPass or a
 * session id lets another client take over or join a login, and logout or forceLogout ends it.
 * Page texts and settings come from the ServerState configuration and custom messages, which
 * several tests change and restore in finally blocks.
 */
package com.cydavik.ccsg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.command.objects.impl.neighborhood.GetNeighborhoodCommand;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.standin.ServerState;
import com.cydavik.cc.bl.standin.UserRecord;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;

public class LoginJobsTest {

	private static final String POWER_COMMAND = ServerState.POWER_COMMAND;

	/**
	 * This is the live map, and CCHtml sees edits to it at once.
	 */
	private static Map<String, String> configuration() {
		return ServerState.get().configuration;
	}

	@Test
	public void startJoinsOneCCHtmlToEachSession() throws Exception {
		TestClient client = new TestClient();
		assertNotNull(client.html);
		// The bridge lists exposed methods under the registration name "CCHtml".
		JSONArray methods = client.call("system.listMethods").getJSONArray("result");
		assertTrue(methods.toString().contains("\"CCHtml.authenticate\""));
		// Each new session gets its own CCHtml instance.
		assertTrue(client.html != new TestClient().html);
		assertEquals("Success", client.call("authenticate", "admin", TestClient.ADMIN_PASSWORD, "en-us")
				.getString("result"));
		assertEquals("admin", client.call("getLoginName").getString("result"));
	}

	@Test
	public void loginPageShowsBannerVersionMessageAndTime() throws Exception {
		CCHtml html = new TestClient().html;
		assertEquals("Authorized users only.", html.getRSA());
		assertTrue(html.isStrongPasswdEnabled());
		assertEquals(ServerState.get().serverVersion, html.getServerVersion());
		assertEquals("<span style='font-family:Verdana;font-size:14px;'>"
				+ "Maintenance window is Sunday 02:00.</span>", html.getMessageOfDay());
		// The format follows the locale: en-us uses slashes and de-de uses dots. A null locale
		// still yields the slash form.
		assertTrue(html.getServerTime("en-us").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(html.getServerTime("de-de").matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(html.getServerTime(null).contains("/"));
	}

	@Test
	public void loginPageFollowsTheServerSettings() throws Exception {
		CCHtml html = new TestClient().html;
		// Custom messages 1 and 2 supply the banner and message of the day. Once disabled, both
		// getters answer an empty string.
		ServerState.get().customMessages.get(1).setIsMessageEnabled(false);
		ServerState.get().customMessages.get(2).setIsMessageEnabled(false);
		configuration().put("STRONG_PASSWORD_CHECK", "FALSE");
		try {
			assertEquals("", html.getRSA());
			assertEquals("", html.getMessageOfDay());
			assertFalse(html.isStrongPasswdEnabled());
		} finally {
			ServerState.get().customMessages.get(1).setIsMessageEnabled(true);
			ServerState.get().customMessages.get(2).setIsMessageEnabled(true);
			configuration().put("STRONG_PASSWORD_CHECK", "true");
		}
	}

	@Test
	public void authenticateLogsInWithThePermissionsOfTheUser() throws Exception {
		CCHtml admin = TestClient.admin().html;
		assertEquals("admin", admin.getLoginName());
		assertNotNull(admin.getCCSessionID());
		assertTrue(admin.hasPermission(POWER_COMMAND));
		assertTrue(admin.getAccessAuditable());

		CCHtml operator = TestClient.login("operator", "Operator@123").html;
		assertFalse(operator.hasPermission(POWER_COMMAND));
		// Permissions are checked by command class name, and an unrelated class name is refused.
		assertTrue(operator.hasPermission(GetNeighborhoodCommand.class.getName()));
		assertFalse(operator.hasPermission("java.lang.String"));
		assertFalse(operator.getAccessAuditable());
	}

	@Test
	public void authenticateAnswersWrongPasswordChangeAndSynchronization() throws Exception {
		TestClient client = new TestClient();
		// A failed login leaves no session, an empty login name and no permissions.
		assertEquals("Invalid username or password.",
				client.html.authenticate(client.request, "admin", "wrong", "en-us"));
		assertNull(client.html.getCCSessionID());
		assertEquals("", client.html.getLoginName());
		assertFalse(client.html.hasPermission(POWER_COMMAND));

		// An expired password answers "ChangePassword:" plus a reason, yet the login name is
		// already recorded.
		assertEquals("ChangePassword:PASSWORD_EXPIRED",
				client.html.authenticate(client.request, "newuser", "Change@123", "en-us"));
		assertEquals("newuser", client.html.getLoginName());

		UserRecord aduser = ServerState.get().getUser("aduser");
		try {
			TestClient directory = new TestClient();
			// A user's first directory login answers NeedSynch and clears the flag, so the next
			// login succeeds. The flag is set again in finally.
			assertEquals("NeedSynch", directory.html.authenticate(directory.request, "aduser",
					"Directory@123", "en-us"));
			assertFalse(aduser.adInitialSynchNeeded);
			TestClient again = new TestClient();
			assertEquals("Success", again.html.authenticate(again.request, "aduser",
					"Directory@123", "en-us"));
		} finally {
			aduser.adInitialSynchNeeded = true;
		}
	}

	@Test
	public void secPassHandsTheLoginToAnotherSession() throws Exception {
		TestClient first = TestClient.admin();
		String secPass = first.html.getSecPass();
		// The token must not contain the password in plain form, while getNeighborPass hands back
		// the name and password.
		assertFalse(secPass.contains(TestClient.ADMIN_PASSWORD));
		assertArrayEquals(new String[] { "admin", TestClient.ADMIN_PASSWORD }, first.html.getNeighborPass());

		TestClient second = new TestClient();
		// The two-argument authenticate accepts the token and opens a separate session for the
		// same user.
		assertEquals("Success", second.call("authenticate", secPass, "en-us").getString("result"));
		assertEquals("admin", second.html.getLoginName());
		assertTrue(!first.html.getCCSessionID().equals(second.html.getCCSessionID()));
		// the same credentials again keep the logged-in session
		String sessionId = second.html.getCCSessionID();
		assertEquals("Success", second.html.authenticate(second.request, secPass, "en-us"));
		assertEquals(sessionId, second.html.getCCSessionID());

		TestClient forged = new TestClient();
		// A token with its first character removed is refused.
		assertEquals("Invalid username or password.", forged.html.authenticate(forged.request,
				secPass.substring(1), "en-us"));
	}

	@Test
	public void neighborhoodKeepsTheActiveMembersInNameOrder() throws Exception {
		CCHtml html = TestClient.admin().html;
		// This stays false until getNeighborhood has been called.
		assertFalse(html.isCCInNeighborhood());
		// The members come back sorted by short name.
		List members = html.getNeighborhood(true).getMembers();
		assertEquals(2, members.size());
		assertEquals("cc-east", ((Neighbor) members.get(0)).getShortName());
		assertEquals("cc-local", ((Neighbor) members.get(1)).getShortName());
		assertTrue(html.isCCInNeighborhood());

		Neighborhood stored = ServerState.get().neighborhood;
		List<Neighbor> original = stored.getMembers();
		// The stored member is changed in place, so the finally block must switch it back.
		original.get(0).setIsActive(false);
		try {
			assertNull(html.getNeighborhood(true).getMembers());
		} finally {
			original.get(0).setIsActive(true);
		}
		// Without a login, there is no neighborhood.
		assertNull(new TestClient().html.getNeighborhood(true));
	}

	@Test
	public void authenticateBySessionIdJoinsALoggedInSession() throws Exception {
		TestClient first = TestClient.admin();
		TestClient second = new TestClient();
		assertEquals("Success", second.call("authenticateBySessionID", first.html.getCCSessionID(),
				"en-us").getString("result"));
		assertEquals("admin", second.html.getLoginName());
		// Joining by session id shares the first client's session rather than opening a new one.
		assertEquals(first.html.getCCSessionID(), second.html.getCCSessionID());

		try {
			// An unknown id throws SessionNotFoundException instead of answering a string.
			new TestClient().html.authenticateBySessionID(second.request, "no-such-session", "en-us");
			fail("an unknown session id must fail");
		} catch (SessionNotFoundException expected) {
		}
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		TestClient client = TestClient.admin();
		String sessionId = client.html.getCCSessionID();
		// Logout ends the server session and invalidates the HTTP session. Later commands then
		// throw AASAuthenticationException, and the old id can no longer be joined.
		client.call("logout");
		assertNull(client.html.getCCSessionID());
		assertTrue(client.invalidated);
		assertNull(client.html.getNeighborhood(true));
		try {
			client.html.invokeCommand(new GetNeighborhoodCommand());
			fail("a logged-out client must be refused");
		} catch (AASAuthenticationException expected) {
		}
		TestClient other = new TestClient();
		assertTrue(other.html.authenticateBySessionID(other.request, sessionId, "en-us")
				.contains("not logged in"));
		assertNull(other.html.getCCSessionID());

		TestClient forced = TestClient.admin();
		// forceLogout ends the server session but leaves the HTTP session valid.
		forced.html.forceLogout();
		assertNull(forced.html.getCCSessionID());
		assertFalse(forced.invalidated);
		assertNull(forced.html.getNeighborhood(true));
	}

	@Test
	public void settingsAreReadFromTheConfiguration() throws Exception {
		CCHtml html = TestClient.admin().html;
		assertTrue(html.getPowerControlWarningEnabled());
		assertEquals(2, html.getPowerControlWarningMsg().length);
		assertEquals("Access to this node is audited.", html.getAuditWarning());
		assertFalse(html.needAkcCookie());
		// The whole map is copied first, so putAll restores every key that was changed or removed.
		Map<String, String> saved = new java.util.HashMap<String, String>(configuration());
		try {
			// "False" turns the warning off. After the key is removed, the warning is on again, so
			// a missing key means enabled.
			configuration().put("POWER_WARNING_MSG_ENABLED", "False");
			configuration().remove("NODE_ACCESS_AUDIT_MESSAGE");
			configuration().put("SECURE_CONFIGURATION", "true");
			assertFalse(html.getPowerControlWarningEnabled());
			assertEquals("", html.getAuditWarning());
			assertTrue(html.needAkcCookie());
			configuration().remove("POWER_WARNING_MSG_ENABLED");
			assertTrue(html.getPowerControlWarningEnabled());
		} finally {
			configuration().putAll(saved);
		}
	}
}

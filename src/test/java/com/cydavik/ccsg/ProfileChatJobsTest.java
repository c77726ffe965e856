/*
 * Tests the profile, password and chat calls of CCHtml, some through the JSON-RPC bridge and some
 * directly on the session's CCHtml object. Tests that change a user edit the server's shared
 * UserRecord and put the changed fields back in a finally block, because every later login reads
 * the same records. Chat tests close each chat they open for the same reason.
 */
package com.cydavik.ccsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.standin.ServerState;
import com.cydavik.cc.bl.standin.UserRecord;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/** Own profile, user settings and chat on a node, through CCHtml and its JSON-RPC bridge. */
public class ProfileChatJobsTest {

	private static final String OPERATOR_PASSWORD = "Operator@123";

	/**
	 * Same key as NodeJobsTest.node, with the class name taken from NodePK itself.
	 */
	private static JSONObject node(int id) {
		JSONObject pk = new JSONObject();
		pk.put("javaClass", NodePK.class.getName());
		pk.put("id", id);
		return pk;
	}

	/**
	 * Calls CCHtml directly and turns the collection into an array for comparison; for an unknown
	 * node getAllUsersForChat returns null (see the last test), so this is used only on known
	 * nodes.
	 */
	private static Object[] chatUsers(TestClient client, int node) throws Exception {
		return client.html.getAllUsersForChat(new NodePK(node)).toArray();
	}

	@Test
	public void getUserDataShowsTheOwnProfile() throws Exception {
		JSONObject user = TestClient.admin().call("getUserData").getJSONObject("result");
		assertEquals("admin", user.getString("name"));
		assertEquals("Administrator", user.getString("fullName"));
		assertEquals("admin@localhost", user.getString("email"));
	}

	@Test
	public void updateUserDataSetsEmailAndDefaultNodeTab() throws Throwable {
		TestClient operator = TestClient.login("operator", OPERATOR_PASSWORD);
		// Keeps the operator's record and its email so the finally block can restore them.
		UserRecord record = ServerState.get().getUser("operator");
		String email = record.email;
		try {
			// Empty strings go in the two password places; the last number is the default node
			// tab, read back below.
			assertTrue(operator.call("updateUserData", "", "", "op@example.com", 0, 2).has("result"));
			assertEquals(2, operator.call("getDefaultNodeTab").getInt("result"));
			assertEquals("op@example.com", operator.html.getUserData().getEmail());
			// An email without "@" and a negative tab are both errors, and neither changes the
			// stored tab, which stays 2.
			assertTrue(operator.call("updateUserData", "", "", "no-at-sign", 0, 1).has("error"));
			assertTrue(operator.call("updateUserData", "", "", "op@example.com", 0, -1).has("error"));
			assertEquals(2, operator.html.getDefaultNodeTab());
		} finally {
			record.email = email;
			// Resets the setting that holds the default node tab.
			record.settings.put("defaultHTMLNodeList", "0");
		}
	}

	@Test
	public void changeUserPasswordWorksAtTheNextLoginAndNeedsTheOldOne() throws Exception {
		TestClient operator = TestClient.login("operator", OPERATOR_PASSWORD);
		try {
			// A wrong old password is refused.
			assertTrue(operator.call("changeUserPassword", "wrong", "Other@123").has("error"));
			assertTrue(operator.call("changeUserPassword", OPERATOR_PASSWORD, "Other@123").has("result"));
			// A new session with the old password must fail, while login with the new one asserts
			// success itself, so the change holds at the next login.
			TestClient old = new TestClient();
			assertNotEquals("Success", old.html.authenticate(old.request, "operator", OPERATOR_PASSWORD,
					"en-us"));
			TestClient.login("operator", "Other@123");
		} finally {
			ServerState.get().getUser("operator").password = OPERATOR_PASSWORD;
		}
	}

	@Test
	public void aUserWhoMustChangeThePasswordLogsInNormallyAfterChangingIt() throws Exception {
		// newuser's record requires a password change; saving cause and email lets the finally
		// block restore that state.
		UserRecord record = ServerState.get().getUser("newuser");
		String cause = record.changePasswordCause;
		String email = record.email;
		try {
			TestClient client = new TestClient();
			// Authentication answers with a "ChangePassword:" prefix instead of "Success".
			assertTrue(client.html.authenticate(client.request, "newuser", "Change@123", "en-us")
					.startsWith("ChangePassword:"));
			// Changing the password with the old one clears the requirement, so the next login
			// answers "Success".
			client.html.updateUserData("Change@123", "Changed@123", "new@localhost", 0, 0);
			TestClient.login("newuser", "Changed@123");
		} finally {
			record.password = "Change@123";
			record.changePasswordCause = cause;
			record.email = email;
		}
	}

	@Test
	public void startChatMakesTheOpenerOwnerWhoAloneMayClose() throws Exception {
		TestClient admin = TestClient.admin();
		TestClient operator = TestClient.login("operator", OPERATOR_PASSWORD);
		try {
			JSONObject chatId = admin.call("startChat", node(3)).getJSONObject("result");
			// The chat id names the opener as its owner.
			assertEquals("admin", chatId.getString("username"));
			operator.html.startChat(new NodePK(3));
			assertEquals(Arrays.asList("admin", "operator"), Arrays.asList(chatUsers(admin, 3)));
			// A close by the operator, who is not the owner, leaves both users in the chat.
			operator.html.closeChat(new NodePK(3));
			assertEquals(2, chatUsers(operator, 3).length);
		} finally {
			admin.html.closeChat(new NodePK(3));
		}
		// After the owner closes, the chat lists no users.
		assertEquals(0, chatUsers(admin, 3).length);
	}

	@Test
	public void sendChatMessageJoinsTheSenderToAnOpenChat() throws Exception {
		TestClient admin = TestClient.admin();
		TestClient operator = TestClient.login("operator", OPERATOR_PASSWORD);
		// With no open chat on node 4, sending fails.
		assertTrue(operator.call("sendChatMessage", node(4), "hello").has("error"));
		try {
			admin.html.startChat(new NodePK(4));
			// Once the admin has opened the chat, a message from the operator joins them to it.
			assertTrue(operator.call("sendChatMessage", node(4), "hello").has("result"));
			assertEquals(Arrays.asList("admin", "operator"), Arrays.asList(chatUsers(admin, 4)));
			// An empty message is refused.
			assertTrue(operator.call("sendChatMessage", node(4), "").has("error"));
		} finally {
			admin.html.closeChat(new NodePK(4));
		}
	}

	@Test
	public void chatOnAnUnknownNodeIsRefused() throws Exception {
		TestClient admin = TestClient.admin();
		// An unknown node is refused by startChat, and its user list is null rather than empty.
		assertTrue(admin.call("startChat", node(99)).has("error"));
		assertNull(admin.html.getAllUsersForChat(new NodePK(99)));
	}
}

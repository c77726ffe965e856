/*
 * Exercises the node calls of CCHtml end to end through TestClient, logged in as the admin or the
 * operator, and checks names, ids and errors in the JSON answers against the server's sample data.
 * The static helpers build typed primary keys in the form the JSON-RPC bridge expects (a javaClass
 * plus an id) and pull item lists or error messages out of answers; PowerJobsTest imports them
 * too. Tests that change per-user state, such as favorites, recent nodes or notes, restore or
 * clear it so that later tests see the same data.
 */
package com.cydavik.ccsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Categories, node groups, nodes, interfaces, favorites, recent nodes, notes and audits. */
public class NodeJobsTest {

	/**
	 * The node names the admin sees, in the order getAllNodes returns them: "TestPDU" sits between
	 * "db01" and "testpdu2", and "testpdu2" comes before "testpdu10", so the order is neither
	 * case-sensitive nor plain character order.
	 */
	static final List<String> ALL_NODES = Arrays.asList("blade-a", "blade-b", "db01", "TestPDU",
			"testpdu2", "testpdu10", "vm-1", "vm-2", "web01");

	/**
	 * Each call logs in a new session, so every operator client has its own login state; the
	 * operator's rights are narrower than the admin's (see allNodesEachOnceInNaturalOrder).
	 */
	static TestClient operator() throws Exception {
		return TestClient.login("operator", "Operator@123");
	}

	/**
	 * keyClass is a path below the persistable package, e.g. key("node.pk.NodePK", 3) gives
	 * {"javaClass": "com.cydavik.cc.bl.objects.persistable.node.pk.NodePK", "id": 3}, which the
	 * bridge turns into that key class.
	 */
	static JSONObject key(String keyClass, int id) {
		return new JSONObject().put("javaClass", "com.cydavik.cc.bl.objects.persistable." + keyClass)
				.put("id", id);
	}

	static JSONObject node(int id) {
		return key("node.pk.NodePK", id);
	}

	static JSONObject group(int id) {
		return key("node.pk.NodeGroupPK", id);
	}

	/**
	 * Answers come either as a bare JSON array or as a serialized collection with its elements
	 * under "list", and this returns the array in both cases; a null or scalar result makes it
	 * throw, so it is used only where a list is expected.
	 */
	static JSONArray items(JSONObject answer) {
		Object result = answer.get("result");
		return result instanceof JSONArray ? (JSONArray) result
				: ((JSONObject) result).getJSONArray("list");
	}

	/** The values of one field of each item of the answer's array or list. */
	static List<Object> field(JSONObject answer, String name) {
		JSONArray items = items(answer);
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < items.length(); i++) {
			Object item = items.get(i);
			// Items that are not JSON objects, such as plain strings, are kept as they are, which
			// is why the notes and audit tests pass a null name.
			values.add(item instanceof JSONObject ? ((JSONObject) item).opt(name) : item);
		}
		return values;
	}

	/**
	 * Throws JSONException when the answer has no "error", so a call that unexpectedly succeeds
	 * fails the test here.
	 */
	static String error(JSONObject answer) {
		return answer.getJSONObject("error").getString("msg");
	}

	@Test
	public void categoriesAreFilteredByKind() throws Exception {
		TestClient admin = TestClient.admin();
		// The plain list has all three categories, while the AsArray variant leaves out "Appliance
		// type"; its first entry's key is read as "categoryId", not "id".
		assertEquals(Arrays.asList("Location", "Appliance type", "OS"),
				field(admin.call("getAllCategoryList"), "name"));
		assertEquals(Arrays.asList("Location", "OS"), field(admin.call("getAllCategoryListAsArray"), "name"));
		assertEquals(1, items(admin.call("getAllCategoryListAsArray")).getJSONObject(0)
				.getJSONObject("primaryKey").getInt("categoryId"));
	}

	@Test
	public void nodeGroupsAreThoseWithNodesTheUserSees() throws Exception {
		TestClient admin = TestClient.admin();
		assertEquals(Arrays.asList("Web servers", "Power strips"), field(admin.call("getAllNodeGroupList"), "name"));
		assertEquals(Arrays.asList("Web servers", "Power strips"),
				field(admin.call("getAllNodeGroupListAsArray"), "name"));
		// The operator sees only "Web servers", so a group is listed only when it holds a node
		// that user may view.
		assertEquals(Arrays.asList("Web servers"), field(operator().call("getAllNodeGroupListAsArray"), "name"));
	}

	@Test
	public void nodesOfANodeGroup() throws Exception {
		TestClient admin = TestClient.admin();
		assertEquals(Arrays.asList("TestPDU", "testpdu2", "testpdu10"),
				field(admin.call("getNodesForNodeGroup", group(2)), "nodeName"));
		assertEquals(0, items(admin.call("getNodesForNodeGroup", group(99))).length());
	}

	@Test
	public void allNodesEachOnceInNaturalOrder() throws Exception {
		TestClient admin = TestClient.admin();
		assertEquals(ALL_NODES, field(admin.call("getAllNodes"), "nodeName"));
		assertEquals(ALL_NODES, field(admin.call("getAllNodes", true), "nodeName"));
		// Position 6 is "vm-1", whose key id is 8, so a node's place in the list is not its id.
		assertEquals(8, items(admin.call("getAllNodes")).getJSONObject(6).getJSONObject("nodePK").getInt("id"));
		// the operator views nodes 1-4, 8, 9 and controls 1 and 2
		assertEquals(Arrays.asList("blade-a", "blade-b", "db01", "vm-1", "vm-2", "web01"),
				field(operator().call("getAllNodes"), "nodeName"));
	}

	@Test
	public void nodeByIdKeyAndName() throws Exception {
		TestClient admin = TestClient.admin();
		// getNodeById takes a plain number while getNodeName and getNode take a NodePK; getNode's
		// answer holds the name under "name" rather than "nodeName".
		JSONObject node = admin.call("getNodeById", 3).getJSONObject("result");
		assertEquals("blade-a", node.getString("nodeName"));
		assertEquals(3, node.getJSONObject("nodePK").getInt("id"));
		assertEquals("testpdu2", admin.call("getNodeName", node(6)).getString("result"));
		assertEquals("testpdu10", admin.call("getNode", node(7)).getJSONObject("result").getString("name"));
		// Unknown ids give a null result, not an error answer.
		assertTrue(admin.call("getNodeById", 99).isNull("result"));
		assertTrue(admin.call("getNodeName", node(99)).isNull("result"));
		// a node the operator may not see
		assertTrue(operator().call("getNodeById", 5).isNull("result"));
	}

	@Test
	public void nodeDetailsListTheInterfacesSorted() throws Exception {
		TestClient admin = TestClient.admin();
		// The id is passed as a string here and as a NodePK for node 7 below; both forms are
		// accepted.
		JSONObject details = admin.call("getNodeDetails", "1").getJSONObject("result");
		assertEquals("web01", details.getString("nodeName"));
		JSONArray interfaces = details.getJSONObject("interfacesDetails").getJSONArray("list");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < interfaces.length(); i++)
			names.add(interfaces.getJSONObject(i).getString("name") + "/"
					+ interfaces.getJSONObject(i).getString("typeName"));
		// Interfaces are sorted by name, each shown as name/type name.
		assertEquals(Arrays.asList("web01-kvm/KVM", "web01-power/Power", "web01-ssh/SSH"), names);
		// replaceAll drops everything up to the last dot, leaving the simple class name of the
		// key.
		assertEquals("PowerControlInterfacePK", interfaces.getJSONObject(1).getJSONObject("pk")
				.getString("javaClass").replaceAll(".*\\.", ""));
		// The SSH interface, third after sorting, reports status id 1 and a null powerState.
		assertEquals(1, interfaces.getJSONObject(2).getJSONObject("status").getInt("id"));
		assertTrue(interfaces.getJSONObject(2).isNull("powerState"));

		JSONArray kvm = admin.call("getNodeDetails", node(7)).getJSONObject("result")
				.getJSONObject("interfacesDetails").getJSONArray("list");
		assertEquals("testpdu10-kvm", kvm.getJSONObject(0).getString("name"));
		// testpdu10's KVM interface reports status 2, unlike web01's interfaces.
		assertEquals(2, kvm.getJSONObject(0).getJSONObject("status").getInt("id"));
		assertTrue(admin.call("getNodeDetails", "99").isNull("result"));
	}

	@Test
	public void interfaceByIdHasTheKeyOfItsKind() throws Exception {
		TestClient admin = TestClient.admin();
		JSONObject kvm = admin.call("getInterfaceById", 1002).getJSONObject("result");
		assertEquals("web01-kvm", kvm.getString("interfaceName"));
		// The out-of-band KVM interface also carries the key of its port, here 101.
		assertEquals(101, kvm.getJSONObject("portPK").getInt("id"));
		// Each pair is an interface id and the simple class name expected for its primary key, so
		// the key class follows the interface's kind.
		String[][] kinds = { { "1001", "InterfacePK" }, { "1002", "OutOfBandInterfacePK" },
				{ "1032", "WebBrowserInterfacePK" }, { "1051", "PowerControlInterfacePK" },
				{ "1062", "InterfacePK" } };
		for (String[] kind : kinds)
			assertEquals(kind[1], admin.call("getInterfaceById", Integer.parseInt(kind[0]))
					.getJSONObject("result").getJSONObject("primaryKey").getString("javaClass")
					.replaceAll(".*\\.", ""));
		// An unknown interface gives an error answer, unlike the null result for unknown nodes.
		assertTrue(error(admin.call("getInterfaceById", 9999)).contains("No interface with id 9999"));
	}

	@Test
	public void favoritesPerUserInTheirOrder() throws Exception {
		TestClient admin = TestClient.admin();
		// Saves the admin's current favorites as NodePK objects so the finally block can put them
		// back.
		List<Object> before = field(admin.call("getFavoriteNodes"), "nodePK");
		try {
			// Starting from an empty list keeps the order checks below independent of earlier
			// favorites.
			admin.call("updateFavoriteNodes", new JSONArray());
			admin.call("addFavoriteNode", node(3));
			admin.call("addFavoriteNode", node(1));
			// Adding node 3 again keeps a single entry in its first place, so blade-a stays before
			// web01.
			admin.call("addFavoriteNode", node(3));
			assertEquals(Arrays.asList("blade-a", "web01"), field(admin.call("getFavoriteNodes"), "nodeName"));
			assertEquals(0, items(operator().call("getFavoriteNodes")).length());

			// updateFavoriteNodes replaces the whole list and keeps the given order.
			admin.call("updateFavoriteNodes", new JSONArray().put(node(1)).put(node(4)).put(node(3)));
			assertEquals(Arrays.asList("web01", "blade-b", "blade-a"),
					field(admin.call("getFavoriteNodes"), "nodeName"));
			admin.call("deleteFavoriteNode", node(4));
			assertEquals(Arrays.asList("web01", "blade-a"), field(admin.call("getFavoriteNodes"), "nodeName"));

			assertEquals("No node 99", error(admin.call("addFavoriteNode", node(99))));
			// An update holding an unknown node is refused as a whole: node 2 before it is not
			// added, as the next check shows.
			assertEquals("No node 99", error(admin.call("updateFavoriteNodes",
					new JSONArray().put(node(2)).put(node(99)))));
			assertEquals(Arrays.asList("web01", "blade-a"), field(admin.call("getFavoriteNodes"), "nodeName"));
		} finally {
			// Runs even when an assertion above fails, so other tests see the admin's original
			// favorites.
			admin.call("updateFavoriteNodes", new JSONArray(before));
		}
	}

	@Test
	public void recentNodesMostRecentFirst() throws Exception {
		TestClient admin = TestClient.admin();
		// Clearing first makes the list start empty whatever earlier calls added.
		admin.call("clearAllRecentNodes");
		admin.call("addRecentNode", node(1));
		admin.call("addRecentNode", node(2));
		// Re-adding node 1 moves it to the front instead of listing it twice, giving web01 then
		// db01.
		admin.call("addRecentNode", node(1));
		JSONObject answer = admin.call("getRecentNodes");
		assertEquals(Arrays.asList("web01", "db01"), field(answer, "nodeName"));
		// timeUsed is a serialized date whose "time" is epoch milliseconds; it must lie within a
		// minute of now.
		long used = items(answer).getJSONObject(0).getJSONObject("timeUsed").getLong("time");
		assertTrue(Math.abs(System.currentTimeMillis() - used) < 60000);
		assertEquals("No node 99", error(admin.call("addRecentNode", node(99))));

		admin.call("clearAllRecentNodes");
		assertEquals(0, items(admin.call("getRecentNodes")).length());
	}

	@Test
	public void notesOfANode() throws Exception {
		TestClient admin = TestClient.admin();
		admin.call("addNoteForNode", 3, "Check the fan");
		// A blank note is not stored, and a kept note reads as "user: text".
		admin.call("addNoteForNode", 3, " ");
		assertEquals(Arrays.asList("admin: Check the fan"), field(admin.call("getNotesForNode", 3), null));
		// Deletes the notes of node 3 only; node 2 keeps its sample note, as the next check shows.
		admin.call("deleteNotesForNode", 3);
		assertEquals(0, items(admin.call("getNotesForNode", 3)).length());
		assertEquals(Arrays.asList("admin: Backups run at 01:00."), field(admin.call("getNotesForNode", 2), null));
		// an unknown node has no notes, and a note for it is not kept
		admin.call("addNoteForNode", 99, "lost");
		assertEquals(0, items(admin.call("getNotesForNode", 99)).length());
	}

	@Test
	public void auditMessagesAndLocationContactsOfANode() throws Exception {
		TestClient admin = TestClient.admin();
		// Audit messages are plain strings, hence the null field name; node 1 has two, the first
		// naming its SSH interface, and node 3 has none.
		List<Object> messages = field(admin.call("getAuditMessagesForNode", 1), null);
		assertEquals(2, messages.size());
		assertTrue(messages.get(0).toString().contains("web01-ssh"));
		assertEquals(0, items(admin.call("getAuditMessagesForNode", 3)).length());

		JSONObject contacts = admin.call("getLocationContactsForNode", 1).getJSONObject("result");
		assertEquals("Data centre 1, room 101, rack A1", contacts.getString("location"));
		assertEquals("Ops Team", contacts.getString("primaryContact"));
		// Both a node without location data (4) and an unknown node (99) give a contacts object
		// with a null location, not a null result.
		assertTrue(admin.call("getLocationContactsForNode", 4).getJSONObject("result").isNull("location"));
		assertTrue(admin.call("getLocationContactsForNode", 99).getJSONObject("result").isNull("location"));
	}

	@Test
	public void accessAuditNamesUserAddressInterfaceAndAnswer() throws Exception {
		// Built by hand rather than with login() so the address can be set before logging in; the
		// expected audit line names that address.
		TestClient client = new TestClient();
		client.remoteAddr = "127.0.0.77";
		assertEquals("Success", client.html.authenticate(client.request, "admin", TestClient.ADMIN_PASSWORD,
				"en-us"));
		final List<String> lines = new ArrayList<String>();
		// Collects the rendered text of each event logged while it is attached; requiresLayout
		// returns false so it works without a layout.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				lines.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger audit = LoggerFactory.getAuditTrailLogger();
		// Attached only around the two calls and removed in finally, so other tests' audit events
		// are not collected.
		audit.addAppender(appender);
		try {
			assertFalse(client.call("saveAccessAudit", 1001, "Accept").has("error"));
			// The refused call for interface 9999 adds no audit line, since exactly one line is
			// expected below.
			assertTrue(error(client.call("saveAccessAudit", 9999, "Accept")).contains("9999"));
		} finally {
			audit.removeAppender(appender);
		}
		assertEquals(Arrays.asList("NODE_ACCESSED: User admin from 127.0.0.77 answered \"Accept\" to the"
				+ " access warning of interface web01-ssh (node 1)"), lines);
	}
}

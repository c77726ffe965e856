/*
 * Tests the per-user custom view calls of CCHtml, mixing JSON-RPC calls with direct calls on the
 * session's CCHtml so both the serialized and the Java results are checked. Tests remove the views
 * they add, mostly in a finally block through delete, which does nothing when the view is absent,
 * so a failed test leaves no view that would make a later add fail as a duplicate. The admin's
 * sample view named "Default" serves as the known existing view.
 */
package com.cydavik.ccsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The custom view jobs, per user, through CCHtml and its JSON-RPC bridge. */
public class ViewJobsTest {

	/**
	 * Only class name, name and node-view flag are sent; the stored view comes back with its
	 * primaryKey and username filled in.
	 */
	private static JSONObject newView(String name) {
		JSONObject view = new JSONObject();
		view.put("javaClass", CategoryCustomView.class.getName());
		view.put("viewName", name);
		view.put("isNodeView", true);
		return view;
	}

	private static int id(JSONObject view) {
		return view.getJSONObject("primaryKey").getInt("id");
	}

	/**
	 * The returned view holds its assigned primaryKey, so tests send it back unchanged to update,
	 * set default or delete that view.
	 */
	private static JSONObject add(TestClient client, String name) throws Exception {
		return client.call("addCustomView", newView(name)).getJSONObject("result");
	}

	/**
	 * Looks the view up for this client's user and deletes it only when found, so cleanup also
	 * works if the test failed before adding it.
	 */
	private static void delete(TestClient client, String name) throws Exception {
		CategoryCustomView view = client.html.getCustomViewByName(name);
		if (view != null)
			client.html.deleteCustomView(view);
	}

	private static boolean named(CategoryCustomView[] views, String name) {
		for (CategoryCustomView view : views)
			if (view.getViewName().equals(name))
				return true;
		return false;
	}

	@Test
	public void addCustomViewReturnsTheStoredViewWithANewId() throws Exception {
		TestClient admin = TestClient.admin();
		try {
			JSONObject view = add(admin, "Lab");
			assertEquals("Lab", view.getString("viewName"));
			assertEquals("admin", view.getString("username"));
			assertEquals(id(view), admin.html.getCustomView(id(view)).getPrimaryKey().getId().intValue());
			// The new view gets an id different from the existing Default view.
			assertTrue(id(view) != id(admin.call("getViewByName", "Default").getJSONObject("result")));
		} finally {
			delete(admin, "Lab");
		}
	}

	@Test
	public void aSecondViewWithTheSameNameIsRefused() throws Exception {
		TestClient admin = TestClient.admin();
		int count = admin.html.getAllCustomViewsAsArray().length;
		// A duplicate name is an error answer through the bridge and an exception on the direct
		// call; the count check shows nothing was stored.
		assertTrue(admin.call("addCustomView", newView("Default")).has("error"));
		try {
			admin.html.addNewCustomView("Default", 0);
			fail("a duplicate name was stored");
		} catch (Exception expected) {
		}
		assertEquals(count, admin.html.getAllCustomViewsAsArray().length);
	}

	@Test
	public void addNewCustomViewOfType1IsAGroupViewOfTheUserOnly() throws Exception {
		TestClient admin = TestClient.admin();
		try {
			int count = admin.html.getAllCustomViewsAsArray().length;
			// Type 1 makes a group view, as the getIsGroupView check confirms.
			admin.html.addNewCustomView("Groups", 1);
			JSONArray all = admin.call("getAllCustomViews").getJSONObject("result").getJSONArray("list");
			assertEquals(count + 1, all.length());
			assertTrue(admin.html.getCustomViewByName("Groups").getIsGroupView());
			assertTrue(named(admin.html.getAllCustomViewsAsArray(), "Groups"));
			TestClient operator = TestClient.login("operator", "Operator@123");
			// Another user finds the view neither in the list, by name nor by its id.
			assertFalse(named(operator.html.getAllCustomViewsAsArray(), "Groups"));
			assertNull(operator.html.getCustomViewByName("Groups"));
			int id = admin.html.getCustomViewByName("Groups").getPrimaryKey().getId().intValue();
			assertNull(operator.html.getCustomView(id));
		} finally {
			delete(admin, "Groups");
		}
	}

	@Test
	public void getCustomViewFindsAViewByIdTextOrNumber() throws Exception {
		TestClient admin = TestClient.admin();
		int id = id(admin.call("getViewByName", "Default").getJSONObject("result"));
		// The id goes in as text through the bridge and as an int on the direct call; both find
		// Default.
		assertEquals("Default", admin.call("getCustomView", String.valueOf(id)).getJSONObject("result")
				.getString("viewName"));
		assertEquals("Default", admin.html.getCustomView(id).getViewName());
		try {
			// An unknown id as text throws CommandException, while the int form below gives null.
			admin.html.getCustomView("999999");
			fail("an unknown id was found");
		} catch (CommandException expected) {
		}
		assertNull(admin.html.getCustomView(999999));
	}

	@Test
	public void anUnknownNameIsNotFound() throws Exception {
		TestClient admin = TestClient.admin();
		assertEquals("Default", admin.html.getCustomViewByName("Default").getViewName());
		assertTrue(admin.call("getViewByName", "Nowhere").has("error"));
		assertNull(admin.html.getCustomViewByName("Nowhere"));
	}

	@Test
	public void updateCustomViewChangesTheStoredView() throws Exception {
		TestClient admin = TestClient.admin();
		try {
			JSONObject view = add(admin, "Old");
			// Edits the stored view returned by add, so its primaryKey names the view to change.
			view.put("viewName", "New");
			view.put("isDownloadOnDemand", true);
			assertEquals("New", admin.call("updateCustomView", view).getJSONObject("result")
					.getString("viewName"));
			assertTrue(admin.html.getCustomView(id(view)).getIsDownloadOnDemand());
			// After the rename the old name finds nothing.
			assertNull(admin.html.getCustomViewByName("Old"));
			view.put("viewName", "Default");
			// Renaming to a name the user already has is refused.
			assertTrue(admin.call("updateCustomView", view).has("error"));
			// A view id that does not exist is refused even with a free name.
			view.getJSONObject("primaryKey").put("id", 999999);
			view.put("viewName", "Other");
			assertTrue(admin.call("updateCustomView", view).has("error"));
		} finally {
			// Deletes the view under the name it has after the rename.
			delete(admin, "New");
		}
	}

	@Test
	public void setDefaultCustomViewMakesTheViewTheOnlyDefault() throws Exception {
		TestClient admin = TestClient.admin();
		// Keeps the current default view so the finally block can make it the default again.
		JSONObject first = admin.call("getDefaultView", false).getJSONObject("result");
		assertEquals("Default", first.getString("viewName"));
		try {
			JSONObject second = add(admin, "Second");
			assertTrue(admin.call("setDefaultCustomView", second).getBoolean("result"));
			assertEquals("Second", admin.call("getDefaultView", false).getJSONObject("result")
					.getString("viewName"));
			assertEquals("Second", admin.html.getDefaultCustomView().getViewName());
			// Making Second the default clears the flag on Default, so only one view is the
			// default.
			assertFalse(admin.html.getCustomViewByName("Default").getIsDefault());
		} finally {
			// Restores the original default before Second is deleted.
			assertTrue(admin.call("setDefaultCustomView", first).getBoolean("result"));
			delete(admin, "Second");
		}
		assertEquals("Default", admin.html.getDefaultCustomView().getViewName());
	}

	@Test
	public void deleteCustomViewRemovesOnlyAnExistingViewOfTheUser() throws Exception {
		TestClient admin = TestClient.admin();
		JSONObject view = add(admin, "Gone");
		TestClient operator = TestClient.login("operator", "Operator@123");
		// The operator cannot delete the admin's view; the owner can once, and a second delete of
		// the gone view answers false.
		assertFalse(operator.call("deleteCustomView", view).getBoolean("result"));
		assertTrue(admin.call("deleteCustomView", view).getBoolean("result"));
		assertNull(admin.html.getCustomViewByName("Gone"));
		assertFalse(admin.call("deleteCustomView", view).getBoolean("result"));
	}
}

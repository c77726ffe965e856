/*
 * Integration tests that call CCHtml over JSON-RPC through TestClient, logged in as admin, against
 * fixed server data such as interfaces 1001 (in-band SSH) and 1002, 1021 and 1031 on one KVM
 * switch. They check which URL each interface yields, how typed overloads and caller properties
 * change it, the session limit on the switch, and lookups of devices, appliances, ports and blade
 * chassis data. Every client is created through browser and logged out in logOut, so switch
 * sessions opened by one test never count against the next.
 */
package com.cydavik.ccsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Connection URLs, connection ids, appliance sessions, appliances and ports. */
public class ConnectionJobsTest {

	/**
	 * This is the only user agent the active KVM client accepts in these tests. The agent that
	 * admin uses is refused.
	 */
	private static final String IE_DOTNET =
			"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; .NET CLR 3.5.30729)";

	/**
	 * Holds each client made by browser, so that logOut can end its session.
	 */
	private final List<TestClient> clients = new ArrayList<TestClient>();

	/** Every test logs its browsers out, which ends their connections to the KVM switch. */
	@After
	public void logOut() {
		for (TestClient client : clients)
			client.html.logout(client.request);
	}

	private TestClient browser(String userAgent) throws Exception {
		TestClient client = new TestClient();
		client.userAgent = userAgent;
		// A client is recorded for logout only after it logs in successfully. A failed login stops
		// the test here.
		assertEquals("Success", client.html.authenticate(client.request, "admin", TestClient.ADMIN_PASSWORD, "en-us"));
		clients.add(client);
		return client;
	}

	private TestClient admin() throws Exception {
		return browser("Mozilla/5.0 (X11; Linux x86_64)");
	}

	/**
	 * A failing call answers with an "error" object whose "msg" holds the exception text. Tests
	 * match only part of that text.
	 */
	private static String error(JSONObject answer) {
		return answer.getJSONObject("error").getString("msg");
	}

	/**
	 * Takes name and value pairs, so an even count is needed because index i + 1 is read for each
	 * name. For example, ("domain", "LAB") becomes one ApplicationStartupProperty object, tagged
	 * with javaClass so the bridge can rebuild it.
	 */
	private static JSONArray properties(String... nameValues) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < nameValues.length; i += 2)
			array.put(new JSONObject().put("javaClass",
					"com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty")
					.put("propertyName", nameValues[i]).put("propertyValue", nameValues[i + 1]));
		return array;
	}

	@Test
	public void connectionUrlOfAnInBandInterface() throws Exception {
		// The four-argument form takes only an interface id. The in-band SSH URL carries the user,
		// address, port and a numeric connectionId.
		String url = admin().call("getConnectionURL", 1001, "cc.local", "Linux", "Firefox").getString("result");
		assertTrue(url, url.matches("ssh://root@127\\.0\\.0\\.21:22\\?connectionId=\\d+"));
	}

	@Test
	public void typedOverloadsUseTheCallersTypeAndId() throws Exception {
		TestClient client = admin();
		// The typed overloads take a leading type and the id as a String or Integer. Type 0 gives
		// telnet for 1013 and SSH for 1071. Type 1 on in-band 1001 fails with "not out-of-band",
		// and type 2 returns null.
		assertTrue(client.call("getConnectionURL", 0, "1013", "cc.local", "Linux", "Firefox", "audit")
				.getString("result").startsWith("telnet://admin@127.0.0.22:23?"));
		assertTrue(client.html.getConnectionURL(0, Integer.valueOf(1071), "cc.local", "Linux", "Firefox", null)
				.startsWith("ssh://svc@127.0.0.28:22?"));
		assertNull(client.html.getConnectionURL(2, 1001, "cc.local", "Linux", "Firefox", null));
		assertTrue(error(client.call("getConnectionURL", 1, "1001", "cc.local", "Linux", "Firefox", JSONObject.NULL))
				.contains("not out-of-band"));
	}

	@Test
	public void callersPropertiesShowInTheUrl() throws Exception {
		TestClient client = admin();
		// Without caller properties, the RDP URL uses the interface's stored user and domain CORP.
		assertTrue(client.call("getConnectionURL", 1011, "cc.local", "Windows", "IE").getString("result")
				.matches("rdp://Administrator@127\\.0\\.0\\.22:3389\\?connectionId=\\d+&domain=CORP"));
		// The caller's targetUsername and domain replace the stored values, and the unknown
		// property "x" leaves no trace in the URL.
		JSONArray properties = properties("targetUsername", "bob", "domain", "LAB", "unknown", "x");
		String url = client.call("getConnectionURLWithProperties", 1011, properties, "cc.local", "Windows", "IE",
				JSONObject.NULL).getString("result");
		assertTrue(url, url.matches("rdp://bob@127\\.0\\.0\\.22:3389\\?connectionId=\\d+&domain=LAB"));
		// A non-numeric targetTCPPort is rejected, and the message quotes the bad value.
		assertTrue(error(client.call("getConnectionURLWithProperties", 1001, properties("targetTCPPort", "x22"),
				"cc.local", "Linux", "Firefox", JSONObject.NULL)).contains("Invalid targetTCPPort x22"));
	}

	@Test
	public void checkConnectionPropertiesLeavesWhatTheInterfaceLacks() throws Exception {
		TestClient client = admin();
		// Interface 1011 yields one property, domain with value CORP. Interface 1071 yields an
		// empty list, and 1002 yields a null result.
		JSONArray missing = client.call("checkConnectionProperties", 1011).getJSONObject("result").getJSONArray("list");
		assertEquals(1, missing.length());
		assertEquals("domain", missing.getJSONObject(0).getString("propertyName"));
		assertEquals("CORP", missing.getJSONObject(0).getString("propertyValue"));
		assertEquals(0, client.call("checkConnectionProperties", 1071).getJSONObject("result")
				.getJSONArray("list").length());
		assertTrue(client.call("checkConnectionProperties", 1002).isNull("result"));
	}

	@Test
	public void outOfBandUrlAndTheUsersSessionsOnTheSwitch() throws Exception {
		TestClient client = admin();
		String url = client.call("getConnectionURL", 1002, "cc.local", "Linux", "Firefox").getString("result");
		// The out-of-band URL is a relative /vkc path naming the appliance, device address, port
		// and connectionId.
		assertTrue(url, url.matches("/vkc\\?appliance=1&device=127\\.0\\.0\\.11&port=1&connectionId=\\d+"));
		JSONArray sessions = client.call("getApplianceSessionsForUser", 1021, "admin").getJSONObject("result")
				.getJSONArray("list");
		boolean found = false;
		// The connection just opened must be among admin's sessions on the switch. Interface 1021
		// reaches the same switch device, and the match is made on the connectionId suffix of the
		// URL.
		for (int i = 0; i < sessions.length(); i++)
			found |= url.endsWith("connectionId=" + sessions.getJSONObject(i).getInt("connectionId"));
		assertTrue(sessions.toString(), found);
		assertEquals(0, client.call("getApplianceSessionsForUser", 1002, "operator").getJSONObject("result")
				.getJSONArray("list").length());
		// An in-band interface has no switch, so the answer is null.
		assertTrue(client.call("getApplianceSessionsForUser", 1001, "admin").isNull("result"));
	}

	@Test
	public void kvmSwitchAllowsTwoSessionsAtATime() throws Exception {
		// Two logins of the same user share the switch limit. The first client takes two sessions,
		// so the second is denied on 1031.
		TestClient first = admin();
		TestClient second = admin();
		first.call("getConnectionURL", 1002, "cc.local", "Linux", "Firefox").getString("result");
		first.call("getConnectionURL", 1021, "cc.local", "Linux", "Firefox").getString("result");
		assertTrue(error(second.call("getConnectionURL", 1031, "cc.local", "Linux", "Firefox"))
				.startsWith("Connection Denied: Exceeds the allotted number of sessions"));
		// Asking again for 1002, which the first client already holds, still gets a result at the
		// limit.
		assertTrue(first.call("getConnectionURL", 1002, "cc.local", "Linux", "Firefox").has("result"));
		// Logging out ends the first client's switch sessions, which frees room for the second
		// client's request on appliance 2, port 2.
		first.html.logout(first.request);
		assertTrue(second.call("getConnectionURL", 1031, "cc.local", "Linux", "Firefox").getString("result")
				.startsWith("/vkc?appliance=2&device=127.0.0.11&port=2&"));
	}

	@Test
	public void activeKvmClientNeedsInternetExplorerWithDotNet() throws Exception {
		// With the IE_DOTNET agent, the answer is a deployment URL. Its url parameter is the
		// percent-encoded /akc address with appliance 1, the device and port 2.
		String url = browser(IE_DOTNET).call("getConnectionURL", 1012, "cc.local", "Windows", "IE").getString("result");
		assertTrue(url, url.startsWith("http://cc.local/CachedApps/akc_1/AKCDeploy.application?appid=ccsg&url="
				+ "http%3A%2F%2Fcc.local%2Fakc%3Fappliance%3D1%26device%3D127.0.0.11%26port%3D2%26connectionId%3D"));
		// The same interface asked for from another agent fails with an error.
		assertTrue(error(admin().call("getConnectionURL", 1012, "cc.local", "Linux", "Firefox"))
				.contains("Active KVM Client requires Microsoft Internet Explorer"));
	}

	@Test
	public void inBandKvmInterfaceOpensWithTheActiveKvmClient() throws Exception {
		// An in-band KVM interface uses akc_0, and its encoded address has a device but no
		// appliance.
		String deploy = "http://cc.local/CachedApps/akc_0/AKCDeploy.application?appid=ccsg&url="
				+ "http%3A%2F%2Fcc.local%2Fakc%3Fdevice%3D127.0.0.27%26connectionId%3D";
		// The four-argument form returns the deployment URL even to a non-IE_DOTNET agent. The
		// typed overload with type 1 returns it only to the IE_DOTNET agent.
		String url = admin().call("getConnectionURL", 1062, "cc.local", "Linux", "Firefox").getString("result");
		assertTrue(url, url.startsWith(deploy));
		url = browser(IE_DOTNET).call("getConnectionURL", 1, 1062, "cc.local", "Windows", "IE", JSONObject.NULL)
				.getString("result");
		assertTrue(url, url.startsWith(deploy));
		assertTrue(error(admin().call("getConnectionURL", 1, 1062, "cc.local", "Linux", "Firefox", JSONObject.NULL))
				.contains("Active KVM Client requires Microsoft Internet Explorer"));
	}

	@Test
	public void deviceAddressAndApplianceOfInterfaces() throws Exception {
		CCHtml html = admin().html;
		// Interface 1021 reports the switch device address and appliance 1. In-band 1001 reports
		// its own address and appliance 0.
		assertEquals("127.0.0.11", html.getDeviceIP(html.getInterfaceById(1021)));
		assertEquals("127.0.0.21", html.getDeviceIP(html.getInterfaceById(1001)));
		assertEquals(Integer.valueOf(1), html.getApplianceId(html.getInterfaceById(1021)));
		assertEquals(Integer.valueOf(0), html.getApplianceId(html.getInterfaceById(1001)));
	}

	@Test
	public void webBrowserConnectionIds() throws Exception {
		TestClient client = admin();
		// Two requests for the same interface must get different ids.
		int first = client.call("getWebInterfaceConnectionID", 1032).getInt("result");
		assertNotEquals(first, client.call("getWebBrowserInterfaceConnectionID", 1032).getInt("result"));
		assertTrue(error(client.call("getWebBrowserInterfaceConnectionID", 1001)).contains("not a web browser"));
	}

	@Test
	public void appliancesAndPorts() throws Exception {
		TestClient client = admin();
		// AppliancePK is sent as a JSON object with javaClass and id, and id 3 names PDU-1.
		assertEquals("PDU-1", client.call("getApplianceName", new JSONObject().put("javaClass",
				"com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK").put("id", 3)).getString("result"));
		assertEquals("KVM-Switch-1", client.call("getManagingDeviceName", 2).getString("result"));
		// Id 1 is not an appliance with a managing device, and the error names BladeChassisPK[1].
		assertTrue(error(client.call("getManagingDeviceName", 1)).contains("No appliance BladeChassisPK[1]"));
		assertEquals(1, client.call("getPortById", 111).getJSONObject("result").getInt("portNumber"));
		assertTrue(error(client.call("getPortById", 999)).contains("No port"));
		assertEquals(3, client.call("getBladeSlotNumber", 1021).getInt("result"));
		assertEquals(2, client.call("getBladeSlotNumber", 1031).getInt("result"));
		// Interfaces outside a blade chassis report slot 0.
		assertEquals(0, client.call("getBladeSlotNumber", 1001).getInt("result"));
	}

	@Test
	public void bladeChassisPortsCarryTheirNodes() throws Exception {
		TestClient client = admin();
		// Chassis 2 yields its two ports in order, each carrying targetTcpPort and targetUsername.
		// An unknown chassis id gives a null result.
		JSONArray ports = client.call("getBCData", 2).getJSONObject("result").getJSONArray("list");
		assertEquals(2, ports.length());
		assertEquals(3, ports.getJSONObject(0).getInt("targetTcpPort"));
		assertEquals("blade-a", ports.getJSONObject(0).getString("targetUsername"));
		assertEquals("blade-b", ports.getJSONObject(1).getString("targetUsername"));
		assertTrue(client.call("getBCData", 99).isNull("result"));
	}
}

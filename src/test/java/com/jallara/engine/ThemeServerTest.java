/*
 * Sends JallaraProtocol's requests to a local ThemeServer by pointing the JVM's HTTP proxy
 * properties at it, so the protocol's connections arrive there. Before each test the server
 * starts, the phone permission is granted, a device id is set so a user id exists, and a fresh
 * protocol is built. After each test the server stops and both properties are cleared so later
 * tests connect directly. The tests check the results of auth, upgrade and agreement, the parsing
 * of the six update codes, and failure when an answer lacks a length or nothing listens.
 */
package com.jallara.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import themeserver.ThemeServer;

/** JallaraProtocol against the theme server's stand-in, reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class ThemeServerTest {
	private ThemeServer server;
	private JallaraProtocol protocol;

	/**
	 * java.net HTTP connections read these properties when they connect, so a change affects the
	 * next request.
	 */
	private static void proxy(InetSocketAddress address) {
		System.setProperty("http.proxyHost", address.getHostString());
		System.setProperty("http.proxyPort", String.valueOf(address.getPort()));
	}

	@Before
	public void startServer() throws Exception {
		server = new ThemeServer();
		proxy(server.getAddress());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The device id gives a hashed user id even without a SIM, which the agreement request
		// needs.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
		protocol = new JallaraProtocol(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private List<String> codes() {
		// List.of rejects null elements, so this also asserts that none of the six codes is null.
		return List.of(protocol.mUpdateAmcd, protocol.mUpdateCmcd, protocol.mUpdateLmcd1, protocol.mUpdateLmcd2,
				protocol.mUpdateLmcd3, protocol.mUpdateLmcd4);
	}

	@Test
	public void authIsRefusedWhileUpgradeAndAgreesAnswer() throws Exception {
		assertEquals(-1, protocol.requestAuth("0000070500", 1, 2, protocol.getMarket(), "1.0"));
		assertEquals(1, protocol.requestUpgrade());
		// 1.79 is below the server's current version.
		assertEquals(List.of("1", "1", "1", "1", "1", "1"), codes());
		assertEquals(1, protocol.requestAgrees());
	}

	@Test
	public void upgradeAnswersAreParsedOnlyWhenWhole() throws Exception {
		String answer = new String(protocol.getUpgrade(ThemeServer.CURRENT_VERSION), "UTF-8");
		// A whole answer starts with 0| and the version, so the prefix is two characters longer
		// than the version.
		assertEquals("0|" + ThemeServer.CURRENT_VERSION, answer.substring(0, 2 + ThemeServer.CURRENT_VERSION.length()));
		assertEquals(List.of("0", "0", "0", "0", "0", "0"), codes());

		// A short answer resets the codes that an earlier answer set, and counts as no answer.
		protocol.getUpgrade("1.0");
		assertEquals("Connection Failed", new String(protocol.getUpgrade("new"), "UTF-8"));
		assertEquals(List.of("0", "0", "0", "0", "0", "0"), codes());

		// Without a user id the agreement is refused.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(null);
		// With no device id and no SIM the user id is empty, as ProtocolTest shows.
		assertEquals(-1, protocol.requestAgrees());
	}

	@Test
	public void answersWithoutLengthAndNoServerFail() throws Exception {
		// A server that answers without a Content-Length.
		HttpServer chunked = HttpServer.create(new InetSocketAddress(server.getAddress().getAddress(), 0), 0);
		chunked.createContext("/", exchange -> {
			// A length of 0 makes the JDK server send the body chunked, without a Content-Length
			// header.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("0|ok|1|1|1|1|1|1|1|1|1|1".getBytes("UTF-8"));
			exchange.close();
		});
		chunked.start();
		proxy(chunked.getAddress());
		try {
			assertEquals(-1, protocol.requestUpgrade());
			assertEquals(-1, protocol.requestAgrees());
		} finally {
			// Stops at once, without waiting for exchanges to finish.
			chunked.stop(0);
		}

		// Nothing listening.
		server.stop();
		// The address is now closed, so every connection is refused and each request returns -1.
		proxy(server.getAddress());
		assertEquals(-1, protocol.requestAuth("0000070500", 1, 2, 1, "1.0"));
		assertEquals(-1, protocol.requestUpgrade());
		assertEquals(-1, protocol.requestAgrees());
	}
}

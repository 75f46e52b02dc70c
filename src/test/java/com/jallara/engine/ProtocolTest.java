/*
 * Tests JallaraProtocol under Robolectric by setting the telephony shadow first and then building
 * a new protocol, so each instance reads the SIM state, operator, number and device id set just
 * before it. The tests cover the market codes chosen from the SIM operator, the user id taken from
 * the line number or else the hashed device id, and the form encoding of model names.
 */
package com.jallara.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	/**
	 * The shadow belongs to the test's application, so values set here hold until the test ends.
	 */
	private static ShadowTelephonyManager phone() {
		return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
	}

	private static JallaraProtocol protocol(String simOperator) {
		// A null operator stands for a missing SIM; any other value means a ready SIM with that
		// mcc-and-mnc string.
		phone().setSimState(simOperator == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
		phone().setSimOperator(simOperator);
		// Not the shared instance: it keeps the application of the test that made it.
		return new JallaraProtocol(RuntimeEnvironment.getApplication());
	}

	@Test
	public void marketCodesFollowTheSimsCountryAndCarrier() {
		// One operator gives a pair of codes: 45005 yields market 2 and other market 1, while
		// 45008 swaps them.
		assertEquals(2, protocol("45005").getMarket());
		assertEquals(1, protocol("45005").getOtherMarket());
		assertEquals(1, protocol("45008").getMarket());
		assertEquals(2, protocol("45008").getOtherMarket());
		assertEquals(2, protocol("45006").getOtherMarket());
		assertEquals(3, protocol("44007").getMarket());
		assertEquals(4, protocol("44050").getOtherMarket());
		assertEquals(1, protocol("44010").getMarket());
		assertEquals(6, protocol("46000").getMarket());
		assertEquals(1, protocol("46000").getOtherMarket());
		assertEquals(1, protocol("46601").getMarket());
		assertEquals(5, protocol("46601").getOtherMarket());
		assertEquals(1, protocol("31026").getMarket());
		// Without a ready SIM there is no mcc or mnc.
		JallaraProtocol noSim = protocol(null);
		assertEquals("", noSim.getMcc());
		assertEquals(1, noSim.getMarket());
		assertEquals(1, noSim.getOtherMarket());
	}

	@Test
	public void theUserIdIsTheNumberOrElseTheHashedDeviceId() {
		// The number and the device id are read only with this permission granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		phone().setDeviceId("356938035643809");
		phone().setLine1Number("01012345678");
		// With a ready SIM the line number is preferred over the device id.
		assertEquals("01012345678", protocol("45005").getUserId_2());
		// Without a ready SIM the number is not read.
		assertEquals(IA_Hash.md5("356938035643809"), protocol(null).getUserId_2());
		// An MD5 digest written as hex is 32 characters long.
		assertEquals(32, protocol(null).getUserId_2().length());
		phone().setDeviceId(null);
		// With neither a number nor a device id the user id is empty.
		assertEquals("", protocol(null).getUserId_2());
	}

	@Test
	public void modelNamesAreUrlEncodedAndDecoded() {
		// Form encoding turns a space into + and & into %26, and null becomes the empty string
		// both ways.
		assertEquals("Galaxy+S+%26+Co", JallaraProtocol.encodeUTF("Galaxy S & Co"));
		assertEquals("Galaxy S & Co", JallaraProtocol.decodeUTF("Galaxy+S+%26+Co"));
		assertEquals("", JallaraProtocol.encodeUTF(null));
		assertEquals("", JallaraProtocol.decodeUTF(null));
	}
}

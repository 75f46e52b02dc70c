/*
 * Checks that TransitionLoader reads only the transition element whose id matches into a
 * Transition. Each screen (left, current, right) gets its values from its own element, with "from"
 * filling the start_ fields and "to" filling the end_ fields. A value that appears before any
 * screen element makes the load fail. An id that is not listed still succeeds, with the id set and
 * the screens left at their defaults.
 */
package com.jallara.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
public class TransitionTest {
	private static XmlPullParser parser(String xml) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		return parser;
	}

	private static final String XML = "<main>"
			+ "<transition id=\"1\"><workspace><left visible=\"false\"/><rotation from=\"9 9 9\"/></workspace></transition>"
			+ "<transition id=\"2\"><workspace>"
			+ "<left visible=\"false\"/><rotation from=\"0 90 0\" to=\"0 0 0\"/>"
			+ "<current fadeout=\"1\"/><scale from=\"1 1 1\" to=\"0.5 0.5\"/><pivot from=\"0.5 0.5 0\" to=\"1 1 0\"/>"
			+ "<right/><translation from=\"2 2 2\"/>"
			+ "</workspace></transition>"
			+ "<transition id=\"3\"><left visible=\"false\"/></transition>"
			+ "</main>";

	@Test
	public void theChosenTransitionFillsItsScreens() throws Exception {
		Transition t = new Transition();
		assertTrue(new TransitionLoader().LoadXml(t, parser(XML), 2));
		assertEquals(2, t.id);
		// Screens are looked up through the index constants on the Transition instance.
		Transition.Screen left = t.screen[t.LEFT];
		assertFalse(left.visible);
		assertArrayEquals(new float[] { 0, 90, 0 }, left.start_rot, 0);
		assertArrayEquals(new float[] { 0, 0, 0 }, left.end_rot, 0);

		Transition.Screen current = t.screen[t.CURRENT];
		assertTrue(current.visible);
		assertEquals(1, current.fadeout);
		assertArrayEquals(new float[] { 1, 1, 1 }, current.start_scale, 0);
		// A short list fills only the first values.
		assertArrayEquals(new float[] { 0.5f, 0.5f, 0 }, current.end_scale, 0);
		// A pivot with only "from" and "to" triples fills both ends, as given.
		assertArrayEquals(new float[] { 0.5f, 0.5f, 0 }, current.start_pivot, 0);
		assertArrayEquals(new float[] { 1, 1, 0 }, current.end_pivot, 0);
		// A translation leaves the scale alone.
		assertArrayEquals(new float[] { 0, 0, 0 }, t.screen[t.RIGHT].start_scale, 0);
		// Transition 3, after the chosen one, is not read.
		assertTrue(t.screen[t.RIGHT].visible);
	}

	@Test
	public void aValueBeforeAnyScreenFailsAndAnUnlistedIdReadsNothing() throws Exception {
		String early = "<main><transition id=\"1\"><rotation from=\"1 2 3\"/></transition></main>";
		// A rotation directly inside the transition element, with no screen element around it,
		// fails the load.
		assertFalse(new TransitionLoader().LoadXml(new Transition(), parser(early), 1));

		Transition t = new Transition();
		// With id 7 not listed, the load succeeds and sets the id, and the left screen keeps its
		// default of being visible.
		assertTrue(new TransitionLoader().LoadXml(t, parser(XML), 7));
		assertEquals(7, t.id);
		assertTrue(t.screen[t.LEFT].visible);
	}
}

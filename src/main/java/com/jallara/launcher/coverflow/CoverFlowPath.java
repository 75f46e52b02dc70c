/*
 * Supplies named tables of keyframes, each built as a fresh ArrayList of KeyFrame entries whose
 * integer key runs from -600 to 600 and whose AnimKey holds the values for that key. One shared
 * CoverFlowPath is handed out by getInstance, and each getter is a self-contained table whose only
 * inputs are the trigonometric constants computed when that instance is built. The concave, convex
 * and spiral tables place their first and third AnimKey arguments on a circle of radius 190.98593
 * using those constants, while the stairs table derives its steps from two local sine factors.
 */
package com.jallara.launcher.coverflow;

import java.util.ArrayList;

class CoverFlowPath {
	/**
	 * Holds the instance created on the first getInstance call and stays null until then.
	 */
	private static CoverFlowPath mInstance = null;

	/**
	 * Sine and cosine of fixed angles, converted from degrees to radians and narrowed to float
	 * once per instance. Names with an underscore hold the negative angle, so COS_30 equals COS30
	 * and SIN_30 is about -0.5, the negation of SIN30.
	 */
	private final float COS60 = (float) Math.cos(Math.toRadians(60));
	private final float SIN60 = (float) Math.sin(Math.toRadians(60));
	private final float COS45 = (float) Math.cos(Math.toRadians(45));
	private final float SIN45 = (float) Math.sin(Math.toRadians(45));
	private final float COS30 = (float) Math.cos(Math.toRadians(30));
	private final float SIN30 = (float) Math.sin(Math.toRadians(30));
	private final float COS0 = (float) Math.cos(Math.toRadians(0));
	private final float SIN0 = (float) Math.sin(Math.toRadians(0));
	private final float COS_30 = (float) Math.cos(Math.toRadians(-30));
	private final float SIN_30 = (float) Math.sin(Math.toRadians(-30));
	private final float COS_45 = (float) Math.cos(Math.toRadians(-45));
	private final float SIN_45 = (float) Math.sin(Math.toRadians(-45));
	private final float COS_60 = (float) Math.cos(Math.toRadians(-60));
	private final float SIN_60 = (float) Math.sin(Math.toRadians(-60));
	/**
	 * At -90 degrees SIN_90 is -1, while COS_90 comes out as a tiny nonzero value rather than
	 * exactly zero because of rounding in Math.toRadians and Math.cos.
	 */
	private final float COS_90 = (float) Math.cos(Math.toRadians(-90));
	private final float SIN_90 = (float) Math.sin(Math.toRadians(-90));

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CoverFlowPath getInstance() {
		if (mInstance == null)
			mInstance = new CoverFlowPath();
		return mInstance;
	}

	/**
	 * Builds a lean table that is not symmetric about key 0. The centre key has first argument -15
	 * and zeros in the third and fourth. The fifth argument jumps from 0 to 255 between -300 and
	 * -200, but on the positive side it tapers through 255, 100, 64 and 0.
	 */
	public ArrayList<KeyFrame> getRightLeanKeyFrames() {
		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
		// Beyond -100 the first argument changes by 20 per 100 key units while the third and
		// fourth stay at -40 and 60. The step nearest the centre is larger, from -160 at -200 to
		// -65 at -100.
		keyFrames.add(new KeyFrame(-600, new AnimKey(-240, 0, -40, 60, 0)));
		keyFrames.add(new KeyFrame(-500, new AnimKey(-220, 0, -40, 60, 0)));
		keyFrames.add(new KeyFrame(-400, new AnimKey(-200, 0, -40, 60, 0)));
		keyFrames.add(new KeyFrame(-300, new AnimKey(-180, 0, -40, 60, 0)));
		keyFrames.add(new KeyFrame(-200, new AnimKey(-160, 0, -40, 60, 255)));
		keyFrames.add(new KeyFrame(-100, new AnimKey(-65, 0, -40, 60, 255)));
		keyFrames.add(new KeyFrame(0, new AnimKey(-15, 0, 0, 0, 255)));
		keyFrames.add(new KeyFrame(100, new AnimKey(60, 0, -40, 60, 255)));
		keyFrames.add(new KeyFrame(200, new AnimKey(80, 0, -40, 60, 255)));
		keyFrames.add(new KeyFrame(300, new AnimKey(100, 0, -40, 60, 255)));
		keyFrames.add(new KeyFrame(400, new AnimKey(120, 0, -40, 60, 100)));
		keyFrames.add(new KeyFrame(500, new AnimKey(140, 0, -40, 60, 64)));
		keyFrames.add(new KeyFrame(600, new AnimKey(160, 0, -40, 60, 0)));

		return keyFrames;
	}

	/**
	 * Builds a nine-argument table that mirrors around key 0. Each positive key repeats its
	 * negative twin with only the first argument's sign flipped. The eighth argument is -50
	 * throughout, and the last falls from 255 at the centre to 0 at both ends.
	 */
	public ArrayList<KeyFrame> getRoundKeyFrames() {
		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
		keyFrames.add(new KeyFrame(-600, new AnimKey(-140, -68, -50, 90,
				0, 0, 0, -50, 0)));
		keyFrames.add(new KeyFrame(-500, new AnimKey(-135, -65, -50, 87,
				0, 0, 0, -50, 64)));
		keyFrames.add(new KeyFrame(-400, new AnimKey(-120, -62, -40, 85,
				0, 0, 0, -50, 77)));
		// The fourth argument drops sharply here, from 85 at -400 to 35 at -300, whereas the other
		// arguments change gradually.
		keyFrames.add(new KeyFrame(-300, new AnimKey(-100, -60, -30, 35,
				0, 0, 0, -50, 127)));
		keyFrames.add(new KeyFrame(-200, new AnimKey(-80, -58, -20, 15,
				0, 0, 0, -50, 153)));
		keyFrames.add(new KeyFrame(-100, new AnimKey(-50, -54, -10, 10,
				0, 0, 0, -50, 204)));
		// The centre key keeps a second argument of -50 and a fourth of 5, so it is not an
		// all-zero entry like the centre keys of several other tables.
		keyFrames.add(new KeyFrame(0, new AnimKey(0, -50, 0, 5,
				0, 0, 0, -50, 255)));
		keyFrames.add(new KeyFrame(100, new AnimKey(50, -54, -10, 10,
				0, 0, 0, -50, 204)));
		keyFrames.add(new KeyFrame(200, new AnimKey(80, -58, -20, 15,
				0, 0, 0, -50, 153)));
		keyFrames.add(new KeyFrame(300, new AnimKey(100, -60, -30, 35,
				0, 0, 0, -50, 127)));
		keyFrames.add(new KeyFrame(400, new AnimKey(120, -62, -40, 85,
				0, 0, 0, -50, 77)));
		keyFrames.add(new KeyFrame(500, new AnimKey(135, -65, -50, 87,
				0, 0, 0, -50, 64)));
		keyFrames.add(new KeyFrame(600, new AnimKey(140, -68, -50, 90,
				0, 0, 0, -50, 0)));
		return keyFrames;
	}

	/**
	 * Every key from -600 to -200 holds the same four-argument value, so that whole side uses one
	 * fixed entry. From -100 onward the six-argument form is used, with -50 in the fifth slot.
	 */
	public ArrayList<KeyFrame> getTurnOver1KeyFrames() {
		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
		keyFrames.add(new KeyFrame(-600, new AnimKey(-150, 0, 0, -180)));
		keyFrames.add(new KeyFrame(-500, new AnimKey(-150, 0, 0, -180)));
		keyFrames.add(new KeyFrame(-400, new AnimKey(-150, 0, 0, -180)));
		keyFrames.add(new KeyFrame(-300, new AnimKey(-150, 0, 0, -180)));
		keyFrames.add(new KeyFrame(-200, new AnimKey(-150, 0, 0, -180)));
		// Between -200 and -100 the first argument jumps from -150 to -50 while the fourth stays
		// at -180. The fourth reaches 0 only at key 0.
		keyFrames.add(new KeyFrame(-100, new AnimKey(-50, 0, 0, -180, -50,
				0)));

		// From here the keys come in pairs 50 apart with identical values, such as 0 and 50, so
		// anything blended between a pair stays fixed. The first argument advances by 25 across
		// each gap that follows, for example from -50 at 50 to -25 at 100.
		keyFrames.add(new KeyFrame(0, new AnimKey(-50, 0, 0, 0, -50, 0)));
		keyFrames.add(new KeyFrame(50, new AnimKey(-50, 0, 0, 0, -50, 0)));

		// The fourth argument settles at -10 from key 100 to the end.
		keyFrames.add(new KeyFrame(100, new AnimKey(-25, 0, 0, -10, -50,
				0)));
		keyFrames.add(new KeyFrame(150, new AnimKey(-25, 0, 0, -10, -50,
				0)));

		keyFrames.add(new KeyFrame(200, new AnimKey(0, 0, 0, -10, -50, 0)));
		keyFrames.add(new KeyFrame(250, new AnimKey(0, 0, 0, -10, -50, 0)));

		keyFrames.add(new KeyFrame(300, new AnimKey(25, 0, 0, -10, -50, 0)));
		keyFrames.add(new KeyFrame(350, new AnimKey(25, 0, 0, -10, -50, 0)));

		keyFrames.add(new KeyFrame(400, new AnimKey(50, 0, 0, -10, -50, 0)));
		keyFrames.add(new KeyFrame(450, new AnimKey(50, 0, 0, -10, -50, 0)));

		keyFrames.add(new KeyFrame(500, new AnimKey(75, 0, 0, -10, -50, 0)));
		keyFrames.add(new KeyFrame(550, new AnimKey(75, 0, 0, -10, -50, 0)));

		// The final key has no paired duplicate and ends the table at first argument 100.
		keyFrames.add(new KeyFrame(600, new AnimKey(100, 0, 0, -10, -50, 0)));

		return keyFrames;
	}

	/**
	 * Holds one value from -600 to -100, then turns the fourth argument from -120 through -90 at
	 * -50 to 0 at key 0. On the positive side it moves the first and third arguments in paired
	 * keys.
	 */
	public ArrayList<KeyFrame> getTurnOver2KeyFrames() {
		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
		keyFrames.add(new KeyFrame(-600, new AnimKey(-50, 0, 0, -120, -50,
				0)));
		keyFrames.add(new KeyFrame(-500, new AnimKey(-50, 0, 0, -120, -50,
				0)));
		keyFrames.add(new KeyFrame(-400, new AnimKey(-50, 0, 0, -120, -50,
				0)));
		keyFrames.add(new KeyFrame(-300, new AnimKey(-50, 0, 0, -120, -50,
				0)));
		keyFrames.add(new KeyFrame(-200, new AnimKey(-50, 0, 0, -120, -50,
				0)));
		keyFrames.add(new KeyFrame(-100, new AnimKey(-50, 0, 0, -120, -50,
				0)));

		keyFrames.add(new KeyFrame(-50, new AnimKey(-50, 0, 0, -90, -50, 0)));

		keyFrames.add(new KeyFrame(0, new AnimKey(-50, 0, 0, 0, -50, 0)));
		keyFrames.add(new KeyFrame(50, new AnimKey(-50, 0, 0, 0, -50, 0)));

		// Each pair 50 apart repeats its value. Between pairs the first argument grows by 40 and
		// the third falls by 40, so at 600 they reach 190 and -240.
		keyFrames.add(new KeyFrame(100, new AnimKey(-10, 0, -40, 0, -50, 0)));
		keyFrames.add(new KeyFrame(150, new AnimKey(-10, 0, -40, 0, -50, 0)));

		keyFrames.add(new KeyFrame(200, new AnimKey(30, 0, -80, 0, -50, 0)));
		keyFrames.add(new KeyFrame(250, new AnimKey(30, 0, -80, 0, -50, 0)));

		keyFrames.add(new KeyFrame(300, new AnimKey(70, 0, -120, 0, -50, 0)));
		keyFrames.add(new KeyFrame(350, new AnimKey(70, 0, -120, 0, -50, 0)));

		keyFrames
				.add(new KeyFrame(400, new AnimKey(110, 0, -160, 0, -50, 0)));
		keyFrames
				.add(new KeyFrame(450, new AnimKey(110, 0, -160, 0, -50, 0)));

		keyFrames
				.add(new KeyFrame(500, new AnimKey(150, 0, -200, 0, -50, 0)));
		keyFrames
				.add(new KeyFrame(550, new AnimKey(150, 0, -200, 0, -50, 0)));

		keyFrames.add(new KeyFrame(600, new AnimKey(190, 0, -240, 0, -50, 0)));

		return keyFrames;
	}

	/**
	 * Builds a dense table, with keys 10 apart over much of the range. Its fourth argument sits at
	 * 80 or -80 on every hundred-unit key except 0, alternating sign, and passes near zero halfway
	 * between. Most positive keys mirror their negative twins, with the first and fourth arguments
	 * negated and the third kept. The ends at ±500 and ±600 differ in their third argument: 43
	 * against 50.
	 */
	public ArrayList<KeyFrame> getAccordian1KeyFrames() {
		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
		keyFrames.add(new KeyFrame(-600, new AnimKey(-600, 0, 43, -80)));
		keyFrames.add(new KeyFrame(-500, new AnimKey(-153, 0, 43, 80)));
		keyFrames.add(new KeyFrame(-410, new AnimKey(-250.7f, 0, 49.25f,
				-62.93f)));
		keyFrames
				.add(new KeyFrame(-400, new AnimKey(-128, 0, 50, -80)));
		keyFrames.add(new KeyFrame(-390, new AnimKey(-210, 0, 51.33f,
				-65.07f)));
		keyFrames
				.add(new KeyFrame(-350, new AnimKey(-350, 0, 57.14f, -0.0f)));
		keyFrames
				.add(new KeyFrame(-310, new AnimKey(-190, 0, 50, 62.93f)));
		keyFrames.add(new KeyFrame(-300, new AnimKey(-103, 0, 50, 80)));
		keyFrames.add(new KeyFrame(-290, new AnimKey(-153, 0, 51.04f,
				64.47f)));
		keyFrames.add(new KeyFrame(-280, new AnimKey(-194, 0, 52.08f,
				48.95f)));
		keyFrames
				.add(new KeyFrame(-270, new AnimKey(-227, 0, 53.12f, 33.43f)));
		keyFrames.add(new KeyFrame(-260, new AnimKey(-253, 0, 54.16f,
				17.91f)));
		keyFrames
				.add(new KeyFrame(-250, new AnimKey(-252, 0, 55.29f, 1.07f)));
		keyFrames
				.add(new KeyFrame(-240, new AnimKey(-245, 0, 56.43f, -16.0f)));
		keyFrames
				.add(new KeyFrame(-230, new AnimKey(-230, 0, 57.5f, -32.0f)));
		keyFrames
				.add(new KeyFrame(-220, new AnimKey(-196, 0, 58.57f, -48.0f)));
		keyFrames.add(new KeyFrame(-210, new AnimKey(-144, 0, 50, -64.0f)));
		// Worked example of the swing: from -80 at -200 the fourth argument rises by 16 per
		// 10-unit key, through -64 at -190 and 0 at -150, to 80 at -100.
		keyFrames.add(new KeyFrame(-200, new AnimKey(-84, 0, 50, -80.0f)));
		keyFrames
				.add(new KeyFrame(-190, new AnimKey(-107, 0, 51.42f, -64.0f)));
		keyFrames
				.add(new KeyFrame(-180, new AnimKey(-124, 0, 52.85f, -48.0f)));
		keyFrames.add(new KeyFrame(-170, new AnimKey(-137, 0, 54.28f,
				-32.0f)));
		keyFrames
				.add(new KeyFrame(-160, new AnimKey(-143, 0, 55.71f, -16.0f)));
		keyFrames.add(new KeyFrame(-150, new AnimKey(-142, 0, 57.14f, -0.0f)));
		keyFrames
				.add(new KeyFrame(-140, new AnimKey(-135, 0, 58.57f, 16.0f)));
		keyFrames.add(new KeyFrame(-130, new AnimKey(-124, 0, 60, 32.0f)));
		keyFrames.add(new KeyFrame(-120, new AnimKey(-106, 0, 60, 48.0f)));
		keyFrames.add(new KeyFrame(-110, new AnimKey(-84, 0, 55, 64.0f)));
		keyFrames.add(new KeyFrame(-100, new AnimKey(-60, 0, 50, 80.0f)));
		// Near the centre the keys tighten to 25 apart. The third and fourth arguments scale
		// roughly with the key, for example 12.83 and 20.54 at -25 against 50 and 80 at -100.
		keyFrames.add(new KeyFrame(-50, new AnimKey(-38, 0, 25.33f, 40.53f)));
		keyFrames.add(new KeyFrame(-25, new AnimKey(-23, 0, 12.83f, 20.54f)));
		// The centre key is all zeros.
		keyFrames.add(new KeyFrame(0, new AnimKey(0, 0, 0, 0)));
		keyFrames.add(new KeyFrame(25, new AnimKey(23, 0, 12.83f, -20.54f)));
		keyFrames.add(new KeyFrame(50, new AnimKey(38, 0, 25.33f, -40.53f)));
		keyFrames.add(new KeyFrame(100, new AnimKey(60, 0, 50, -80.0f)));
		keyFrames.add(new KeyFrame(110, new AnimKey(84, 0, 55, -64.0f)));
		keyFrames.add(new KeyFrame(120, new AnimKey(106, 0, 60, -48.0f)));
		keyFrames.add(new KeyFrame(130, new AnimKey(124, 0, 60, -32.0f)));
		keyFrames.add(new KeyFrame(140, new AnimKey(135, 0, 58.57f, -16.0f)));
		keyFrames.add(new KeyFrame(150, new AnimKey(142, 0, 57.14f, -0.0f)));
		keyFrames.add(new KeyFrame(160, new AnimKey(143, 0, 55.71f, 16.0f)));
		keyFrames
				.add(new KeyFrame(170, new AnimKey(137, 0, 54.28f, 32.0f)));
		keyFrames.add(new KeyFrame(180, new AnimKey(124, 0, 52.85f, 48.0f)));
		keyFrames
				.add(new KeyFrame(190, new AnimKey(107, 0, 51.42f, 64.0f)));
		keyFrames.add(new KeyFrame(200, new AnimKey(84, 0, 50, 80.0f)));
		keyFrames.add(new KeyFrame(210, new AnimKey(144, 0, 50, 64.0f)));
		keyFrames
				.add(new KeyFrame(220, new AnimKey(196, 0, 58.57f, 48.0f)));
		keyFrames.add(new KeyFrame(230, new AnimKey(230, 0, 57.5f, 32.0f)));
		keyFrames.add(new KeyFrame(240, new AnimKey(245, 0, 56.43f, 16.0f)));
		keyFrames.add(new KeyFrame(250, new AnimKey(252, 0, 55.29f, -1.07f)));
		keyFrames.add(new KeyFrame(260, new AnimKey(253, 0, 54.16f,
				-17.91f)));
		keyFrames
				.add(new KeyFrame(270, new AnimKey(227, 0, 53.12f, -33.43f)));
		keyFrames.add(new KeyFrame(280, new AnimKey(194, 0, 52.08f,
				-48.95f)));
		keyFrames
				.add(new KeyFrame(290, new AnimKey(153, 0, 51.04f, -64.47f)));
		keyFrames.add(new KeyFrame(300, new AnimKey(103, 0, 50, -80.0f)));
		keyFrames.add(new KeyFrame(310, new AnimKey(190, 0, 50, -62.93f)));
		keyFrames
				.add(new KeyFrame(350, new AnimKey(350, 0, 57.14f, 0)));
		// The outer positive keys are spaced unevenly, 40 then 10 apart, with the first argument
		// peaking at 350 on key 350.
		keyFrames.add(new KeyFrame(390, new AnimKey(210, 0, 51.33f, 65.07f)));
		keyFrames.add(new KeyFrame(400, new AnimKey(128, 0, 50, 80.0f)));
		keyFrames
				.add(new KeyFrame(410, new AnimKey(250.7f, 0, 49.25f, 62.93f)));
		keyFrames.add(new KeyFrame(500, new AnimKey(153, 0, 50, -80)));
		keyFrames.add(new KeyFrame(600, new AnimKey(600, 0, 50, 80)));

		return keyFrames;
	}

	/**
	 * Builds a companion to the Accordian1 table. At many keys its third argument is written as 50
	 * minus the Accordian1 value at the same key, and its fourth has the opposite sign. So key 0
	 * holds 50 in the third slot where Accordian1 holds 0, and at -100 it holds 0 and -80 where
	 * Accordian1 holds 50 and 80.
	 */
	public ArrayList<KeyFrame> getAccordian2KeyFrames() {
		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();

		keyFrames.add(new KeyFrame(-600, new AnimKey(-600, 0, 50 - 43, 80)));
		keyFrames.add(new KeyFrame(-500, new AnimKey(-153, 0, 50 - 43, -80)));

		// Keys at -450 and 450, absent from Accordian1, put the fourth argument at 0 between the
		// swings at ±500 and ±410.
		keyFrames.add(new KeyFrame(-450, new AnimKey(-450, 0, 50 - 49.25f, 0)));
		keyFrames.add(new KeyFrame(-410, new AnimKey(-227, 0, 50 - 49.25f,
				62.93f)));

		keyFrames.add(new KeyFrame(-400, new AnimKey(-120.5f, 0, 0, 80)));
		keyFrames.add(new KeyFrame(-390, new AnimKey(-185, 0, -1.33f,
				65.07f)));

		keyFrames.add(new KeyFrame(-350, new AnimKey(-420, 0, -7.14f, 0)));

		keyFrames.add(new KeyFrame(-310, new AnimKey(-185, 0, 0, -62.93f)));
		keyFrames.add(new KeyFrame(-300, new AnimKey(-104.5f, 0, 0, -80)));
		keyFrames.add(new KeyFrame(-290, new AnimKey(-146, 0, -1.04f,
				-64.47f)));
		keyFrames.add(new KeyFrame(-280, new AnimKey(-180, 0, -2.08f,
				-48.95f)));
		keyFrames.add(new KeyFrame(-270, new AnimKey(-207, 0, -3.12f,
				-33.43f)));
		keyFrames.add(new KeyFrame(-260, new AnimKey(-220, 0, -4.16f,
				-17.91f)));
		keyFrames.add(new KeyFrame(-250, new AnimKey(-224.5f, 0, -5.29f,
				-1.07f)));
		keyFrames.add(new KeyFrame(-240, new AnimKey(-220, 0, -6.43f,
				16.0f)));
		keyFrames.add(new KeyFrame(-230,
				new AnimKey(-200, 0, 50 - 57.5f, 32.0f)));
		keyFrames.add(new KeyFrame(-220,
				new AnimKey(-170, 0, -8.57f, 48.0f)));
		keyFrames.add(new KeyFrame(-210, new AnimKey(-133, 0, 0, 64.0f)));
		keyFrames.add(new KeyFrame(-200, new AnimKey(-84, 0, 0, 80.0f)));
		keyFrames.add(new KeyFrame(-190,
				new AnimKey(-96, 0, -1.42f, 64.0f)));
		keyFrames.add(new KeyFrame(-180, new AnimKey(-107, 0, -2.85f,
				48.0f)));
		keyFrames.add(new KeyFrame(-170, new AnimKey(-116, 0, -4.28f,
				32.0f)));
		keyFrames.add(new KeyFrame(-160, new AnimKey(-121, 0, -5.71f,
				16.0f)));
		keyFrames.add(new KeyFrame(-150, new AnimKey(-125, 0, -7.14f, 0)));
		// Not every key keeps the Accordian1 relation: here the fourth argument is -12, where
		// Accordian1 has 16 at the same key.
		keyFrames.add(new KeyFrame(-140, new AnimKey(-127.5f, 0, -9.7f,
				-12.0f)));
		keyFrames.add(new KeyFrame(-130, new AnimKey(-122, 0, 50 - 61,
				-32.0f)));
		keyFrames.add(new KeyFrame(-120, new AnimKey(-109.5f, 0, 50 - 61,
				-48.0f)));
		keyFrames.add(new KeyFrame(-110, new AnimKey(-92, 0, 50 - 57,
				-62.93f)));
		keyFrames.add(new KeyFrame(-100, new AnimKey(-68, 0, 0, -80.0f)));
		// Extra keys at ±40 fill in the approach to the centre. The third argument climbs toward
		// 50 as the key nears 0: 24.67 at -50, 29.67 at -40 and 37.17 at -25.
		keyFrames.add(new KeyFrame(-50, new AnimKey(-41.5f, 0, 24.67f,
				-46.23f)));
		keyFrames.add(new KeyFrame(-40, new AnimKey(-37.4f, 0, 29.67f,
				-35.95f)));
		keyFrames.add(new KeyFrame(-25,
				new AnimKey(-27, 0, 37.17f, -20.54f)));

		keyFrames.add(new KeyFrame(0, new AnimKey(0, 0, 50, 0)));

		keyFrames.add(new KeyFrame(25, new AnimKey(27, 0, 37.17f, 20.54f)));
		keyFrames.add(new KeyFrame(40,
				new AnimKey(37.4f, 0, 29.67f, 35.95f)));
		keyFrames.add(new KeyFrame(50,
				new AnimKey(41.5f, 0, 24.67f, 46.23f)));
		keyFrames.add(new KeyFrame(100, new AnimKey(68, 0, 0, 80.0f)));
		keyFrames
				.add(new KeyFrame(110, new AnimKey(92, 0, 50 - 57, 62.93f)));
		keyFrames
				.add(new KeyFrame(120,
						new AnimKey(109.5f, 0, 50 - 61, 48.0f)));
		keyFrames.add(new KeyFrame(130, new AnimKey(122, 0, 50 - 61,
				32.0f)));
		keyFrames.add(new KeyFrame(140,
				new AnimKey(127.5f, 0, -9.7f, 12.0f)));
		keyFrames.add(new KeyFrame(150, new AnimKey(125, 0, -7.14f, 0)));
		keyFrames.add(new KeyFrame(160, new AnimKey(121, 0, -5.71f,
				-16.0f)));
		keyFrames.add(new KeyFrame(170, new AnimKey(116, 0, -4.28f,
				-32.0f)));
		keyFrames.add(new KeyFrame(180, new AnimKey(107, 0, -2.85f,
				-48.0f)));
		keyFrames.add(new KeyFrame(190,
				new AnimKey(96, 0, -1.42f, -64.0f)));
		keyFrames.add(new KeyFrame(200, new AnimKey(84, 0, 0, -80.0f)));
		keyFrames.add(new KeyFrame(210, new AnimKey(133, 0, 0, -64.0f)));
		keyFrames.add(new KeyFrame(220, new AnimKey(170, 0, -8.57f,
				-48.0f)));
		keyFrames.add(new KeyFrame(230, new AnimKey(200, 0, 50 - 57.5f,
				-32.0f)));
		keyFrames.add(new KeyFrame(240, new AnimKey(220, 0, -6.43f,
				-16.0f)));
		keyFrames.add(new KeyFrame(250, new AnimKey(224.5f, 0, -5.29f,
				1.07f)));
		keyFrames.add(new KeyFrame(260, new AnimKey(220, 0, -4.16f,
				17.91f)));
		keyFrames.add(new KeyFrame(270, new AnimKey(207, 0, -3.12f,
				33.43f)));
		keyFrames.add(new KeyFrame(280, new AnimKey(180, 0, -2.08f,
				48.95f)));
		keyFrames.add(new KeyFrame(290, new AnimKey(146, 0, -1.04f,
				64.47f)));
		keyFrames.add(new KeyFrame(300, new AnimKey(104.5f, 0, 0, 80.0f)));
		keyFrames.add(new KeyFrame(310, new AnimKey(185, 0, 0, 62.93f)));

		keyFrames.add(new KeyFrame(350, new AnimKey(420, 0, -7.14f, 0)));

		keyFrames
				.add(new KeyFrame(390, new AnimKey(185, 0, -1.33f,
						-65.07f)));
		keyFrames.add(new KeyFrame(400, new AnimKey(120.5f, 0, 0, -80)));
		keyFrames.add(new KeyFrame(410, new AnimKey(227, 0, 50 - 49.25f,
				-62.93f)));

		keyFrames.add(new KeyFrame(450, new AnimKey(450, 0, 50 - 49.25f, 0)));

		// The last two keys write their third argument as 50 - 50, so it is 0 at 500 and 600,
		// while -500 and -600 hold 7.
		keyFrames.add(new KeyFrame(500, new AnimKey(153, 0, 50 - 50, 80)));
		keyFrames.add(new KeyFrame(600, new AnimKey(600, 0, 50 - 50, -80)));

		return keyFrames;
	}

	/**
	 * Builds a symmetric table in which key 0 is all zeros. Every other key has third argument
	 * -40, and fourth argument 60 on the negative side or -60 on the positive side.
	 */
	public ArrayList<KeyFrame> getCoverFlowKeyFrames() {
		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
		keyFrames.add(new KeyFrame(-600, new AnimKey(-170, 0, -40, 60)));
		keyFrames.add(new KeyFrame(-500, new AnimKey(-150, 0, -40, 60)));
		keyFrames.add(new KeyFrame(-400, new AnimKey(-130, 0, -40, 60)));
		keyFrames.add(new KeyFrame(-300, new AnimKey(-110, 0, -40, 60)));
		keyFrames.add(new KeyFrame(-200, new AnimKey(-90, 0, -40, 60)));
		// The first argument jumps by 70 between key 0 and ±100, then changes by only 20 per 100
		// key units out to ±170.
		keyFrames.add(new KeyFrame(-100, new AnimKey(-70, 0, -40, 60)));
		keyFrames.add(new KeyFrame(0, new AnimKey(0, 0, 0, 0)));
		keyFrames.add(new KeyFrame(100, new AnimKey(70, 0, -40, -60)));
		keyFrames.add(new KeyFrame(200, new AnimKey(90, 0, -40, -60)));
		keyFrames.add(new KeyFrame(300, new AnimKey(110, 0, -40, -60)));
		keyFrames.add(new KeyFrame(400, new AnimKey(130, 0, -40, -60)));
		keyFrames.add(new KeyFrame(500, new AnimKey(150, 0, -40, -60)));
		keyFrames.add(new KeyFrame(600, new AnimKey(170, 0, -40, -60)));

		return keyFrames;
	}

	/**
	 * Places keys from -400 to 400 on a circle of radius 190.98593. The first argument is the
	 * cosine times the radius, negated on the negative side, and the third is the radius minus the
	 * sine times the radius. The fourth argument steps by 30 per 100 key units. At ±500 and ±600
	 * the points leave the circle: the first argument equals the key and the third is 0.
	 */
	public ArrayList<KeyFrame> getConcaveKeyFrames() {
		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
		keyFrames.add(new KeyFrame(-600,
				new AnimKey(-600, 0, 0, 90)));
		keyFrames.add(new KeyFrame(-500,
				new AnimKey(-500, 0, 0, 90)));
		// Worked example: at -400 the angle is -30 degrees, so the first argument is about 0.866 ×
		// -190.98593 = -165.40 and the third is 190.98593 + 0.5 × 190.98593 = 286.48, with the
		// fourth at 120.
		keyFrames.add(new KeyFrame(-400,
				new AnimKey(COS_30 * -190.98593f, 0, 190.98593f - SIN_30
						* 190.98593f, 120f)));
		keyFrames.add(new KeyFrame(-300,
				new AnimKey(COS0 * -190.98593f, 0, 190.98593f - SIN0
						* 190.98593f, 90f)));
		// At -200 the angle is 30 degrees, giving a first argument of about -165.40 and a third of
		// 190.98593 - 95.49 = 95.49. At -300 the zero angle gives -190.98593 and 190.98593.
		keyFrames
				.add(new KeyFrame(-200, new AnimKey(COS30 * -190.98593f, 0,
						190.98593f - SIN30 * 190.98593f, 60f)));
		keyFrames.add(new KeyFrame(-100,
				new AnimKey(COS60 * -190.98593f, 0, 190.98593f - SIN60
						* 190.98593f, 30f)));
		// The all-zero centre matches what the circle formula gives at 90 degrees, a cosine of 0
		// and the radius minus the radius, so this point lies on the same circle.
		keyFrames.add(new KeyFrame(0,
				new AnimKey(0, 0, 0, 0)));
		keyFrames.add(new KeyFrame(100,
				new AnimKey(COS60 * 190.98593f, 0, 190.98593f - SIN60
						* 190.98593f, -30f)));
		keyFrames.add(new KeyFrame(200,
				new AnimKey(COS30 * 190.98593f, 0, 190.98593f - SIN30
						* 190.98593f, -60f)));
		keyFrames.add(new KeyFrame(300,
				new AnimKey(COS0 * 190.98593f, 0, 190.98593f - SIN0
						* 190.98593f, -90f)));
		keyFrames.add(new KeyFrame(400,
				new AnimKey(COS_30 * 190.98593f, 0, 190.98593f - SIN_30
						* 190.98593f, -120f)));
		keyFrames.add(new KeyFrame(500,
				new AnimKey(500, 0, 0, -90)));
		keyFrames.add(new KeyFrame(600,
				new AnimKey(600, 0, 0, -90)));

		return keyFrames;
	}

	/**
	 * Uses a circle of the same radius curving the other way: the third argument is the sine times
	 * the radius plus -240.98593. The fourth argument runs from -180 to 180 in steps of 30.
	 */
	public ArrayList<KeyFrame> getConvexKeyFrames() {
		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
		// Worked example: at -600 SIN_90 is -1, so the third argument is -190.98593 - 240.98593 =
		// -431.97. The first argument is nearly zero because COS_90 is tiny.
		keyFrames
				.add(new KeyFrame(-600, new AnimKey(COS_90 * -190.98593f, 0,
						SIN_90 * 190.98593f + -240.98593f, -180f)));
		keyFrames
				.add(new KeyFrame(-500, new AnimKey(COS_60 * -190.98593f, 0,
						SIN_60 * 190.98593f + -240.98593f, -150f)));
		// COS30 is used here with SIN_30, and since cosine is even it equals COS_30. The first
		// argument is about -165.40 and the third is -95.49 - 240.98593 = -336.48.
		keyFrames
				.add(new KeyFrame(-400, new AnimKey(COS30 * -190.98593f, 0,
						SIN_30 * 190.98593f + -240.98593f, -120f)));
		keyFrames
				.add(new KeyFrame(-300, new AnimKey(COS0 * -190.98593f, 0,
						SIN0 * 190.98593f + -240.98593f, -90f)));
		keyFrames
				.add(new KeyFrame(-200, new AnimKey(COS30 * -190.98593f, 0,
						SIN30 * 190.98593f + -240.98593f, -60f)));
		// At -100 the third argument is 165.40 - 240.98593 = -75.59. The all-zero centre does not
		// lie on this circle, since 90 degrees would give a third argument of -50.
		keyFrames
				.add(new KeyFrame(-100, new AnimKey(COS60 * -190.98593f, 0,
						SIN60 * 190.98593f + -240.98593f, -30f)));
		keyFrames.add(new KeyFrame(0,
				new AnimKey(0, 0, 0, 0)));
		keyFrames
				.add(new KeyFrame(100, new AnimKey(COS60 * 190.98593f, 0,
						SIN60 * 190.98593f + -240.98593f, 30f)));
		keyFrames
				.add(new KeyFrame(200, new AnimKey(COS30 * 190.98593f, 0,
						SIN30 * 190.98593f + -240.98593f, 60f)));
		keyFrames
				.add(new KeyFrame(300, new AnimKey(COS0 * 190.98593f, 0, SIN0
						* 190.98593f + -240.98593f, 90f)));
		keyFrames
				.add(new KeyFrame(400, new AnimKey(COS30 * 190.98593f, 0,
						SIN_30 * 190.98593f + -240.98593f, 120f)));
		keyFrames
				.add(new KeyFrame(500, new AnimKey(COS_60 * 190.98593f, 0,
						SIN_60 * 190.98593f + -240.98593f, 150f)));
		keyFrames
				.add(new KeyFrame(600, new AnimKey(COS_90 * 190.98593f, 0,
						SIN_90 * 190.98593f + -240.98593f, 180f)));

		return keyFrames;
	}

	/**
	 * Reuses the convex circle for the first, third and fourth arguments. It adds a second
	 * argument equal to the key divided by 5, from -120 at -600 to 120 at 600.
	 */
	public ArrayList<KeyFrame> getSpiralKeyFrames() {
		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
		keyFrames
				.add(new KeyFrame(-600, new AnimKey(COS_90 * -190.98593f, -120,
						SIN_90 * 190.98593f + -240.98593f, -180f)));
		keyFrames
				.add(new KeyFrame(-500, new AnimKey(COS_60 * -190.98593f, -100,
						SIN_60 * 190.98593f + -240.98593f, -150f)));
		keyFrames
				.add(new KeyFrame(-400, new AnimKey(COS30 * -190.98593f, -80,
						SIN_30 * 190.98593f + -240.98593f, -120f)));
		keyFrames
				.add(new KeyFrame(-300, new AnimKey(COS0 * -190.98593f, -60,
						SIN0 * 190.98593f + -240.98593f, -90f)));
		keyFrames
				.add(new KeyFrame(-200, new AnimKey(COS30 * -190.98593f, -40,
						SIN30 * 190.98593f + -240.98593f, -60f)));
		keyFrames
				.add(new KeyFrame(-100, new AnimKey(COS60 * -190.98593f, -20,
						SIN60 * 190.98593f + -240.98593f, -30f)));
		keyFrames.add(new KeyFrame(0,
				new AnimKey(0, 0, 0, 0)));
		keyFrames
				.add(new KeyFrame(100, new AnimKey(COS60 * 190.98593f, 20,
						SIN60 * 190.98593f + -240.98593f, 30f)));
		keyFrames
				.add(new KeyFrame(200, new AnimKey(COS30 * 190.98593f, 40,
						SIN30 * 190.98593f + -240.98593f, 60f)));
		keyFrames
				.add(new KeyFrame(300, new AnimKey(COS0 * 190.98593f, 60, SIN0
						* 190.98593f + -240.98593f, 90f)));
		keyFrames
				.add(new KeyFrame(400, new AnimKey(COS30 * 190.98593f, 80,
						SIN_30 * 190.98593f + -240.98593f, 120f)));
		keyFrames
				.add(new KeyFrame(500, new AnimKey(COS_60 * 190.98593f, 100,
						SIN_60 * 190.98593f + -240.98593f, 150f)));
		keyFrames
				.add(new KeyFrame(600, new AnimKey(COS_90 * 190.98593f, 120,
						SIN_90 * 190.98593f + -240.98593f, 180f)));

		return keyFrames;
	}

	/**
	 * Builds a staircase: the third argument drops by dz for each 100 key units away from the
	 * centre, while the first argument moves only over the first two steps and then stays fixed.
	 */
	public ArrayList<KeyFrame> getStairsKeyFrames() {
		// horizontal step factor and depth per step
		float dw = (float) Math.sin(Math.toRadians(65));
		// dw is about 0.906 and dz about 70.71, so at ±100 the first argument is ±90.63 and the
		// third is -70.71.
		float dz = 100 * (float) Math.sin(Math.toRadians(45));

		ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();
		// From -200 outward the first argument is fixed at -200 × 0.906 + 50 = -131.26. The third
		// goes from -141.42 at -200 down to -353.55 at -500, and -600 repeats -500, so the
		// staircase stops deepening past -500.
		keyFrames.add(new KeyFrame(-600, new AnimKey(-200 * dw
				+ 50, 0, -5 * dz, 0f)));
		keyFrames.add(new KeyFrame(-500, new AnimKey(-200 * dw
				+ 50, 0, -5 * dz, 0f)));
		keyFrames.add(new KeyFrame(-400, new AnimKey(-200 * dw
				+ 50, 0, -4 * dz, 0f)));
		keyFrames.add(new KeyFrame(-300, new AnimKey(-200 * dw
				+ 50, 0, -3 * dz, 0f)));
		keyFrames.add(new KeyFrame(-200, new AnimKey(-200 * dw
				+ 50, 0, -2 * dz, 0f)));
		keyFrames.add(new KeyFrame(-100, new AnimKey(-100 * dw, 0,
				-dz, 0f)));
		keyFrames.add(new KeyFrame(0,
				new AnimKey(0, 0, 0, 0)));
		keyFrames.add(new KeyFrame(100, new AnimKey(100 * dw, 0,
				-dz, 0f)));
		// The positive side mirrors this with the offset subtracted, 181.26 - 50 = 131.26, and
		// likewise stops deepening past 500.
		keyFrames.add(new KeyFrame(200, new AnimKey(200 * dw
				- 50, 0, -2 * dz, 0f)));
		keyFrames.add(new KeyFrame(300, new AnimKey(200 * dw
				- 50, 0, -3 * dz, 0f)));
		keyFrames.add(new KeyFrame(400, new AnimKey(200 * dw
				- 50, 0, -4 * dz, 0f)));
		keyFrames.add(new KeyFrame(500, new AnimKey(200 * dw
				- 50, 0, -5 * dz, 0f)));
		keyFrames.add(new KeyFrame(600, new AnimKey(200 * dw
				- 50, 0, -5 * dz, 0f)));

		return keyFrames;
	}
}

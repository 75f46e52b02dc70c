package com.jallara.engine;

/**
 * Holds the native entry points of the engine; both methods are static, so no instance is needed.
 */
class GL2JNILib {

	/**
	 * @param width
	 *            the current view width
	 * @param height
	 *            the current view height
	 */
	public static native void init(int width, int height);

	/**
	 * Takes no arguments and is declared after init in this class.
	 */
	public static native void step();
}

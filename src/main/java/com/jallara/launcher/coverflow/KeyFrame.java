/*
 * Pairs an AnimKey pose with the int key it belongs at.
 */
package com.jallara.launcher.coverflow;

class KeyFrame {
	int key;
	AnimKey value;
	public KeyFrame(int key, AnimKey value) {
		this.key = key;
		this.value = value;
	}
}

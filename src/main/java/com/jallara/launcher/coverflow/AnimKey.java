/*
 * One pose for a cover-flow animation: position, rotations about three axes, a pivot point and an
 * alpha. Each constructor that takes arguments sets every field, giving 0 to any rotation or pivot
 * it does not take and 255 to alpha.
 */
package com.jallara.launcher.coverflow;

class AnimKey {
	float x;
	float y;
	float z;
    float rx;
	float ry;
	float rz;
	float pivotx;
	float pivoty;
	int alpha;    // 투명도
	/**
	 * Unlike the other constructors, this one leaves alpha at 0 rather than 255, along with every
	 * other field.
	 */
	public AnimKey() {
		
	}
	public AnimKey(float x, float y, float z, float ry) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.ry = ry;
		rx = 0;
		rz = 0;
		pivotx = 0;
		pivoty = 0;
		alpha = 255;
	}
	
	/**
	 * Same as the four-argument form, except that alpha is given.
	 */
	public AnimKey(float x, float y, float z, float ry, int alpha) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.ry = ry;
		rx = 0;
		rz = 0;
		pivotx = 0;
		pivoty = 0;
		this.alpha = alpha;
	}

	public AnimKey(float x, float y, float z, float ry, float pivotx, float pivoty) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.ry = ry;
		rx = 0;
		rz = 0;
		this.pivotx = pivotx;
		this.pivoty = pivoty;
		alpha = 255;
	}

	public AnimKey(float x, float y, float z, float rx, float ry, float rz, float pivotx, float pivoty) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.rx = rx;
		this.ry = ry;
		this.rz = rz;
		this.pivotx = pivotx;
		this.pivoty = pivoty;
		alpha = 255;
	}
	
	public AnimKey(float x, float y, float z, float rx, float ry, float rz, float pivotx, float pivoty, int alpha) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.rx = rx;
		this.ry = ry;
		this.rz = rz;
		this.pivotx = pivotx;
		this.pivoty = pivoty;
		this.alpha = alpha;
	}
}

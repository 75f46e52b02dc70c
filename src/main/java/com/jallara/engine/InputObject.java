package com.jallara.engine;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * One input event on its way from the UI thread to the renderer. Records are pooled: the
 * renderer hands each one back with returnToPool() once it has been processed.
 */
public class InputObject {
	public static final int EVENT_TYPE_KEY = 1;
	public static final int EVENT_TYPE_TOUCH = 2;
	public static final int EVENT_TYPE_MULTI_TOUCH = 3;

	public static final int ACTION_TOUCH_DOWN = 3;
	public static final int ACTION_TOUCH_MOVE = 4;
	public static final int ACTION_TOUCH_UP = 5;

	/**
	 * Holds at most 64 idle records. The queue is thread-safe, so obtain and returnToPool may be
	 * called from different threads.
	 */
	private static final ArrayBlockingQueue<InputObject> sPool = new ArrayBlockingQueue<InputObject>(64);

	public int eventType;
	public int action;
	public float x;
	public float y;
	public float x2;
	public float y2;

	/**
	 * A pooled record keeps the fields of its last event. A caller must set every field it will
	 * read.
	 */
	public static InputObject obtain() {
		InputObject io = sPool.poll();
		return io != null ? io : new InputObject();
	}

	/**
	 * A full pool drops the record for the garbage collector.
	 */
	public void returnToPool() {
		sPool.offer(this);
	}
}

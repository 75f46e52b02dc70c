package com.jallara.launcher;

/**
 * An action offered for an item on a long press. Id -1 removes the item.
 */
public class EditAction {
	/**
	 * The only id that IconItemInfo.executeAction acts on.
	 */
	public static final int ACTION_REMOVE = -1;

	private final int mId;
	private final CharSequence mTitle;

	public EditAction(int id, CharSequence title) {
		mId = id;
		mTitle = title;
	}

	public int getId() {
		return mId;
	}

	public CharSequence getTitle() {
		return mTitle;
	}
}

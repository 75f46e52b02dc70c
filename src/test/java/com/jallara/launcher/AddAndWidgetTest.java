/*
 * Starts the Launcher activity under Robolectric and drives three features: the add-applications
 * dialog from the menu, the AddApplicationAdapter's limit on checked rows, and widget picking with
 * the long press on a widget. The main looper is idled after each step that posts work, so
 * dialogs, reloads and delayed long presses run before the assertions. addWidget is static and
 * package-visible, so other tests can use it.
 */
package com.jallara.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.jallara.launcher.settings.LauncherSettings.Favorites;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(RobolectricTestRunner.class)
public class AddAndWidgetTest {
	private static Launcher start() {
		// setup() carries the activity through creation to a resumed, visible state, so its pages
		// have sizes.
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	private static ShortcutInfo app(String name) {
		ShortcutInfo app = new ShortcutInfo();
		// The icon is left unset, so ShortcutInfo.getIcon falls back to the icon cache.
		app.intent = new Intent().setComponent(new ComponentName("com.example." + name, "Main"));
		app.title = name;
		return app;
	}

	private static void clickRow(ListView list, String title) {
		// Only rows the list currently shows are searched; each one whose title matches is clicked
		// with its position as its id.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
				list.performItemClick(row, i, i);
			}
		}
	}

	@Test
	public void theAddMenuPutsTheCheckedAppsOnTheCurrentPage() {
		TestSupport.install("com.example.mail", "com.example.mail.Inbox", "Mail");
		TestSupport.install("com.example.maps", "com.example.maps.Map", "Maps");
		Launcher launcher = start();
		CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
		// Database row count before anything is added, used to check that exactly one row is
		// written.
		int rows = DesktopTest.rows(launcher);

		shadowOf(launcher).clickMenuItem(Launcher.MENU_ADD);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView info = (TextView) dialog.findViewById(R.id.info);
		// The default workspace's folder takes one of the page's 16 cells.
		assertEquals("Add applications 0/15", info.getText().toString());
		clickRow((ListView) dialog.findViewById(R.id.applictaion_list), "Mail");
		// Checking Mail uses one of the 15 free places.
		assertEquals("Add applications 1/15", info.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// OK puts the checked app after the folder on the first page and stores one new row.
		assertEquals(List.of("Folder", "Mail"), LauncherStartTest.pageTitles(page));
		assertEquals(rows + 1, DesktopTest.rows(launcher));

		// Cancel adds nothing.
		shadowOf(launcher).clickMenuItem(Launcher.MENU_ADD);
		ShadowLooper.idleMainLooper();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		clickRow((ListView) dialog.findViewById(R.id.applictaion_list), "Maps");
		// Cancel drops the checked Maps row.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Folder", "Mail"), LauncherStartTest.pageTitles(page));
		assertEquals(rows + 1, DesktopTest.rows(launcher));
	}

	@Test
	public void theAdapterKeepsToItsLimitAndGivesTheCheckedIntents() {
		Launcher launcher = start();
		List<ShortcutInfo> apps = new ArrayList<ShortcutInfo>(List.of(app("a"), app("b"), app("c")));
		TextView info = new TextView(launcher);
		// The limit here is one checked app, and the adapter writes its count into info.
		AddApplicationAdapter adapter = new AddApplicationAdapter(launcher, apps, launcher.getIconCache(), 1, info);
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			rows[i] = adapter.getView(i, null, null);
		}

		adapter.onItemClick(null, rows[0], 0, 0);
		adapter.onItemClick(null, rows[1], 1, 1);
		// A check past the limit shows the toast and leaves the list unchanged.
		assertEquals("No more room on this screen.", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(apps.get(0).intent), adapter.getAddedApplicationList());
		assertEquals("Add applications 1/1", info.getText().toString());

		// Unchecking frees the place.
		adapter.onItemClick(null, rows[0], 0, 0);
		adapter.onItemClick(null, rows[2], 2, 2);
		assertEquals(List.of(apps.get(2).intent), adapter.getAddedApplicationList());

		// init(2) empties the checked list and allows two apps.
		adapter.init(2);
		assertTrue(adapter.getAddedApplicationList().isEmpty());
		adapter.onItemClick(null, rows[0], 0, 0);
		adapter.onItemClick(null, rows[1], 1, 1);
		assertEquals(List.of(apps.get(0).intent, apps.get(1).intent), adapter.getAddedApplicationList());
	}

	/** Picks a 2 x 1 widget through the menu; returns its view once the desktop is reloaded. */
	static LauncherAppWidgetHostView addWidget(Launcher launcher) {
		shadowOf(launcher).clickMenuItem(Launcher.MENU_WIDGETS);
		// The menu starts the system widget picker for a result, with a widget id already
		// allocated in the request.
		Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
		int appWidgetId = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
		CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
		// Half the page's width by an eighth of its height, which the test below shows the
		// launcher turns into a 2 x 1 span.
		info.minWidth = page.getWidth() / 2;
		info.minHeight = page.getHeight() / 8;
		// Lets AppWidgetManager find the provider info for this id when the launcher handles the
		// result.
		shadowOf(AppWidgetManager.getInstance(launcher)).putWidgetInfo(appWidgetId, info);
		// Answers the pick request with OK and the same widget id.
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
		ShadowLooper.idleMainLooper();
		// The widget's view is looked for on the first page only.
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof LauncherAppWidgetHostView) {
				return (LauncherAppWidgetHostView) page.getChildAt(i);
			}
		}
		throw new AssertionError("no widget on the page");
	}

	@Test
	public void aPickedWidgetGoesOnThePageAndIntoTheDatabase() {
		Launcher launcher = start();
		LauncherAppWidgetHostView widget = addWidget(launcher);
		LauncherAppWidgetInfo item = (LauncherAppWidgetInfo) widget.getTag();
		assertEquals(2, item.spanX);
		assertEquals(1, item.spanY);

		// The widget's row is found by item type and carries the same widget id as the item on the
		// page.
		Cursor c = launcher.getContentResolver().query(Favorites.CONTENT_URI, null, Favorites.ITEM_TYPE + "=?",
				new String[] { String.valueOf(Favorites.ITEM_TYPE_APPWIDGET) }, null);
		assertTrue(c.moveToFirst());
		assertEquals(item.appWidgetId, c.getInt(c.getColumnIndexOrThrow(Favorites.APPWIDGET_ID)));
		c.close();

		// No real widget provider exists, so the host view shows its error view.
		TextView error = (TextView) widget.getErrorView();
		assertEquals("Problem loading widget", error.getText().toString());
	}

	@Test
	public void aWidgetLongPressIsTakenOnlyWithTheDeskShownOutsideEditMode() {
		Launcher launcher = start();
		LauncherAppWidgetHostView widget = addWidget(launcher);
		// A touch down at (5, 5) in the widget's own coordinates.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		// Waits 50 ms past the system long-press timeout.
		long longPress = ViewConfiguration.getLongPressTimeout() + 50;
		ShadowViewRootImpl root = Shadow.extract(launcher.getWindow().getDecorView().getViewRootImpl());
		// The window is given focus before the long press is timed.
		root.callWindowFocusChanged(true);
		ShadowLooper.idleMainLooper();

		// The down is not taken at first; once the long-press time has passed, the item actions
		// dialog appears with Remove as its first item.
		assertFalse(widget.onInterceptTouchEvent(down));
		ShadowLooper.idleMainLooper(longPress, TimeUnit.MILLISECONDS);
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove", shadowOf(actions).getItems()[0].toString());
		// The long press took the rest of the gesture.
		assertTrue(widget.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0)));

		// The edit mode message, then 500 ms for the change of mode to finish.
		launcher.getWorkspace().getMessageHandler().sendEmptyMessage(Workspace.SCREEN_EDIT_MODE);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// In edit mode the widget takes the down at once.
		assertTrue(widget.onInterceptTouchEvent(down));
		launcher.onBackPressed();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		launcher.getWorkspace().setDeskVisShowMode(false);
		assertTrue(widget.onInterceptTouchEvent(down));
		ShadowLooper.idleMainLooper(longPress, TimeUnit.MILLISECONDS);
		// With the desk hidden no new actions dialog opens, so the earlier one is still the
		// latest.
		assertSame(actions, ShadowAlertDialog.getLatestAlertDialog());
	}
}

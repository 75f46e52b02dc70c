/*
 * Runs the home screen activity and keeps one static instance. onCreate wires the application's
 * model, icon cache and theme, the widget host, the engine singletons and the views, then asks the
 * model to load, which calls back into bindItems. Items placed from the options menu or the widget
 * picker are bound at once and then saved through the model. A long press offers removal, which
 * runs through the item. Lifecycle and menu events become engine signals; sendSignal holds them in
 * a list until the renderer's surface exists and it calls flushSignals.
 */
package com.jallara.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.engine.JallaraAsset;
import com.jallara.engine.JallaraConst;
import com.jallara.engine.JallaraGLSurfaceView;
import com.jallara.engine.JallaraPackageManager;
import com.jallara.engine.JallaraSoundEffect;
import com.jallara.engine.JallaraTimerManager;
import com.jallara.launcher.settings.LauncherSettings.Favorites;
import com.jallara.launcher.settings.Preferences;

import java.util.ArrayList;

/**
 * The home screen: the native engine's GL view under the desktop pages, their indicator, and the
 * drawer of launchable apps.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener,
		SmartCellWorkspace.OnItemEventListener {
	static {
		// Runs when the class loads, so the native methods at the end of this class are bound
		// before onCreate runs.
		System.loadLibrary("jallara");
	}

	/** Columns and rows of a drawer page, per Preferences.getDrawerCellArrangementType(). */
	public static int[][] CellArrangementValue = { { 4, 5 }, { 4, 4 }, { 5, 5 } };

	/**
	 * Static so that other code can reach the view; onDestroy clears it only while this activity
	 * is still the current instance.
	 */
	public static JallaraGLSurfaceView mGLView;
	public JallaraAsset sptAsset;

	/**
	 * Ids of the options menu items; onPrepareOptionsMenu shows only one of DESK_HIDE and
	 * DESK_SHOW at a time.
	 */
	static final int MENU_EDIT = 1;
	static final int MENU_DESK_HIDE = 2;
	static final int MENU_DESK_SHOW = 3;
	static final int MENU_ADD = 4;
	static final int MENU_WIDGETS = 5;

	/**
	 * Request code for the widget picker; onActivityResult ignores results under any other code.
	 */
	static final int REQUEST_PICK_APPWIDGET = 1;
	/**
	 * Id of this launcher's AppWidgetHost; the widget ids are allocated and deleted under it.
	 */
	private static final int APPWIDGET_HOST_ID = 1024;

	private static Launcher sInstance;

	Workspace mWorkspace;
	private ScreenIndicator mScreenIndicator;
	private View mAllAppsView;
	private SmartCellWorkspace mAllAppsGrid;
	private ScreenIndicator mAllAppsIndicator;
	private ImageView mCoverageBackView;
	private ProgressDialog mThemeProgress;

	private LauncherApplication mApp;
	private LauncherModel mModel;
	private IconCache mIconCache;
	private LauncherAppWidgetHost mAppWidgetHost;
	/** The launchable apps, as last bound to the drawer. */
	private final ArrayList<ShortcutInfo> mApps = new ArrayList<ShortcutInfo>();

	/** Signals for the engine, held until its GL surface exists. */
	final ArrayList<Integer> mPendingSignals = new ArrayList<Integer>();

	/**
	 * 1: a theme change was broadcast; the new package name is already stored. 2: the renderer
	 * has drawn the scene again.
	 */
	public final Handler mThemeProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 1 loads the theme before flushing the cache, because IconCache.getIcon asks the
			// application for theme icons; the reload then redraws every icon. The dialog opens
			// only once, even if several broadcasts arrive before case 2 dismisses it.
			switch (msg.what) {
			case 1:
				if (mThemeProgress == null) {
					mThemeProgress = ProgressDialog.show(Launcher.this, null,
							getString(R.string.pdialog_msg_apply_theme), true);
				}
				mApp.loadTheme();
				mIconCache.flush();
				applyTheme();
				// False keeps the drawer on its current page instead of going back to the first.
				mModel.startLoader(Launcher.this, false);
				sendSignal(JallaraConst.SIGNAL_AGENT_THEME_APPLIED);
				break;
			case 2:
				if (mThemeProgress != null) {
					mThemeProgress.dismiss();
					mThemeProgress = null;
				}
				break;
			}
		}
	};

	public static Launcher getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so getInstance works for code called during the rest of
		// onCreate.
		sInstance = this;
		mApp = (LauncherApplication) getApplication();
		Preferences.getInstance().setLauncher(this);
		// The model comes back from the application and must exist before startLoader at the end
		// of onCreate.
		mModel = mApp.setLauncher(this);
		mIconCache = mApp.getIconCache();
		// The theme has to be loaded before applyTheme reads its drawables.
		mApp.loadTheme();

		mAppWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
		sptAsset = JallaraAsset.getInstance(this);
		JallaraPackageManager.getInstance(this).changedWallpaper(Preferences.getInstance().getSelectWallpaper());
		JallaraSoundEffect.getInstance(this);

		setContentView(R.layout.launcher);
		mGLView = (JallaraGLSurfaceView) findViewById(R.id.glview);
		// Hidden until SetCaptureLastScene fills it; it is inserted at index 1 of the drag layer.
		mCoverageBackView = new ImageView(this);
		mCoverageBackView.setVisibility(View.GONE);
		((ViewGroup) findViewById(R.id.drag_layer)).addView(mCoverageBackView, 1);

		mWorkspace = (Workspace) findViewById(R.id.workspace);
		mScreenIndicator = (ScreenIndicator) findViewById(R.id.screen_indicator);
		mWorkspace.setScreenIndicator(mScreenIndicator);
		mScreenIndicator.setVisibility(Preferences.getInstance().getDeskIndicatorVisible() ? View.VISIBLE
				: View.INVISIBLE);

		mAllAppsView = findViewById(R.id.all_apps_view);
		mAllAppsGrid = (SmartCellWorkspace) findViewById(R.id.all_apps_cell_workspace);
		mAllAppsIndicator = (ScreenIndicator) findViewById(R.id.all_apps_screen_indicator);
		mAllAppsGrid.setScreenIndicator(mAllAppsIndicator);
		// Long presses on drawer icons come back through onItemLongClick.
		mAllAppsGrid.setOnItemLongClickListener(this);
		findViewById(R.id.all_apps_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAllAppsView.setVisibility(View.VISIBLE);
			}
		});

		// The theme is applied before the load, so the views have their frames and backgrounds
		// when bindItems fills them; the signal waits in mPendingSignals if the surface is not
		// ready yet.
		applyTheme();
		mModel.startLoader(this, true);
		sendSignal(JallaraConst.SIGNAL_ONCREATE);
	}

	/**
	 * Puts the loaded theme's desk frames, indicators and drawer background on the views.
	 */
	private void applyTheme() {
		mWorkspace.setNormalOutlineFrameDrawable(mApp.getThemeDeskNormalFrame());
		mWorkspace.setEditOutlineFrameDrawable(mApp.getThemeDeskEditFrame());
		mScreenIndicator.setItemDrawable(mApp.getThemeDeskIndicator());
		mAllAppsIndicator.setItemDrawable(mApp.getThemeDrawerIndicator());
		mAllAppsView.setBackgroundDrawable(mApp.getThemeDrawerBackground());
		mWorkspace.invalidate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mAppWidgetHost.startListening();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mAppWidgetHost.stopListening();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL view and the engine timers pause and resume together with the activity, so no
		// frames are requested while it is paused.
		mGLView.onResume();
		JallaraTimerManager.getInstance().onResume();
		sendSignal(JallaraConst.SIGNAL_ONRESUME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		JallaraTimerManager.getInstance().onPause();
		sendSignal(JallaraConst.SIGNAL_ONPAUSE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the engine's singletons; the timers are removed first so none fires into a
		// released engine.
		JallaraTimerManager.getInstance().removeAllTimer();
		sptAsset.deinit();
		JallaraPackageManager.getInstance(this).deinit();
		JallaraSoundEffect.getInstance(this).deinit();
		// A newer Launcher may already have set sInstance in its onCreate; only this activity's
		// own references are cleared.
		if (sInstance == this) {
			sInstance = null;
			mGLView = null;
		}
	}

	/**
	 * The engine sees every touch on the home screen, beside the views it reaches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The engine gets its own copy of every touch first; the views' result is still returned,
		// so they react as usual.
		mGLView.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Back closes the drawer, else leaves the edit mode.
	 */
	@Override
	public void onBackPressed() {
		if (mAllAppsView.getVisibility() == View.VISIBLE) {
			mAllAppsView.setVisibility(View.GONE);
		} else {
			// arg1 of 1 goes with the switch back to normal mode.
			mWorkspace.getMessageHandler().obtainMessage(Workspace.SCREEN_NORMAL_MODE, 1, 0).sendToTarget();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADD, 0, R.string.menu_add);
		menu.add(0, MENU_WIDGETS, 0, R.string.group_widgets);
		menu.add(0, MENU_EDIT, 0, R.string.menu_edit);
		menu.add(0, MENU_DESK_HIDE, 0, R.string.menu_desk_hide);
		menu.add(0, MENU_DESK_SHOW, 0, R.string.menu_desk_show);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Whether desk items are currently shown decides which one of the two items is offered.
		boolean shown = mWorkspace.isDeskVisShowMode();
		menu.findItem(MENU_DESK_HIDE).setVisible(shown);
		menu.findItem(MENU_DESK_SHOW).setVisible(!shown);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ADD:
			showAddApplications();
			return true;
		case MENU_WIDGETS:
			// The id is allocated before the picker opens; onActivityResult deletes it again when
			// nothing is placed.
			int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
			Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
			pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
			return true;
		case MENU_EDIT:
			mWorkspace.getMessageHandler().sendEmptyMessage(Workspace.SCREEN_EDIT_MODE);
			return true;
		case MENU_DESK_HIDE:
		case MENU_DESK_SHOW:
			boolean show = item.getItemId() == MENU_DESK_SHOW;
			mWorkspace.setDeskVisShowMode(show);
			sendSignal(show ? JallaraConst.SIGNAL_DESKSET_SHOW : JallaraConst.SIGNAL_DESKSET_HIDE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Lets the user check launchable apps, as many as the current page has free cells, and puts
	 * them there on OK.
	 */
	private void showAddApplications() {
		// Kept final, so OK places the apps on the page that was current when the dialog opened,
		// even if the user has scrolled since.
		final int screen = mWorkspace.getCurrentScreen();
		final CellLayout page = (CellLayout) mWorkspace.getChildAt(screen);
		View view = getLayoutInflater().inflate(R.layout.add_application, null);
		// The copy of mApps keeps a reload during the dialog from changing its list; the vacant
		// count is the limit handed to the adapter.
		final AddApplicationAdapter adapter = new AddApplicationAdapter(this, new ArrayList<ShortcutInfo>(mApps),
				mIconCache, page.countVacantCells(), (TextView) view.findViewById(R.id.info));
		ListView list = (ListView) view.findViewById(R.id.applictaion_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		new AlertDialog.Builder(this).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (Intent intent : adapter.getAddedApplicationList()) {
							ShortcutInfo shortcut = new ShortcutInfo();
							shortcut.intent = intent;
							// bindDesktopItem adds each view at once, so the next findVacantCell
							// sees that cell as taken and each app gets its own cell.
							addToDesktop(shortcut, screen, page.findVacantCell(1, 1));
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICK_APPWIDGET || data == null) {
			return;
		}
		// -1 when the result carries no widget id.
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
		int screen = mWorkspace.getCurrentScreen();
		CellLayout page = (CellLayout) mWorkspace.getChildAt(screen);
		int[] cell = null;
		LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId);
		if (resultCode == RESULT_OK && info != null) {
			// The provider's minimum size is rounded up to whole cells and capped at the grid; for
			// example a 480-pixel page has 120-pixel cells, so minWidth 294 needs (294 + 119) /
			// 120 = 3 cells across.
			int[] span = page.getSpanForSize(info.minWidth, info.minHeight);
			item.spanX = span[0];
			item.spanY = span[1];
			cell = page.findVacantCell(item.spanX, item.spanY);
			if (cell == null) {
				Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
			}
		}
		// The widget id is deleted when the picker was cancelled, the provider is unknown or the
		// page has no room, so the host keeps no id without a view.
		if (cell == null) {
			mAppWidgetHost.deleteAppWidgetId(appWidgetId);
		} else {
			addToDesktop(item, screen, cell);
		}
	}

	/**
	 * Puts a new item on the desktop page at the cell, and saves it.
	 */
	private void addToDesktop(IconItemInfo item, int screen, int[] cell) {
		// The item is bound before it is saved; addItemToDatabase then fills in its id.
		item.container = Favorites.CONTAINER_DESKTOP;
		item.screen = screen;
		item.cellX = cell[0];
		item.cellY = cell[1];
		bindDesktopItem(item);
		mModel.addItemToDatabase(this, item);
	}

	/**
	 * Shows the loaded items: desktop items at their cells, drawer items in the drawer.
	 */
	void bindItems(ArrayList<IconItemInfo> desktopItems, ArrayList<IconItemInfo> drawerItems, boolean toFirstPage) {
		// Every page is emptied first, so a repeated load does not leave two views for the same
		// item.
		for (int i = 0; i < mWorkspace.getChildCount(); i++) {
			((CellLayout) mWorkspace.getChildAt(i)).removeAllViews();
		}
		for (IconItemInfo item : desktopItems) {
			// An item whose screen has no page is not shown, but its row stays in the database.
			if (item.screen >= 0 && item.screen < mWorkspace.getChildCount()) {
				bindDesktopItem(item);
			}
		}
		mApps.clear();
		// Only shortcuts are kept in mApps, which is the list the add dialog offers; folders stay
		// in the drawer only.
		for (IconItemInfo item : drawerItems) {
			if (item instanceof ShortcutInfo) {
				mApps.add((ShortcutInfo) item);
			}
		}
		mAllAppsGrid.updateDataSet(drawerItems, toFirstPage);
	}

	/**
	 * A widget's view long-presses by LauncherAppWidgetHostView's own rules; the others by the
	 * view's.
	 */
	private void bindDesktopItem(IconItemInfo item) {
		View view;
		// A widget's view is made long-clickable by setOnLongClickListener and then switched off
		// again, so this order matters; the tag lets onLongClick and removeDesktopItem find the
		// item.
		if (item instanceof LauncherAppWidgetInfo) {
			int appWidgetId = ((LauncherAppWidgetInfo) item).appWidgetId;
			view = mAppWidgetHost.createView(this, appWidgetId,
					AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId));
			view.setTag(item);
			view.setOnLongClickListener(this);
			view.setLongClickable(false);
		} else {
			// Desktop icons are built by the drawer grid, so both look the same.
			view = mAllAppsGrid.createIconView(null, item);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		}
		mWorkspace.addInScreen(view, item.screen, item.cellX, item.cellY, item.spanX, item.spanY);
	}

	/**
	 * A click on an app's icon starts the app.
	 */
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Clicks on folders and widgets do nothing here; an app that is gone shows a toast instead
		// of failing.
		if (tag instanceof ShortcutInfo) {
			try {
				startActivity(((ShortcutInfo) tag).intent);
			} catch (ActivityNotFoundException e) {
				RequestToast(5);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The tag is the item that bindDesktopItem or the drawer grid set on the view.
		showItemActions((IconItemInfo) v.getTag(), v);
		return true;
	}

	@Override
	public void onItemClick(View v, Object cellInfo) {
		// A null view, as for an empty cell, is ignored.
		if (v != null) {
			onClick(v);
		}
	}

	@Override
	public void onItemLongClick(View v, Object cellInfo) {
		if (v != null) {
			onLongClick(v);
		}
	}

	/**
	 * Offers the item's actions; the chosen one runs through the item.
	 */
	private void showItemActions(final IconItemInfo item, final View view) {
		// Remove is the only action offered, so the chosen index is not looked at.
		final EditAction remove = new EditAction(EditAction.ACTION_REMOVE, getString(R.string.menu_delete));
		new AlertDialog.Builder(this).setItems(new CharSequence[] { remove.getTitle() },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						item.executeAction(remove, view, Launcher.this);
					}
				}).show();
	}

	/**
	 * Takes the item's view off its desktop page.
	 */
	void removeDesktopItem(IconItemInfo item) {
		// The view is found by its tag, which bindDesktopItem set to the item; an item with no
		// view on the desktop changes nothing.
		View view = mWorkspace.findViewWithTag(item);
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public Workspace getWorkspace() {
		return mWorkspace;
	}

	public SmartCellWorkspace getAllAppsView() {
		return mAllAppsGrid;
	}

	public IconCache getIconCache() {
		return mIconCache;
	}

	public LauncherModel getModel() {
		return mModel;
	}

	public JallaraGLSurfaceView GetGLSurfaceView() {
		return mGLView;
	}

	/**
	 * Hands the signal to the engine now if its surface exists, else when it has been created.
	 */
	void sendSignal(int signal) {
		// Holds the same lock as flushSignals, so the list is never added to while the renderer is
		// draining it.
		synchronized (mPendingSignals) {
			if (mGLView != null && mGLView.getRenderer().isSurfaceCreated()) {
				nativeSignal(signal);
			} else {
				mPendingSignals.add(signal);
			}
		}
	}

	/**
	 * Called by the renderer once its surface is created.
	 */
	public void flushSignals() {
		synchronized (mPendingSignals) {
			// Held signals reach the engine in the order they were sent.
			for (int signal : mPendingSignals) {
				nativeSignal(signal);
			}
			mPendingSignals.clear();
		}
	}

	public void resumeAnimations() {
		sendSignal(JallaraConst.SIGNAL_RESUME_ANIMATION);
	}

	/**
	 * 1 for a live wallpaper, else 0.
	 */
	public int getWallpaperType() {
		// The wallpaper manager has info only for a live wallpaper.
		return WallpaperManager.getInstance(this).getWallpaperInfo() != null ? 1 : 0;
	}

	/**
	 * Shows the scene the renderer captured over the GL view while the engine rebuilds it.
	 */
	public void SetCaptureLastScene(int width, int height, int[] pixels) {
		// The pixels hold one ARGB int per pixel, width times height of them; the bitmap is made
		// on the calling thread and only the view update runs on the UI thread.
		final Bitmap scene = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCoverageBackView.setImageBitmap(scene);
				mCoverageBackView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void clearCoverageBackView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCoverageBackView.setVisibility(View.GONE);
				// Drops the bitmap as well, so the captured scene is not kept while the view is
				// hidden.
				mCoverageBackView.setImageDrawable(null);
			}
		});
	}

	/**
	 * 5: the package is not installed.
	 */
	public void RequestToast(final int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every other type is ignored.
				if (type == 5) {
					Toast.makeText(Launcher.this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public native void nativeSetWallpaper(String path);

	private static native void nativeSignal(int signal);
}

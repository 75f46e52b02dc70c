/*
 * A folder item that draws a default folder icon when none is set. On the remove edit action it
 * takes itself off the app drawer or the desktop, then deletes its database row. Every other
 * action goes to the superclass.
 */
package com.jallara.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jallara.launcher.settings.LauncherSettings.Favorites;

import java.util.ArrayList;

/**
 * Represents a folder containing shortcuts or apps.
 */
class FolderInfo extends IconItemInfo {

    /**
     * Whether this folder has been opened
     */
    boolean opened;

    @Override
    public Bitmap getIcon(IconCache iconCache) {
        // With no custom icon, a new bitmap is built from the folder drawable on each call; it is
        // not stored in mIcon.
        if (mIcon == null) {
            Resources res = iconCache.getContext().getResources();
            Drawable icon = res.getDrawable(R.drawable.ic_launcher_folder);
            return Utilities.createIconBitmap(icon, iconCache.getContext());
        } else {
            return super.getIcon(iconCache);
        }
    }

    @Override
    public void executeAction(EditAction action, View view, Launcher parent) {
        switch (action.getId()) {
            case EditAction.ACTION_REMOVE:
                // remove from AllApps list or desktop
                if (this.container == Favorites.CONTAINER_DRAWER) {
                    ArrayList<IconItemInfo> lst = new ArrayList<IconItemInfo>();
                    lst.add(this);
                    parent.getAllAppsView().removeApps(lst);
                } else {
                    parent.removeDesktopItem(this);
                }
                // remove from database
                parent.getModel().deleteItemFromDatabase(parent, this);
                break;
            default:
                super.executeAction(action, view, parent);
                break;
        }
    }
}

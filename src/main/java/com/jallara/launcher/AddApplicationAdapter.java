/*
 * Backs a checklist of apps from which the user may tick at most a set number. Tick state lives in
 * a boolean array kept beside the item list, not in the reused row views. A row click flips its
 * entry, moves the selection counter and refreshes the "selected/available" label. It refuses with
 * a toast when a new tick would exceed the quota. getAddedApplicationList then gathers the intents
 * of ticked items, and init clears the ticks under a new quota.
 */
package com.jallara.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AddApplicationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<ShortcutInfo> mItems;
    private final LayoutInflater mInflater;
    private IconCache mIconCache;

    /**
     * One flag per item index, sized to the list as passed in; this array, not the recycled
     * checkboxes, decides what is ticked.
     */
    private boolean[] mCheckedAppList;
    private int mAvailableCount;
    /**
     * Count of ticked items, kept in step with mCheckedAppList by onItemClick and reset to zero by
     * init.
     */
    private int mSelectCount = 0;

    private TextView mInfoView;
    private Context context;

    public AddApplicationAdapter(Context context, List<ShortcutInfo> data, IconCache iconCache, int availableCount, TextView infoView) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = data;
        mIconCache = iconCache;
        mAvailableCount = availableCount;
        mInfoView = infoView;
        // Shows the starting "0/available" text only when a label was supplied.
        if (mInfoView != null) {
            updateApplicationAdded();
        }

        mCheckedAppList = new boolean[mItems.size()];
        for (int i = 0; i < mItems.size(); i++) {
            mCheckedAppList[i] = false;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ShortcutInfo item = (ShortcutInfo) getItem(position);
        ViewHolder holder;
        // Only a newly inflated row looks up its children and stores them in a ViewHolder tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.add_application_item, parent, false);
            holder = new ViewHolder();
            holder.mTitleView = (TextView) v.findViewById(R.id.title);
            holder.mIconView = (ImageView) v.findViewById(R.id.icon);
            holder.mAppCheckedView = (CheckBox) v.findViewById(R.id.add_checked);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.mTitleView.setText(item.getTitle(mIconCache));
        holder.mIconView.setBackgroundDrawable(new BitmapDrawable(item.getIcon(mIconCache)));

        // The tick is restored from the array on every bind, so a recycled row never keeps the
        // previous item's checkbox state.
        holder.mAppCheckedView.setChecked(mCheckedAppList[position]);

        return v;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns true when selectCount fits the quota, else shows a toast and returns false; with 3
     * available, 3 passes and 4 fails.
     */
    public boolean checkApplicationAdded(int selectCount) {
        boolean ret = true;

        if (selectCount > mAvailableCount) {
            ret = false;
            Toast.makeText(context, context.getString(R.string.add_application_toast_msg), Toast.LENGTH_SHORT).show();
        }

        return ret;
    }

    /**
     * Reuses the same array for a new quota and does not refresh the label itself.
     */
    public void init(int availableCount) {
        mAvailableCount = availableCount;
        mSelectCount = 0;

        for (int i = 0; i < mItems.size(); i++) {
            mCheckedAppList[i] = false;
        }
    }

    public void updateApplicationAdded() {
        // Label is the title string followed by selected and available counts, e.g. 2 of 5 gives
        // "…2/5".
        mInfoView.setText(context.getString(R.string.add_application_title) + String.valueOf(mSelectCount) + "/"
                + String.valueOf(mAvailableCount));
    }

    public ArrayList<Intent> getAddedApplicationList() {
        ArrayList<Intent> addList = new ArrayList<Intent>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mCheckedAppList[i]) {
                addList.add(mItems.get(i).intent);
            }
        }
        return addList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked view's tag must be the ViewHolder set in getView.
        boolean checked = mCheckedAppList[position];
        ViewHolder holder = (ViewHolder) view.getTag();

        if (!checked) {
            // A new tick first checks count+1 against the quota; if refused, nothing changes and
            // the toast is the only feedback. Unticking is always allowed.
            if (checkApplicationAdded(mSelectCount + 1)) {
                mSelectCount++;
            } else {
                return;
            }
        } else {
            mSelectCount--;
        }


        // Both the visible checkbox and the array flip, so a later rebind shows the same state.
        holder.mAppCheckedView.setChecked(!checked);
        mCheckedAppList[position] = !checked;

        updateApplicationAdded();
    }

    class ViewHolder {
        TextView mTitleView;
        ImageView mIconView;
        CheckBox mAppCheckedView;
    }
}

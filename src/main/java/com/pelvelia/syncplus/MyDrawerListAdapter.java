/*
 * Adapter for the navigation drawer list: each row shows one string from the given list, and the
 * row at the focusing position is drawn in blue while the others are black.
 */
package com.pelvelia.syncplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

public class MyDrawerListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mItems;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int focusingPosition = -1;

    public MyDrawerListAdapter(Context context, List<String> items) {
        mContext = context;
        // The caller's list is kept, not copied.
        mItems = items;
    }

    public void setFocusingPosition(int position) {
        focusingPosition = position;
        // Redraws the visible rows, so the old highlight is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so its text and colour are set again below, because it may
        // have shown another position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item, parent, false);
        }
        TextView tvItem = convertView.findViewById(R.id.tv_drawer_item);
        tvItem.setText(mItems.get(position));
        tvItem.setTextColor(ContextCompat.getColor(mContext, position == focusingPosition ? R.color.blue : R.color.black));
        return convertView;
    }
}

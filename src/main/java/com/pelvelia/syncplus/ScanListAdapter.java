/*
 * Renders the fragment's list of scanned devices as rows, reading the list it was given directly,
 * so the fragment's additions show after notifyDataSetChanged. getView reuses row views through a
 * ViewHolder and picks each row's state from its RSSI: 999 means connected, and any other value
 * shows a signal-strength icon.
 */
package com.pelvelia.syncplus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ScanListAdapter extends BaseAdapter {
    private final ArrayList<BTWBleDevice> mDevices;
    private final Context mContext;

    /**
     * Stores the caller's list reference rather than a copy; the activity argument is not kept.
     */
    public ScanListAdapter(Context context, Activity activity, ArrayList<BTWBleDevice> arrayList) {
        Logger.append(Logger.eLogType.info, this.getClass().getSimpleName(), "start constructor");
        mContext = context;
        mDevices = arrayList;
    }

    /**
     * Returns that same list, so clearing it clears the fragment's list too.
     */
    public ArrayList<BTWBleDevice> getData() {
        return mDevices;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and auto-sized only when no recycled view is passed in; recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
            Logger.append(Logger.eLogType.info, this.getClass().getSimpleName() + "-GetView", "position = " + position + ",convertView = null");
            convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_scan_item2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = convertView.findViewById(R.id.tv_scan_item2);
            viewHolder.pressMsg = convertView.findViewById(R.id.tv_press_msg2);
            viewHolder.connectStatus = convertView.findViewById(R.id.tv_connect_status2);
            viewHolder.bluetoothIcon = convertView.findViewById(R.id.iv_scan_bluetooth_icon2);
            viewHolder.iv_rssi = convertView.findViewById(R.id.iv_scan_list_rssi_pic2);
            ScreenAutoScale(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            Logger.append(Logger.eLogType.info, this.getClass().getSimpleName() + "-GetView", "position = " + position + ",convertView != null");
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(mDevices.get(position).getDeviceName());

        int RSSI = mDevices.get(position).getRssi();
        // Both branches set the texts, icon and signal visibility, so a recycled row does not keep
        // the previous device's state.
        if (RSSI == 999) {
            viewHolder.iv_rssi.setVisibility(View.GONE);
            viewHolder.pressMsg.setText(mContext.getString(R.string.Press_To_Disconnect));
            viewHolder.connectStatus.setText(mContext.getString(R.string.Connected));
            viewHolder.bluetoothIcon.setImageResource(R.drawable.ic_bluetooth_blue);
        } else {
            // RSSI is in dBm and the checks are strict: -35 shows icon_signal3, -60 shows
            // icon_signal2, and -80 or lower shows icon_signal1.
            if (RSSI > -40) {
                viewHolder.iv_rssi.setImageResource(R.drawable.icon_signal3);
            } else if (RSSI > -80) {
                viewHolder.iv_rssi.setImageResource(R.drawable.icon_signal2);
            } else {
                viewHolder.iv_rssi.setImageResource(R.drawable.icon_signal1);
            }
            viewHolder.iv_rssi.setVisibility(View.VISIBLE);
            viewHolder.pressMsg.setText(mContext.getString(R.string.Press_To_Start));
            viewHolder.connectStatus.setText(mContext.getString(R.string.Not_Connected));
            viewHolder.bluetoothIcon.setImageResource(R.drawable.ic_bluetooth_gray);
        }

        return convertView;
    }


    private void ScreenAutoScale(ViewHolder viewHolder, View convertView) {
        AutoSizing.fullAutoSizing(convertView);
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView name;
        TextView pressMsg;
        TextView connectStatus;
        ImageView bluetoothIcon;
        ImageView iv_rssi;
    }
}

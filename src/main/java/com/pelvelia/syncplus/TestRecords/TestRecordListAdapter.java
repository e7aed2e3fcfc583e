/*
 * Backs a list of test records: each row shows a record's parameter, title, date, a test-type icon
 * and a cloud-status icon inside a horizontal scroll view that also holds a delete control.
 * getView reuses rows through a ViewHolder kept in the row's tag. It stamps each clickable child
 * with its row position, so three shared click listeners can look the record up in allRecordInfo.
 * Deleting asks for confirmation, removes the stored record on a background thread, then drops it
 * from the list and refreshes on the UI thread. Tapping a row opens a result fragment chosen by
 * testType and passes it the record's date.
 */
package com.pelvelia.syncplus.TestRecords;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BatteryTest.BatteryTestResultPageFragment;
import com.pelvelia.syncplus.CheckCable.CheckCableResultPageFragment;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.InVehicleTest.InVehicleTestResultPageFragment;
import com.pelvelia.syncplus.InVehicleTest.SystemTestOnlyResultPage;
import com.pelvelia.syncplus.Logger;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.TesterRepository;

import java.util.ArrayList;

public class TestRecordListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Same object as mContext, cast to MainActivity, so the constructor throws ClassCastException
     * for any other Context. Dialogs, string lookups, fragment transactions and UI-thread posting
     * all go through this reference.
     */
    private final MainActivity mMainActivity;
    /**
     * Holds the caller's list itself, since the constructor assigns the reference. A deletion here
     * therefore shrinks the caller's list too. The Integer position tags set in getView index into
     * this list.
     */
    ArrayList<TestRecordObjectFragment.RecordItemElement> allRecordInfo;

    public TestRecordListAdapter(Context c, ArrayList<TestRecordObjectFragment.RecordItemElement> recordList) {
        Logger.append(Logger.eLogType.info, this.getClass().getSimpleName(), "start constructor");
        mContext = c;
        mMainActivity = ((MainActivity) c);
        allRecordInfo = recordList;
    }

    @Override
    public int getCount() {
        return allRecordInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return allRecordInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so every record after a deleted one gets a new id.
        return i;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById. It is stored as the
     * inflated row's tag, and the delete handlers later read it back from there.
     */
    static class ViewHolder{
        public HorizontalScrollView itemHorizontalScrollView;
        public TextView tv_btn_Delete;
        public RelativeLayout rl_TestRecordList;
        public ImageView iv_TestTypeIcon;
        public ImageView ivCloudResult;
        public TextView tv_TestTypeIcon;
        public TextView tvRecordParameter;
        public TextView tvRecordTitle;
        public TextView tvRecordTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but only the inflate branch fills it. When
        // convertView is reused, this holder is replaced by the cached one.
        ViewHolder holder = new ViewHolder();


        if (convertView == null) {
            Logger.append(Logger.eLogType.info, this.getClass().getSimpleName()+"-GetView", "position = " + position + "," + "convertView = null");
            convertView = LayoutInflater.from(mContext).inflate(R.layout.test_record_item_list, parent, false);
            holder.itemHorizontalScrollView = convertView.findViewById(R.id.hsv_test_record);
            holder.rl_TestRecordList = convertView.findViewById(R.id.rl_test_record);
            holder.tv_btn_Delete = convertView.findViewById(R.id.tv_tester_delete);
            holder.iv_TestTypeIcon = convertView.findViewById(R.id.iv_test_records_test_type);
            holder.tv_TestTypeIcon = convertView.findViewById(R.id.tv_test_records_test_type);
            holder.tvRecordParameter = convertView.findViewById(R.id.tv_record_parameter);
            holder.tvRecordTitle = convertView.findViewById(R.id.tv_record_title);
            holder.tvRecordTime = convertView.findViewById(R.id.tv_record_time);
            holder.ivCloudResult = convertView.findViewById(R.id.iv_cloud_result);
            // Auto-sizing runs once per inflated row, before tagging. Recycled rows keep the
            // sizing they already have.
            AutoSizing.fullAutoSizing(convertView);
            convertView.setTag(holder);
        } else {
            Logger.append(Logger.eLogType.info, this.getClass().getSimpleName()+"-GetView", "position = " + position + "," + "convertView != null");
            holder = (ViewHolder) convertView.getTag();

        }
        // Converts the screen width from dp to pixels. For example, 360 dp at density 3.0 gives
        // 1080 px. The row layout is then made exactly that wide.
        int screenWidthPx = (int) ((mContext.getResources().getConfiguration().screenWidthDp) * mContext.getResources().getDisplayMetrics().density);
        int itemWidthPx = screenWidthPx;

        ViewGroup.LayoutParams params = holder.rl_TestRecordList.getLayoutParams();
        // Set the width
        params.width = itemWidthPx;
        // Apply the updated width to the row layout
        holder.rl_TestRecordList.setLayoutParams(params);
        // Every text field is set on each call, because a recycled row still shows the previous
        // record's values.
        holder.tvRecordParameter.setText(allRecordInfo.get(position).sParameter);
        holder.tvRecordTitle.setText(allRecordInfo.get(position).sTitle);
        holder.tvRecordTime.setText(allRecordInfo.get(position).sDate);

        // testType 5 shows the clip icon and hides the label, and 3 shows the charging-system
        // icon. Any other value, including 1 and 4, falls through to the battery icon and the
        // Battery label.
        if (allRecordInfo.get(position).testType == 5) {
            holder.iv_TestTypeIcon.setImageResource(R.drawable.btw350_icon_clip);
            holder.tv_TestTypeIcon.setText("");
            holder.tv_TestTypeIcon.setVisibility(View.GONE);
        } else if (allRecordInfo.get(position).testType == 3) {
            holder.iv_TestTypeIcon.setImageResource(R.drawable.system_test_icon_bg2);//System Test Icon
            holder.tv_TestTypeIcon.setText(mMainActivity.getString(R.string.Charging_System));
            holder.tv_TestTypeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_TestTypeIcon.setImageResource(R.drawable.battery_test_icon_bg2);//Battery Test Icon
            holder.tv_TestTypeIcon.setText(mMainActivity.getString(R.string.Battery));
            holder.tv_TestTypeIcon.setVisibility(View.VISIBLE);
        }

        // Only cloudResult 2 shows the done icon. Any other value, such as 0 or 1, shows the
        // not-uploaded icon.
        if (allRecordInfo.get(position).cloudResult == 2) {
            holder.ivCloudResult.setImageResource(R.drawable.baseline_cloud_done_white_36);
        } else {
            holder.ivCloudResult.setImageResource(R.drawable.baseline_cloud_noupload_36);
        }

        //因為有回收機制,所以如果行被往左移
        if (holder.itemHorizontalScrollView.getScrollX() != 0) {
            // A recycled row keeps the scroll offset from the record it showed before, so it is
            // reset to the start.
            holder.itemHorizontalScrollView.scrollTo(0, 0);
        }
        // Each listener is a single shared field used by every row. The listeners tell rows apart
        // only through the position tags set just below.
        holder.tv_btn_Delete.setOnClickListener(ibtn_Delete_OCL);
        holder.rl_TestRecordList.setOnClickListener(ibtn_InfoBarAndIcon_OCL);
        holder.ivCloudResult.setOnClickListener(ivCloudResult_OCL);

        holder.tv_btn_Delete.setTag(position);//要分別設置不同的,不能只設一次
        holder.rl_TestRecordList.setTag(position);//要分別設置不同的,不能只設一次
        holder.ivCloudResult.setTag(position);//要分別設置不同的,不能只設一次


        return convertView;
    }

    /**
     * 按下刪除按鈕之後
     */
    private final View.OnClickListener ibtn_Delete_OCL = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            //先顯示警告對話框
            DialogHelper.ShowWarningDialog(
                    mMainActivity,
                    mMainActivity.getString(R.string.NOTICE),
                    mMainActivity.getString(R.string.do_you_want_to_delete_this_record),
                    false,
                    mMainActivity.getString(R.string.YES),
                    mMainActivity.getString(R.string.NO),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TesterRepository mRepository = new TesterRepository(mMainActivity.getApplication());
                            // v is the delete control. Its tag is the position from the last
                            // getView for that row.
                            int pos = (int) v.getTag();
                            // The uuid and type are read on the UI thread before the worker
                            // starts. The worker uses these captured values, not the list.
                            String sUUID = ((TestRecordObjectFragment.RecordItemElement) getItem(pos)).uuid;
                            int testRecordType = ((TestRecordObjectFragment.RecordItemElement) getItem(pos)).testType;

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Type 5 records are removed through deleteCheckCableRecords.
                                    // Every other type, including battery and system tests, goes
                                    // through deleteInVehicleTestRecords.
                                    if (testRecordType == 5) {
                                        mRepository.deleteCheckCableRecords(sUUID);
                                    } else {
                                        mRepository.deleteInVehicleTestRecords(sUUID);
                                    }
                                    // The list change and notifyDataSetChanged must happen on the
                                    // main thread, so they are posted back after the repository
                                    // call returns.
                                    mMainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // remove(int) shifts later records down by one. For
                                            // example, deleting position 2 of 5 moves the old
                                            // position 3 to 2. The refresh makes getView re-tag
                                            // rows with these new positions.
                                            allRecordInfo.remove(pos);//詢問同意後在剔除資料
                                            TestRecordListAdapter.this.notifyDataSetChanged();//刷新表格
                                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);//關閉警告對話框

                                            //因為列表有回收機制所以回到原位
                                            ViewHolder holder = (ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
                                            if (holder.itemHorizontalScrollView.getScrollX() != 0) {
                                                holder.itemHorizontalScrollView.scrollTo(0, 0);
                                            }
                                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);//關閉警告對話框
                                        }
                                    });
                                }
                            }).start();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //因為列表有回收機制所以回到原位
                            ViewHolder holder = (ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
                            if (holder.itemHorizontalScrollView.getScrollX() != 0) {
                                holder.itemHorizontalScrollView.scrollTo(0, 0);
                            }
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);//關閉警告對話框
                        }
                    });
        }
    };
    /**
     * 按下進入紀錄資料
     */
    private final View.OnClickListener ibtn_InfoBarAndIcon_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag stamped in getView, so it matches the current list
            // as long as the rows were refreshed after the last removal.
            int pos = (int) v.getTag();
            Bundle args = new Bundle();
            // The result page gets the record's date under "testDate", not its uuid, along with
            // showInRecord set to true.
            args.putLong("testDate", allRecordInfo.get(pos).lDate);//將日期傳過去
            args.putBoolean("showInRecord", true);
            // This handler message is sent before the testType check, so it goes out even when no
            // page matches.
            mMainActivity.mUIHandler.sendEmptyMessage(2);

            // add, not replace, keeps the list fragment under the result page, and addToBackStack
            // lets Back return to it. Only types 5, 1, 3 and 4 open a page; any other testType
            // opens nothing.
            if (allRecordInfo.get(pos).testType == 5) {
                CheckCableResultPageFragment checkCableResultPageFragment = new CheckCableResultPageFragment();
                checkCableResultPageFragment.setArguments(args);
                mMainActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, checkCableResultPageFragment)
                        .addToBackStack(null)
                        .commit();
            } else if (allRecordInfo.get(pos).testType == 1) {
                BatteryTestResultPageFragment batteryTestResultPageFragment = new BatteryTestResultPageFragment();
                batteryTestResultPageFragment.setArguments(args);
                mMainActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, batteryTestResultPageFragment)
                        .addToBackStack(null)
                        .commit();
            } else if (allRecordInfo.get(pos).testType == 3) {
                SystemTestOnlyResultPage systemTestOnlyResultPage = new SystemTestOnlyResultPage();
                systemTestOnlyResultPage.setArguments(args);
                mMainActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, systemTestOnlyResultPage)
                        .addToBackStack(null)
                        .commit();
            } else if (allRecordInfo.get(pos).testType == 4) {
                InVehicleTestResultPageFragment inVehicleTestResultPageFragment = new InVehicleTestResultPageFragment();
                inVehicleTestResultPageFragment.setArguments(args);
                mMainActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, inVehicleTestResultPageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    };
    /**
     * Handles taps on the cloud icon. It only ever shows a notice and never starts or changes an
     * upload.
     */
    private final View.OnClickListener ivCloudResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            // The notice appears only when MainActivity.instance has an upload task, checkNetwork
            // passes, and this record's cloudResult is 0. Otherwise the tap does nothing.
            if (MainActivity.instance.uploadTask != null && mMainActivity.checkNetwork()
                    && allRecordInfo.get(pos).cloudResult == 0) {
                // A single-button dialog whose OK handler just closes it.
                DialogHelper.ShowWarningDialog(
                        mMainActivity,
                        mMainActivity.getString(R.string.NOTICE),
                        mMainActivity.getString(R.string.test_is_not_finished_yet),
                        false,
                        mMainActivity.getString(R.string.OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);//關閉警告對話框
                            }
                        });
            }
        }
    };
}

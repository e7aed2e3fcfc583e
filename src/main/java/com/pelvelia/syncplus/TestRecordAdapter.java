/*
 * Shows the signed-in account's test records from a SQLite table as swipeable list rows, newest
 * first, and routes taps on a row to delete, upload or report actions. The constructor opens the
 * database, records the orientation and calls SetView. SetView fills two parallel lists:
 * RecordInfo holds a 40-column string array per row, and RecordList holds that row's column-22
 * timestamp. Each list must stay aligned with the other by index, because getCount reads one and
 * getView the other. getView inflates and scales a row, then fills its text through the Set*
 * helpers and stores a ViewHolder as the row's tag. The touch and click listeners read that holder
 * back from the tag, reaching it by climbing parent views where needed.
 */
package com.pelvelia.syncplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the test record list; also declared Filterable, although getFilter supplies no
 * filter.
 */
public class TestRecordAdapter extends BaseAdapter implements Filterable
{

    private Context mContext;
    private MainActivity mMainActivity;
    // 儲存該筆測試所有參數與詳細資料的List
    ArrayList<String[]> RecordInfo;
    /**
     * Each entry is the column-22 timestamp of the record at the same index in RecordInfo;
     * getCount returns this list's size, and deletion locates rows by value here.
     */
    private List<Long> RecordList;

    // 資料庫宣告
    private BatteryTestDB btDB;
    /**
     * A writable handle, because the delete dialog removes rows through this same connection.
     */
    private SQLiteDatabase btSqliteDB;

    /**
     * Set only in the constructor, so it reflects the orientation at the moment the adapter was
     * built; getView uses it to choose the landscape or portrait row layout.
     */
    private boolean IsLandscape = false;

    /**
     * Applied as the width of each row's content layout, so the content spans this width inside
     * the row's horizontal scroll view.
     */
    private int mScreentWidth;
    /**
     * A scale factor shared between getView and ScreenAutoScale: getView must assign it before
     * calling ScreenAutoScale, which multiplies layout sizes and margins by it.
     */
    private double ScalePercentageTemp;

    // 橫向捲軸的ViewHolder
    class ViewHolder{

        // 測試紀錄刪除前可用來取得該紀錄的唯一參數
        public String sRecordTime;
        // Item內容空間，寬度設為螢幕寬度
        public View normalItemContentLayout;
        // 顯示測試的裝置圖示
        public ImageView ivDeviceIcon;
        // 點選後，進入測試報告或移動橫向捲軸顯示刪除按鈕
        public LinearLayout ll_RecordStatus;
        // 顯示測試內容參數
        public TextView tvRecordParameter;
        // 顯示測試項目參數
        public TextView tvRecordTestName;
        // 顯示時間的圖示
        public ImageView ivClock;
        // 顯示測試時間
        public  TextView tvRecordTime;
        // 顯示上傳雲端結果
        public ImageView ivCloudResult;
        // 使橫向捲軸左滑或右滑的空間
        public HorizontalScrollView itemHorizontalScrollView;
        // 橫向捲軸Child控制鈕容器
        public View DeleteLayout;
        // 進入測試報告箭頭的容器
        public LinearLayout ll_RecordArrow;
        // 顯示進入測試報告的區元件
        public ImageButton ibtn_Arrow;
        // 顯示刪除紀錄的元件
        public ImageButton ibtn_Delete;
        public TextView tvContent;

        // 橫向捲軸開關狀態，用來判斷是否讓橫向捲軸停留在刪除坐標位置
        public boolean bSlideOpen;

        // 該筆測試所有參數與詳細資料
        public String[] RecordTestData;
    }

    /**
     * 初始化資料庫並讀取使用者帳號的測試紀錄
     */
    public TestRecordAdapter(Context context, int screenWidth, MainActivity Activity){

        mContext  = context;
        mScreentWidth = screenWidth;
        mMainActivity = Activity;
        btDB = BatteryTestDB.getInstance(context);
        // Writable rather than readable because the delete handler reuses this handle.
        btSqliteDB = btDB.getWritableDatabase();
        // 判斷APP執行程式是否為橫向
        if(mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
        }else
        {
            IsLandscape = false;
        }

        // Loading in the constructor means getCount is already valid when the list first asks for
        // it.
        SetView();
    }

    /**
     * 取得所使用者帳號的所有測試紀錄
     */
    private void SetView(){

        // Starts as null so the finally block closes the cursor only when the query actually
        // returned one.
        Cursor cRet = null;

        // Fresh lists on every call, so refreshData replaces the rows instead of appending
        // duplicates.
        RecordInfo = new ArrayList<>();
        RecordList = new ArrayList<>();

        try {

            // A distinct query over all columns (null projection), filtered by the account column
            // equal to the current login name and ordered by the time column descending, so
            // position 0 is always the newest record.
            cRet = this.btSqliteDB.query(true, this.btDB.getTestRecordTABLE(), null,
                    this.btDB.getTestAccount() + "=?",
                    new String[]{String.valueOf(MainActivity.sCurrentLoginName)}, null, null,
                    this.btDB.getTime() + " DESC", null, null);

            // An empty result leaves both lists empty, making getCount return 0.
            if (cRet.getCount()!= 0) {

                cRet.moveToFirst();

                do{

                    // Array slot i holds cursor column i, so the table is expected to have at
                    // least 40 columns. Columns 0, 5, 11, 13, 15, 17, 27 and 28 are read as ints
                    // and turned into strings. The others are read as strings and can be null,
                    // which is why SetParameterContent checks slots 3 and 7.
                    String[] MainParameterContent = new String[40];

                    MainParameterContent[0] = String.valueOf(cRet.getInt(0));
                    MainParameterContent[1] = cRet.getString(1);
                    MainParameterContent[2] = cRet.getString(2);
                    MainParameterContent[3] = cRet.getString(3);
                    MainParameterContent[4] = cRet.getString(4);
                    MainParameterContent[5] = String.valueOf(cRet.getInt(5));
                    MainParameterContent[6] = cRet.getString(6);
                    MainParameterContent[7] = cRet.getString(7);
                    MainParameterContent[8] = cRet.getString(8);
                    MainParameterContent[9] = cRet.getString(9);
                    MainParameterContent[10] = cRet.getString(10);
                    MainParameterContent[11] = String.valueOf(cRet.getInt(11));
                    MainParameterContent[12] = cRet.getString(12);
                    MainParameterContent[13] = String.valueOf(cRet.getInt(13));
                    MainParameterContent[14] = cRet.getString(14);
                    MainParameterContent[15] = String.valueOf(cRet.getInt(15));
                    MainParameterContent[16] = cRet.getString(16);
                    MainParameterContent[17] = String.valueOf(cRet.getInt(17));
                    MainParameterContent[18] = cRet.getString(18);
                    MainParameterContent[19] = cRet.getString(19);
                    MainParameterContent[20] = cRet.getString(20);
                    MainParameterContent[21] = cRet.getString(21);
                    MainParameterContent[22] = cRet.getString(22);
                    MainParameterContent[23] = cRet.getString(23);
                    MainParameterContent[24] = cRet.getString(24);
                    MainParameterContent[25] = cRet.getString(25);
                    MainParameterContent[26] = cRet.getString(26);
                    MainParameterContent[27] = String.valueOf(cRet.getInt(27));
                    MainParameterContent[28] = String.valueOf(cRet.getInt(28));
                    MainParameterContent[29] = cRet.getString(29);
                    MainParameterContent[30] = cRet.getString(30);
                    MainParameterContent[31] = cRet.getString(31);
                    MainParameterContent[32] = cRet.getString(32);
                    MainParameterContent[33] = cRet.getString(33);
                    MainParameterContent[34] = cRet.getString(34);
                    MainParameterContent[35] = cRet.getString(35);
                    MainParameterContent[36] = cRet.getString(36);
                    MainParameterContent[37] = cRet.getString(37);
                    MainParameterContent[38] = cRet.getString(38);
                    MainParameterContent[39] = cRet.getString(39);

                    RecordInfo.add(MainParameterContent);
                    // Column 22 is the record's millisecond timestamp; SetRecordTime formats it,
                    // and the delete handler matches on it.
                    RecordList.add(Long.parseLong(cRet.getString(22)));

                }while (cRet.moveToNext());
            }
        }catch (Exception e)
        {
            // Any failure is logged and swallowed, and the rows read before it stay in the lists.
            Log.d("Sqlite", "Get all Test Record failure to query,", e);
        }finally {

            if (cRet != null) {
                // Closed in finally so the cursor is released whether or not the loop completed.
                cRet.close();
            }
        }
    }

    /**
     * 取得所使用者帳號的測試紀錄的筆數
     */
    @Override
    public int getCount() {
        // The row count comes from the timestamp list; RecordInfo is expected to have the same
        // size.
        return RecordList.size();
    }

    /**
     * 回傳該項目的位置
     */
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than record data; listeners get the record through
        // the ViewHolder instead.
        return position;
    }

    /**
     * 取得所使用者帳號的所有測試紀錄項目，在每個Item設定顯示縮放與參數顯示
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        // A new holder on every call; together with the fresh inflation below, each bind starts
        // with bSlideOpen false and no leftover scroll state.
        final ViewHolder holder = new ViewHolder();
        if(IsLandscape)
        {

            // The passed-in convertView is not reused, so every bind inflates a new row; this is
            // also why ScreenAutoScale's multiplications run only once per view and do not
            // compound.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.test_record_item_list_land, parent, false);

        }else
        {

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.test_record_item_list, parent, false);
        }

        // 每一個測試紀錄項目
        holder.itemHorizontalScrollView = (HorizontalScrollView) convertView
                .findViewById(R.id.hsv_test_record);

        // Must run before ScreenAutoScale and the setters below, which all read the views this
        // method stores in the holder.
        GetEveryElement(holder, convertView);

        if(IsLandscape)
        {
            // Both orientation branches take MainActivity's width-based portrait factor.
            ScalePercentageTemp = MainActivity.mAutoScalePCT_Width_Port;

        }else
        {
            ScalePercentageTemp = MainActivity.mAutoScalePCT_Width_Port;
        }
        // Resizes the freshly inflated row's views by ScalePercentageTemp, which is why the factor
        // is assigned just above.
        ScreenAutoScale(holder, convertView);

        // Its width becomes the snap target and threshold base in the touch listener below.
        holder.DeleteLayout = convertView.findViewById(R.id.ll_delete);
        // 各元件的字型
        holder.tvRecordParameter.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 77 Bold Condensed Oblique.ttf"));
        // Each text view gets its typeface loaded from an asset font file on every bind.
        holder.tvRecordTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed Oblique.ttf"));
        holder.tvRecordTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 57 Condensed.ttf"));

        // 設定該紀錄在List中的順序
        holder.ibtn_Delete.setTag(position);
        // Every clickable child carries its list position; the delete listener reads the tag on
        // the button as an int.
        holder.ivDeviceIcon.setTag(position);
        holder.ivClock.setTag(position);
        holder.tvRecordParameter.setTag(position);
        holder.tvRecordTestName.setTag(position);
        holder.tvRecordTime.setTag(position);

        // Both record containers share rl_ll_Record_OCL, so both carry the same position tag.
        holder.ll_RecordStatus.setTag(position);
        holder.ll_RecordArrow.setTag(position);
        holder.ibtn_Arrow.setTag(position);

        // The holder is stored on the row root: the touch listener reads it straight from v, and
        // the click listeners reach it by walking up parents.
        convertView.setTag(holder);

        // 取得單筆測試所有參數與詳細資料
        holder.RecordTestData = this.RecordInfo.get(position);

        // 設定橫向捲軸開關狀況
        holder.bSlideOpen = false;

        // 設定測試項目參數
        String[] SetData = SetParameterContent(holder.RecordTestData);
        // SetData[0] is the parameter label and SetData[1] is the raw type code from slot 1; the
        // label is null only when no record array was given.
        holder.tvRecordParameter.setText(SetData[0]);

        // 依測試類型設定裝置圖示
        if(SetData[0] != null) {

            // Type code to icon: 0 and 5 get the battery icon, 1 the system icon, 2 the EV battery
            // icon, and 3 and 6 the start-stop icon. Any other code leaves whatever image the
            // layout defines.
            if (Integer.valueOf(SetData[1]) == 0) {

                holder.ivDeviceIcon.setImageResource(R.drawable.battery_test_icon);

            } else if (Integer.valueOf(SetData[1]) == 1) {

                holder.ivDeviceIcon.setImageResource(R.drawable.system_test_icon);

            } else if (Integer.valueOf(SetData[1]) == 3) {

                holder.ivDeviceIcon.setImageResource(R.drawable.start_stop_test_icon);

            } else if (Integer.valueOf(SetData[1]) == 2) {

                holder.ivDeviceIcon.setImageResource(R.drawable.ev_battery_test_icon);

            } else if (Integer.valueOf(SetData[1]) == 5) {

                holder.ivDeviceIcon.setImageResource(R.drawable.battery_test_icon);

            }else if (Integer.valueOf(SetData[1]) == 6) {

                holder.ivDeviceIcon.setImageResource(R.drawable.start_stop_test_icon);

            }
        }

        // 設定測試項目內容
        holder.tvRecordTestName.setText(SetTestNameContent(holder.RecordTestData));
        // 設定測試項目日期
        holder.tvRecordTime.setText(SetRecordTime(holder.RecordTestData));
        // 儲存記錄的時間戳，刪除時用來識別該筆紀錄
        holder.sRecordTime = holder.RecordTestData[22];

        // Slot 28 is the upload flag: 1 shows the uploaded cloud icon, and any other number shows
        // the not-uploaded icon. A non-numeric value throws NumberFormatException here.
        int cloudResult =  Integer.parseInt(holder.RecordTestData[28]);
        if (cloudResult == 1) {
            holder.ivCloudResult.setBackgroundResource(R.drawable.baseline_cloud_done_white_36);//白色
        }else {
            holder.ivCloudResult.setBackgroundResource(R.drawable.baseline_cloud_noupload_36);//暗色
        }

        // Refers to the same array as holder.RecordTestData, not a copy, and is captured by the
        // click listener below.
        String[] uploadData = holder.RecordTestData;

        holder.ivCloudResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // cloudResult is captured when the row is bound, so a record already marked
                // uploaded ignores the tap; a later change shows only after the row is bound
                // again.
                if(cloudResult == 1){

                    return;

                }





                // Uploads are attempted only in online mode; when an upload is already running, a
                // notice with a do-nothing OK button is shown instead of starting another.
                if (StaticParameter.bl_onlineMode) {
                    if(MainActivity.bl_isUploading) {
                        // Prepares the activity's shared dialog title, content and builder, which
                        // the next lines fill in; it must come before them.
                        mMainActivity.SetCustomAlertDialog();

                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(R.string.isUploading);

                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        // The built dialog is kept in the activity's RegistrationErrorDialog
                        // field.
                        mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();

                        // Button styling waits for onShow because AlertDialog's buttons can be
                        // fetched only once the dialog is shown.
                        mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                AlertDialog dialog = (AlertDialog) arg0;
                                Button button1 = (Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                button1.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMainActivity.fCustomDialogButtonSize);
                            }
                        });

                        mMainActivity.RegistrationErrorDialog.setCancelable(true);
                        mMainActivity.RegistrationErrorDialog.show();
                    }else{

                        //Upload data
                        mMainActivity.uploadTestResultToCloud(uploadData);
                    }
                } else {
                    // do nothing when in offline mode
                }
            }
        });

        // 手指放開時，依滑動距離決定橫向捲軸開啟或關閉
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_UP is acted on; every other action returns false so the horizontal
                // scroll view keeps tracking the drag itself.
                switch (event.getAction()){

                    case MotionEvent.ACTION_UP:

                        // v is the row root, whose tag was set to the holder in getView.
                        ViewHolder itemHolder = (ViewHolder) v.getTag();
                        // 取得橫向捲軸資訊
                        int scrollX = itemHolder.itemHorizontalScrollView.getScrollX();
                        // The delete area's width is both the open position and the base for the
                        // snap threshold, which is a tenth of that width.
                        int scrollWidth = itemHolder.DeleteLayout.getWidth();

                        // Closed row: for a delete width of 200, the threshold is 20, so releasing
                        // at scrollX 15 snaps shut and releasing at 60 snaps open and consumes the
                        // event.
                        if(!itemHolder.bSlideOpen){

                            // 判斷滑動起始位置
                            if(scrollX < scrollWidth /10){

                                itemHolder.bSlideOpen = false;
                                itemHolder.itemHorizontalScrollView.smoothScrollTo(0,0);
                            }else{

                                itemHolder.bSlideOpen = true;
                                itemHolder.itemHorizontalScrollView.smoothScrollTo(scrollWidth,0);
                                // 打斷ScrollView滑動傳遞
                                return true;
                            }
                        }else {

                            // Open row: it stays open only when released within a tenth of the
                            // delete width of the open position (scrollX 181 to 219 for width
                            // 200); otherwise it snaps shut and the event is consumed.
                            if(Math.abs(scrollX - scrollWidth)< scrollWidth /10){

                                itemHolder.bSlideOpen = true;
                                itemHolder.itemHorizontalScrollView.smoothScrollTo(scrollWidth,0);
                            }
                            else{

                                itemHolder.bSlideOpen = false;
                                itemHolder.itemHorizontalScrollView.smoothScrollTo(0,0);
                                return true;
                            }
                        }

                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        // 選單回到開始測試或開始頁面，回到測試紀錄界面，必須確認橫向捲軸是否為開啟狀況，如果開啟則關閉
        if(holder.itemHorizontalScrollView.getScrollX() != 0){
            holder.itemHorizontalScrollView.scrollTo(0,0);
        }

        // 刪除按鈕點選事件
        holder.ibtn_Delete.setOnClickListener(ibtn_Delete_OCL);

        // 進入測試報告按鈕點選事件
        holder.ibtn_Arrow.setOnClickListener(ibtn_Arrow_OCL);
        // The arrow listener climbs four parents and this listener climbs three, so these depths
        // are tied to the nesting in both row layouts; changing either layout breaks the casts.
        holder.ll_RecordStatus.setOnClickListener(rl_ll_Record_OCL);
        holder.ll_RecordArrow.setOnClickListener(rl_ll_Record_OCL);

        return convertView;
    }


    /**
     * 由UI中獲得所有橫向捲軸中的元件
     */
    private void GetEveryElement(ViewHolder holder, View convertView){

        // Both the portrait and landscape layouts must define every one of these IDs with the cast
        // type, or the cast fails or later calls hit null.
        holder.normalItemContentLayout = convertView.findViewById(
                R.id.rl_test_record);
        holder.ivDeviceIcon = (ImageView) convertView.findViewById(
                R.id.iv_test_records_screen_battery_icon);
        holder.ll_RecordStatus = (LinearLayout) convertView.findViewById(
                R.id.ll_record_info);
        holder.tvRecordParameter = (TextView) convertView.findViewById(
                R.id.tv_record_parameter);
        holder.tvRecordTestName = (TextView) convertView.findViewById(
                R.id.tv_record_title);
        holder.ivClock = (ImageView) convertView.findViewById(
                R.id.iv_clock_icon);
        holder.tvRecordTime = (TextView) convertView.findViewById(
                R.id.tv_record_time);
        holder.ivCloudResult = (ImageView) convertView.findViewById(
                R.id.iv_cloud_result);
        holder.ll_RecordArrow = (LinearLayout) convertView.findViewById(
                R.id.ll_record_arrow);
        holder.ibtn_Arrow = (ImageButton) convertView.findViewById(
                R.id.ibtn_arrow);
        holder.ibtn_Delete = (ImageButton) convertView.findViewById(
                R.id.ibtn_delete_record);
    }

    /**
     * 設定所有橫向捲軸中的元件的螢幕自動縮放
     */
    private void ScreenAutoScale(ViewHolder holder, View convertView){

        int oldWidth, oldHeight, oldStartMargin, oldEndMargin, oldTopMargin;

        RelativeLayout.LayoutParams layoutParams_rl = null;

        // The content layout's parent must be a LinearLayout; its width is set to the screen width
        // without scaling.
        LinearLayout.LayoutParams layoutParams_ll = (LinearLayout.LayoutParams)holder.normalItemContentLayout.getLayoutParams();
        oldWidth = mScreentWidth;
        layoutParams_ll.width = oldWidth;
        holder.normalItemContentLayout.setLayoutParams(layoutParams_ll);


        // Height and width are truncated after scaling: a 100 px icon with a factor of 0.8 becomes
        // 80 px. The scaled params are expected to hold explicit sizes, since special negative
        // values would be multiplied too.
        layoutParams_rl = (RelativeLayout.LayoutParams)holder.ivDeviceIcon.getLayoutParams();
        oldHeight = layoutParams_rl.height;
        layoutParams_rl.height = (int)(oldHeight * ScalePercentageTemp);
        oldWidth = layoutParams_rl.width;
        layoutParams_rl.width = (int)(oldWidth * ScalePercentageTemp);
        holder.ivDeviceIcon.setLayoutParams(layoutParams_rl);

        layoutParams_ll = (LinearLayout.LayoutParams)holder.tvRecordParameter.getLayoutParams();
        oldStartMargin = layoutParams_ll.leftMargin;
        layoutParams_ll.leftMargin = (int)(oldStartMargin * ScalePercentageTemp);
        holder.tvRecordParameter.setLayoutParams(layoutParams_ll);
        // 縮放後如果需要值，則需要另外去取得
        float pixelsValue = MainActivity.pxToDp(holder.tvRecordParameter.getTextSize(), mMainActivity);
        holder.tvRecordParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(pixelsValue *MainActivity.mAutoScalePCT_Width_Port));


        // 縮放後如果需要值，則需要另外去取得
        pixelsValue = MainActivity.pxToDp(holder.tvRecordTestName.getTextSize(), mMainActivity);
        holder.tvRecordTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(pixelsValue *MainActivity.mAutoScalePCT_Width_Port));
        layoutParams_ll = (LinearLayout.LayoutParams)holder.tvRecordTestName.getLayoutParams();
        oldStartMargin = layoutParams_ll.leftMargin;
        layoutParams_ll.leftMargin = (int)(oldStartMargin * ScalePercentageTemp);
        holder.tvRecordTestName.setLayoutParams(layoutParams_ll);


        // The old* locals are scratch values reused across views: here they hold the clock icon's
        // width, height and left margin in turn.
        layoutParams_ll = (LinearLayout.LayoutParams)holder.ivClock.getLayoutParams();
        oldStartMargin = layoutParams_ll.width;
        layoutParams_ll.width = (int)(oldStartMargin * ScalePercentageTemp);
        oldEndMargin = layoutParams_ll.height;
        layoutParams_ll.height = (int)(oldEndMargin * ScalePercentageTemp);
        oldTopMargin = layoutParams_ll.leftMargin;
        layoutParams_ll.leftMargin = (int)(oldTopMargin * ScalePercentageTemp);
        holder.ivClock.setLayoutParams(layoutParams_ll);

        // 縮放後如果需要值，則需要另外去取得
        pixelsValue = MainActivity.pxToDp(holder.tvRecordTime.getTextSize(), mMainActivity);
        holder.tvRecordTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(pixelsValue *MainActivity.mAutoScalePCT_Width_Port));
        layoutParams_ll = (LinearLayout.LayoutParams)holder.tvRecordTime.getLayoutParams();
        oldStartMargin = layoutParams_ll.leftMargin;
        layoutParams_ll.leftMargin = (int)(oldStartMargin * ScalePercentageTemp);
        holder.tvRecordTime.setLayoutParams(layoutParams_ll);

        layoutParams_ll = (LinearLayout.LayoutParams)holder.ivCloudResult.getLayoutParams();
        oldStartMargin = layoutParams_ll.width;
        layoutParams_ll.width = (int)(oldStartMargin * ScalePercentageTemp);
        oldEndMargin = layoutParams_ll.height;
        layoutParams_ll.height = (int)(oldEndMargin * ScalePercentageTemp);
        holder.ivCloudResult.setLayoutParams(layoutParams_ll);

        // The arrow container sits in a RelativeLayout, unlike its siblings, and only its width is
        // scaled.
        layoutParams_rl = (RelativeLayout.LayoutParams)holder.ll_RecordArrow.getLayoutParams();
        oldStartMargin = layoutParams_rl.width;
        layoutParams_rl.width = (int)(oldStartMargin * ScalePercentageTemp);
        holder.ll_RecordArrow.setLayoutParams(layoutParams_rl);

        layoutParams_ll = (LinearLayout.LayoutParams)holder.ibtn_Arrow.getLayoutParams();
        oldStartMargin = layoutParams_ll.width;
        layoutParams_ll.width = (int)(oldStartMargin * ScalePercentageTemp);
        oldEndMargin = layoutParams_ll.height;
        layoutParams_ll.height = (int)(oldEndMargin * ScalePercentageTemp);
        holder.ibtn_Arrow.setLayoutParams(layoutParams_ll);


        layoutParams_ll = (LinearLayout.LayoutParams)holder.ibtn_Delete.getLayoutParams();
        oldStartMargin = layoutParams_ll.width;
        layoutParams_ll.width = (int)(oldStartMargin * ScalePercentageTemp);
        oldEndMargin = layoutParams_ll.height;
        layoutParams_ll.height = (int)(oldEndMargin * ScalePercentageTemp);
        holder.ibtn_Delete.setLayoutParams(layoutParams_ll);

    }

    // 設定測試記錄所需要顯示的參數，包含電池種類、電池額定(CCA,CA)
    private String[] SetParameterContent(String[] RecordInfo){

        // Result slot 0 is the display label and slot 1 is the raw type code string; when the
        // input is null, both slots stay null.
        String sDataType = "";
        String sCCAType = "";
        String[] RecordData = new String[2];
        int iDataType = 999, iBatteryType = 999, iCCAType = 999;

        if (RecordInfo != null) {

            // Slot 1 must be numeric, or Integer.valueOf throws. Type 1 yields only the system
            // test label, and every other type builds a battery and rating label below.
            iDataType = Integer.valueOf(RecordInfo[1]);
            RecordData[1] = RecordInfo[1];
            // Check what Data Type is passed
            if (iDataType == 1) {
                RecordData[0] = mMainActivity.getString(R.string.system_test);
            }

            if (iDataType != 1) {

                // A null slot 3 becomes 999, which matches no branch and leaves the battery label
                // empty.
                if (RecordInfo[3] != null) {
                    iBatteryType = Integer.valueOf(RecordInfo[3]);
                } else {
                    iBatteryType = 999;
                }
                // Check what battery type is passed
                if (iDataType != 0 && iDataType != 5) {
                    if (iBatteryType == 0) {
                        sDataType = mMainActivity.getString(R.string.short_for_agm_f);
                    } else if (iBatteryType == 1) {
                        sDataType = mMainActivity.getString(R.string.short_for_efb);
                    }
                } else if (iBatteryType == 0) {
                    sDataType = mMainActivity.getString(R.string.short_for_agm_s);
                } else if (iBatteryType == 1) {
                    sDataType = mMainActivity.getString(R.string.short_for_flooded);
                } else if (iBatteryType == 2) {
                    sDataType = mMainActivity.getString(R.string.short_for_agm_f);
                } else if (iBatteryType == 3) {
                    sDataType = mMainActivity.getString(R.string.short_for_vrla);
                }

                // Check which CCA is passed
                if (RecordInfo[7] != null) {
                    // The rating standard comes from slot 7; as with slot 3, null becomes 999,
                    // which produces an empty rating text.
                    iCCAType = Integer.valueOf(RecordInfo[7]);
                } else {
                    iCCAType = 999;
                }

                if (iCCAType == 0) {
                    sCCAType = mMainActivity.getString(R.string.rating_en);
                } else if (iCCAType == 1) {
                    sCCAType = mMainActivity.getString(R.string.rating_din);
                } else if (iCCAType == 2) {
                    sCCAType = mMainActivity.getString(R.string.rating_sae);
                } else if (iCCAType == 3) {
                    sCCAType = mMainActivity.getString(R.string.rating_iec);
                }

                // Set the Content of Parameter
                RecordData[0] = sDataType + " / " + RecordInfo[5] + " " + sCCAType;
            }
        }

        return RecordData;
    }

    // 設定測試紀錄所需要顯示的項目、裝置名稱
    private String SetTestNameContent(String[] RecordInfo){

        // Joins slots 20 and 23 with " / "; by Java string concatenation, a null slot appears as
        // the text "null".
        String TestName = RecordInfo[20] + " / " +
                RecordInfo[23];
        return TestName;
    }

    // 設定測試紀錄的測試日期
    private String SetRecordTime(String[] RecordInfo){

        // Formats the slot-22 milliseconds in the device's default time zone, using a 12-hour
        // clock and an AM/PM marker, with Locale.US fixing the marker text.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        cal.setTimeInMillis(Long.parseLong(RecordInfo[22]));
        // The formatted text splits on spaces into date, time and marker, then is rebuilt as
        // "yyyy-MM-dd | hh:mm:ss aa"; the loop keeps any further tokens separated by spaces.
        String[] temp = sdf.format(cal.getTime()).split(" ");
        String RecordTime = temp[0] + " | " + temp[1];
        for (int i = 2; i < temp.length; i++) {
            RecordTime += " " + temp[i];
        }
        return RecordTime;
    }

    /**
     * 刪除按鈕點選事件
     * 詢問使用者後刪除該測試紀錄，並更新列表
     */
    private View.OnClickListener ibtn_Delete_OCL = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // 執行App內建的Dialog提示用戶，是否刪除該測試紀錄

            mMainActivity.SetCustomAlertDialog();
            // SetCustomAlertDialog, on the line just above, must run first so the title view,
            // content view and builder used here are prepared.
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);

            mMainActivity.tv_CustomDialogContent.setText(R.string.want_delete_records);
            // On "yes", the row is deleted from the database by its time value, then removed from
            // both lists at the same index so they stay aligned, and notifyDataSetChanged rebinds
            // the list.
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // 按下是：執行刪除該測試紀錄與更新UI列表

                    int TimePosition = (int) v.getTag();
                    // 刪除對應index的測試紀錄
                    ViewHolder itemHolder = (ViewHolder) ((View) v.getParent()
                            .getParent().getParent()).getTag();
                    String sRecordTime = itemHolder.sRecordTime;
                    btDB.deldetRecord(btSqliteDB, btDB.getTestRecordTABLE(), btDB.getTime(), sRecordTime);
                    // 以時間戳找出該紀錄在List中的位置後刪除
                    int index = RecordList.indexOf(Long.parseLong(sRecordTime));

                    RecordList.remove(index);
                    RecordInfo.remove(index);
                    notifyDataSetChanged();
                }
            });
            // On "no", the row is scrolled back to its closed position.
            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // 按下否：返回原始Record測試紀錄列表頁面

                    // 恢復初始頁面
                    ViewHolder itemHolder = (ViewHolder) ((View) v.getParent()
                            .getParent().getParent()).getTag();
                    if (itemHolder.itemHorizontalScrollView.getScrollX() != 0) {

                        itemHolder.itemHorizontalScrollView.scrollTo(0, 0);
                    }
                }
            });

            // The dialog is stored in the activity's TestRecordErrorDialog field.
            mMainActivity.TestRecordErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();

            // Both buttons are styled once shown, since they cannot be fetched earlier.
            mMainActivity.TestRecordErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    AlertDialog dialog = (AlertDialog) arg0;
                    Button button1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button1.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMainActivity.fCustomDialogButtonSize);



                    Button button2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    button2.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMainActivity.fCustomDialogButtonSize);

                }
            });
            // Not cancelable, so the dialog closes only through "yes" or "no".
            mMainActivity.TestRecordErrorDialog.setCancelable(false);
            mMainActivity.TestRecordErrorDialog.show();
        }
    };


    /**
     * 進入測試報告按鈕點選實作事件
     * 使用者進入測試報告，必須透過測試紀錄Item中設置好的時戳，做為排列的方式
     * 當選擇好測試紀錄時，必須選擇該紀錄的類型，進入系統測試、蓄電池測試報告
     */
    private View.OnClickListener ibtn_Arrow_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The arrow button is nested one level deeper than the containers, so this walks four
            // parents up to reach the holder.
            ViewHolder itemHolder = (ViewHolder) ((View) v.getParent()
                    .getParent().getParent().getParent()).getTag();

            // When the row is slid open, a tap only closes it and does not open a report.
            if (itemHolder.bSlideOpen) {

                itemHolder.bSlideOpen = false;
                itemHolder.itemHorizontalScrollView.smoothScrollTo(0,0);

            }else if(mMainActivity.IsRecordIsShowing == false ){

                mMainActivity.IsRecordIsShowing = true;
                String[] ret = itemHolder.RecordTestData;
                String TimeStamp = ret[22];
                int iDataType = Integer.valueOf(ret[1]);
                // The activity is given the record's timestamp and told the report page is showing
                // before the fragment is committed.
                mMainActivity.setSelectedRecordTime(TimeStamp);
                mMainActivity.setReportShowingPage();

                // Codes 0 and 3 open the battery report, and codes 5 and 6 open the combined
                // report. Every other code, including 1 and 2, falls to default and opens the
                // system report; default's position in the switch does not affect matching.
                switch(iDataType)
                {
                    case 0://蓄电池
                    case 3:
                        FragmentTransaction ft_Battery = mMainActivity.getSupportFragmentManager().beginTransaction();
                        Battery_Test_Report_Fragment fragment_Battery = new Battery_Test_Report_Fragment();
                        // Replacing the container and adding to the back stack lets back
                        // navigation return to the list.
                        ft_Battery.replace(R.id.container, fragment_Battery);
                        ft_Battery.addToBackStack(null);
                        ft_Battery.commit();
                        break;
                    default://系统
                        FragmentTransaction ft_System= mMainActivity.getSupportFragmentManager().beginTransaction();
                        System_Test_Report_Fragment fragment_System = new System_Test_Report_Fragment();
                        ft_System.replace(R.id.container, fragment_System);
                        ft_System.addToBackStack(null);
                        ft_System.commit();
                        break;
                    case 5://蓄电池 +系统
                    case 6:
                        FragmentTransaction ft_Combine= mMainActivity.getSupportFragmentManager().beginTransaction();
                        CombineTestReportFragment fragment_Combine = new CombineTestReportFragment();

                        Log.e("","CombineTestReportFragment7: ");

                        ft_Combine.replace(R.id.container, fragment_Combine);
                        ft_Combine.addToBackStack(null);
                        ft_Combine.commit();
                        break;
                }
            }
        }
    };

    /**
     * 點選測試紀錄Item本身時，能進入測試報告的實作事件
     */
    private View.OnClickListener rl_ll_Record_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The two record containers sit three levels below the tagged view, one level less
            // than the arrow button.
            ViewHolder itemHolder = (ViewHolder) ((View) v.getParent()
                    .getParent().getParent()).getTag();

            if (itemHolder.bSlideOpen) {

                itemHolder.bSlideOpen = false;
                itemHolder.itemHorizontalScrollView.smoothScrollTo(0,0);

            }else if(mMainActivity.IsRecordIsShowing == false ){

                mMainActivity.IsRecordIsShowing = true;
                String[] ret = itemHolder.RecordTestData;
                String TimeStamp = ret[22];
                int iDataType = Integer.valueOf(ret[1]);
                mMainActivity.setSelectedRecordTime(TimeStamp);
                mMainActivity.setReportShowingPage();
                // One transaction is started before the switch and committed in whichever branch
                // runs; the code-to-fragment mapping matches the arrow listener's.
                FragmentTransaction ft = mMainActivity.getSupportFragmentManager().beginTransaction();

                switch(iDataType)
                {
                    case 0://蓄电池
                    case 3:
                        Battery_Test_Report_Fragment fragment_Battery = new Battery_Test_Report_Fragment();
                        ft.replace(R.id.container, fragment_Battery);
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    default://系统
                        System_Test_Report_Fragment fragment_System = new System_Test_Report_Fragment();
                        ft.replace(R.id.container, fragment_System);
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case 5://蓄电池 +系统
                    case 6:
                        CombineTestReportFragment fragment_Combine = new CombineTestReportFragment();

                        Log.e("","CombineTestReportFragment8: ");

                        ft.replace(R.id.container, fragment_Combine);
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                }
            }
        }
    };

    // 重新讀取測試紀錄並更新列表
    public void refreshData(){

        // Re-queries the table, replacing both lists, then makes the list rebind every row.
        SetView();
        this.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // No filter is supplied despite the Filterable interface.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID, so IDs shift when an earlier record is deleted.
        return position;
    }

}

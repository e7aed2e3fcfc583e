/*
 * Shows one page of saved test history for the logged-in user as a list. The page index comes from
 * the argument bundle. Index 0 reads in-vehicle test records and index 1 reads check-cable
 * records, both from TesterRepository. Loading runs on a new background thread that turns each
 * database row into a RecordItemElement, then posts to the UI thread to build a fresh
 * TestRecordListAdapter and set it on the list. onAttach must run before onViewCreated so the
 * repository and host activity exist, and refreshRecordList reruns the same load for the stored
 * page index.
 */
package com.pelvelia.syncplus.TestRecords;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.DatabaseTables.CheckCableRecords;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.TesterRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TestRecordObjectFragment extends BaseFragment {
    /**
     * Argument key holding the page index; only the values 0 and 1 lead to any records being
     * loaded.
     */
    public static final String ARG_OBJECT = "object";

    TesterRepository mRepository;

    ArrayList<RecordItemElement> allRecordInfo;

    /**
     * Kept from the arguments so refreshRecordList can reload the same page later.
     */
    int pageNum;

    private ListView recordListView;
    private TestRecordListAdapter testRecordListAdapter;

    private MainActivity mMainActivity;

    // onAttach() 重新取得 mMainActivity
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException; the reference
        // is reused for strings, the application object and posting to the UI thread.
        mMainActivity = (MainActivity) context;
        mRepository = new TesterRepository(mMainActivity.getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("GuideObjectFragment", "onCreateView");
        return inflater.inflate(R.layout.test_record_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Log.e("TestRecordObjectFragment", "onViewCreated");
        Bundle args = getArguments();
        // Requires an argument bundle; if ARG_OBJECT is missing, getInt returns 0, which selects
        // the in-vehicle page.
        pageNum = args.getInt(ARG_OBJECT);

        recordListView = getView().findViewById(R.id.lv_test_record);
        // Records load only once a login name is set, because both queries filter by that name;
        // otherwise the list is left without an adapter.
        if (!MainActivity.sCurrentLoginName.equals(""))
        {
            getRecords(pageNum);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Indexes 0 and 1 each start their own worker thread, and any other index does nothing. Each
     * thread fills a local list and hands it to a new adapter only when it is complete, so the
     * list view never sees a half-built list.
     */
    private void getRecords(int index)
    {
        allRecordInfo = new ArrayList<>();
        if (index == 0)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run() {
                    ArrayList<RecordItemElement> testRecordInfo = new ArrayList<> ();

                    // The repository query runs here on the worker thread, not on the UI thread.
                    List<InVehicleTestRecords> temp = mRepository.getInVehicleTestRecordsByUser(MainActivity.sCurrentLoginName);
                    for (int i=0;i<temp.size();i++)
                    {
                        RecordItemElement element = new RecordItemElement();

                        // Formats with a 12-hour clock and an AM/PM marker in the US locale,
                        // giving date, space, time, space, marker.
                        element.sDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US).format(temp.get(i).finalTestDate);
                        // replaceFirst treats " " as a regex matching one space, so only the first
                        // space (between date and time) becomes " | ", which yields the shape
                        // "yyyy-MM-dd | hh:mm:ss aa".
                        element.sDate = element.sDate.replaceFirst(" ", " | ");

                        String batTyp = Converter.convertBatteryType_ProtocolToShortString(temp.get(i).batteryType);
                        String protocolTmp = Converter.convertRating_ProtocolToString(temp.get(i).batteryRating);
                        String ccaTmp =  String.valueOf(temp.get(i).batteryCapacity);
                        // Test type 3 shows the localized system-test label in place of the
                        // battery details. Every other type shows short type, capacity and rating;
                        // for example, a batteryCapacity of 600 gives "<type> / 600 <rating>".
                        if (temp.get(i).testType == 3) {
                            element.sParameter = mMainActivity.getString(R.string.SYSTEM_TEST);
                        } else {
                            element.sParameter = batTyp + " / " + ccaTmp + " " + protocolTmp;
                        }


                        element.sTitle = temp.get(i).callId + " / " + temp.get(i).testerName;

                        element.testType = temp.get(i).testType;

                        element.cloudResult = temp.get(i).uploadStatus;

                        // lDate keeps the raw timestamp beside the formatted text, and uuid
                        // carries the record's identifier into the row.
                        element.lDate = temp.get(i).finalTestDate;
                        element.uuid = temp.get(i).uuid;

                        testRecordInfo.add(element);
                    }

                    mMainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // If the fragment was detached while the query ran, getContext() is
                            // null and the loaded list is dropped instead of building an adapter
                            // with no context.
                            if (getContext() != null) {
                                testRecordListAdapter = new TestRecordListAdapter(getContext(), testRecordInfo);
                                recordListView.setAdapter(testRecordListAdapter);
                            }
                        }
                    });
                }
            }).start();
        }
        else if (index == 1)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<RecordItemElement> checkCableRecordInfo = new ArrayList<> ();

                    List<CheckCableRecords> checkCableRecords = mRepository.getCheckCableRecordsByUser(MainActivity.sCurrentLoginName);
                    for (int i=0;i<checkCableRecords.size();i++)
                    {
                        RecordItemElement element = new RecordItemElement();

                        element.sDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US).format(checkCableRecords.get(i).testDate);
                        element.sDate = element.sDate.replaceFirst(" ", " | ");

                        String positiveResult = Converter.convertCheckCableResult(checkCableRecords.get(i).positiveResult);
                        String negativeResult = Converter.convertCheckCableResult(checkCableRecords.get(i).negativeResult);
                        // For cable rows, sParameter carries the positive-terminal result and
                        // sTitle the negative one, each as a localized label followed by the
                        // Converter text.
                        element.sParameter = mMainActivity.getString(R.string.Positive) + " " + positiveResult;
                        element.sTitle = mMainActivity.getString(R.string.Negative) + " " + negativeResult;

                        // Every check-cable row gets testType 5, since these records have no test
                        // type of their own here.
                        element.testType = 5;

                        element.cloudResult = checkCableRecords.get(i).uploadStatus;

                        element.lDate = checkCableRecords.get(i).testDate;
                        element.uuid = checkCableRecords.get(i).uuid;

                        checkCableRecordInfo.add(element);
                    }

                    mMainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (getContext() != null) {
                                testRecordListAdapter = new TestRecordListAdapter(getContext(), checkCableRecordInfo);
                                recordListView.setAdapter(testRecordListAdapter);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * All work is posted to the UI thread, so this can be called from any thread.
     */
    public void refreshRecordList()
    {
        mMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                getRecords(pageNum);

                // notifyDataSetChanged acts on whichever adapter is set at this moment; the
                // reloaded list arrives later, when the worker thread posts a new adapter. The
                // adapter is still null if no load has finished yet.
                if (null != testRecordListAdapter) {
                    testRecordListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * One list row. sTitle and sParameter are display strings and sDate is the formatted time.
     * lDate holds the raw timestamp, testType and cloudResult come from the record (5 for cable
     * rows), and uuid holds the record id.
     */
    public class RecordItemElement
    {
        public String sTitle;
        public String sParameter;
        public String sDate;
        public int testType;
        public Long lDate;
        public String uuid;
        public int cloudResult;
    }
}

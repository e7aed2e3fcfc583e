/*
 * Shows one stored cable check record, found by the test timestamp passed in the fragment
 * arguments. onCreate reads that timestamp and the showInRecord flag. Each time the view is bound,
 * a background thread polls the repository until the record exists, formats its date, id and two
 * results, and posts them to the text views. Progress dialogs are shown and dismissed through
 * mHandler on the main looper. The retest button pops the back stack, unless showInRecord is true,
 * in which case it is hidden.
 */
package com.pelvelia.syncplus.CheckCable;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.DatabaseTables.CheckCableRecords;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.TesterRepository;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CheckCableResultPageFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();

    TesterRepository mRepository;

    private MainActivity mMainActivity;
    private FrameLayout frameLayout;
    private ViewGroup container;

    /**
     * Lookup key; it must equal the testDate the record was stored with.
     */
    private long lTestDate;
    /**
     * When true, the retest button is hidden; the check page passes false.
     */
    private boolean showInRecord;

    String sUUID, sTestDate;

    TextView tvUUID, tvtestDate, tvPositiveResult, tvNegativeResult, btnRetest;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
        mRepository = new TesterRepository(mMainActivity.getApplication());
        mMainActivity.mUIHandler.sendEmptyMessage(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        frameLayout = new FrameLayout(getActivity());
        this.container = container;

        View view = null;


        view = inflater.inflate(R.layout.cable_result, null);
        frameLayout.addView(view);

        return frameLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, lTestDate stays 0 and showInRecord stays false.
        if (arguments != null ) {
            lTestDate = arguments.getLong("testDate");
            showInRecord = arguments.getBoolean("showInRecord");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same re-inflate as on the check page: the old views are gone, so GetEveryElement and
        // SetView must run again, and that also starts a new lookup thread.
        frameLayout.removeAllViews();
        View view = null;


        view = getLayoutInflater().inflate(R.layout.cable_result, null);
        frameLayout.addView(view);

        AutoSizing.fullAutoSizing(frameLayout);

        GetEveryElement();
        this.SetView();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarController.showBackAndHome();

        GetEveryElement();
        this.SetView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the back-only action bar the check page uses, since onResume here switched to
        // back-and-home.
        ActionBarController.showBackOnly();
    }

    private void GetEveryElement() {
        this.tvUUID = (TextView) getView().findViewById(R.id.check_cable_result_uuid);
        this.tvtestDate = (TextView) getView().findViewById(R.id.cc_tv_test_time);
        this.tvPositiveResult = (TextView) getView().findViewById(R.id.cc_tv_positive_result);
        this.tvNegativeResult = (TextView) getView().findViewById(R.id.cc_tv_negative_result);
        this.btnRetest = (TextView) getView().findViewById(R.id.cc_btn_retest);
    }

    private void SetView() {
        // Repository reads run off the main thread, and text view updates are posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override public void run() {

                // Poll until the record saved for this test date is available
                CheckCableRecords checkCableRecordsRecord = mRepository.getCheckCableRecords(lTestDate);
                while (checkCableRecordsRecord == null) {
                    // Every failed lookup asks for the progress dialog again; message 2 closes it
                    // once the record shows up.
                    mHandler.sendEmptyMessage(1);
                    checkCableRecordsRecord = mRepository.getCheckCableRecords(lTestDate);
                    if (checkCableRecordsRecord != null) {
                        mHandler.sendEmptyMessage(2);
                    }
                }
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
                // hh with aa gives a 12-hour clock with AM/PM; then the first space, the one
                // between date and time, is replaced by " | ".
                sTestDate = simpleDateFormat.format(checkCableRecordsRecord.testDate);
                sTestDate = sTestDate.replaceFirst(" ", " | ");

                sUUID = checkCableRecordsRecord.uuid;
                String positiveResult = Converter.convertCheckCableResult(checkCableRecordsRecord.positiveResult);
                String negativeResult = Converter.convertCheckCableResult(checkCableRecordsRecord.negativeResult);
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        tvtestDate.setText(sTestDate);
                        tvUUID.setText(mMainActivity.getString(R.string.UUID) + " " + sUUID);
                        tvPositiveResult.setText(positiveResult);
                        Converter.convertResultColor(positiveResult, tvPositiveResult);
                        tvNegativeResult.setText(negativeResult);
                        Converter.convertResultColor(negativeResult, tvNegativeResult);
                    }
                });

                // A second dismiss after the post, which also covers a record found on the first
                // read, when the loop never runs.
                mHandler.sendEmptyMessage(2);
            }
        }).start();

        // Runs on the calling thread right after the lookup thread starts, without waiting for the
        // record.
        if(showInRecord) {
            btnRetest.setVisibility(View.INVISIBLE);
        } else {
            btnRetest.setOnClickListener(btnRetest_OCL);
        }
    }

    View.OnClickListener btnRetest_OCL = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Retest only pops the top back stack entry; no new check starts here.
            mMainActivity.getSupportFragmentManager().popBackStack();
        }
    };

    /**
     * Bound to the main looper so the background thread in SetView can drive dialogs: 1 shows the
     * progress bar, 2 dismisses it, and any other code does nothing.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1:
                    DialogHelper.ShowProgressBarDialog(mMainActivity);
                    break;
                case 2:
                    DialogHelper.dismissWithCheck(DialogHelper.progressDialog);
                    break;
            }
        }
    };
}

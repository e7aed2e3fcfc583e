/*
 * Runs a cable check over Bluetooth LE from one start button and stores the outcome. A click reads
 * the real-time info characteristic to get a voltage, then writes a check command. The echoed
 * notification either brings up a load-error warning, or is turned into a CheckCableRecords row
 * that is inserted through TesterRepository before CheckCableResultPageFragment opens, keyed by
 * the record's test time. For a fixed set of serial numbers, the two result bytes are first
 * recomputed locally from raw resistance and length values. Error frames passed to handleError
 * become message codes, and errorHandler turns those into warning dialogs or a status re-read.
 */
package com.pelvelia.syncplus.CheckCable;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.BluetoothLeService;
import com.pelvelia.syncplus.Conversion;
import com.pelvelia.syncplus.DatabaseTables.CheckCableRecords;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.ErrorHandleCallback;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.Protocol;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class CheckCableFragment extends BaseFragment implements ErrorHandleCallback {
    private final String TAG = getClass().getSimpleName();

    /**
     * Created in onAttach from the application; the click path uses it to count, trim and insert
     * check records.
     */
    TesterRepository mRepository;

    /**
     * Cast from the context in onAttach, so hosting this fragment in any other activity type
     * throws ClassCastException.
     */
    private MainActivity mMainActivity;
    /**
     * Root view returned by onCreateView; kept so onConfigurationChanged can swap its child layout
     * without replacing the fragment's view.
     */
    private FrameLayout frameLayout;
    private ViewGroup container;

    public Button btnStartChecking;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
        mRepository = new TesterRepository(mMainActivity.getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        frameLayout = new FrameLayout(getActivity());
        this.container = container;
        View view = null;


        view = inflater.inflate(R.layout.check_cable_page, null);
        frameLayout.addView(view);

        return frameLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drops the old layout so frameLayout never holds more than one copy of check_cable_page.
        frameLayout.removeAllViews();
        View view = null;

        view = getLayoutInflater().inflate(R.layout.check_cable_page, null);
        frameLayout.addView(view);

        AutoSizing.fullAutoSizing(frameLayout);

        // The old Button went away with the previous layout, so the reference and its listener
        // must be bound again to the new copy.
        GetEveryElement();
        this.SetView();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarController.showBackOnly();

        // Binding happens here and not in onCreateView because GetEveryElement reads getView(),
        // which is only set once onCreateView has returned.
        GetEveryElement();
        this.SetView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void GetEveryElement() {
        // getView() is frameLayout, so this finds the button in whichever check_cable_page copy is
        // attached right now.
        this.btnStartChecking = (Button) getView().findViewById(R.id.btn_start_checking);
    }

    private void SetView() {
        this.btnStartChecking.setOnClickListener(btnStartChecking_OCL);
    }


    View.OnClickListener btnStartChecking_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The progress dialog stays up across both Bluetooth steps, and each branch below ends
            // by dismissing it.
            DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.Checking_cable));
            // Step one reads the real-time info characteristic. The success runnable takes the
            // bytes from getReadData(), and the second runnable only closes the dialog.
            mMainActivity.readUUID(BluetoothLeService.REAL_TIME_INFO_UUID, new Runnable() {
                @Override
                public void run() {
                    byte[] readData = mMainActivity.getReadData();
                    // Integer division by 10 truncates before the float scaling: a combined value
                    // of 12345 becomes 1234, and 1234 / 100 gives a voltage of 12.34.
                    int canVoltageValue = Conversion.bytesToInt(readData[0], readData[1]) / 10 ;
                    float voltage = (float) canVoltageValue / 100;

                    // Step two starts only after the read has succeeded, so the voltage is ready
                    // when the record is built; the reply is taken from getNotifyData().
                    mMainActivity.writeData(new byte[]{0x43, 0x01}, new Runnable() {
                        @Override public void run() {
                            byte[] notifyData = mMainActivity.getNotifyData();

                            // A notification counts as the check result only if its first two
                            // bytes echo the command just written; any other reply just closes the
                            // progress dialog.
                            if (notifyData[0] == 0x43 && notifyData[1] == 0x01) {
                                 // Byte 2 is the positive-side result and byte 3 the negative-side
                                 // result, as stored in the record below; a value of 3 on either
                                 // side shows the load error dialog and nothing is saved.
                                 if(notifyData[2] == 0x03 || notifyData[3] == 0x03) {
                                    DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                                    // The warning is posted to the UI thread, so the dialog is
                                    // built on the main thread whatever thread delivers this
                                    // callback.
                                    mMainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR), mMainActivity.getString(R.string.load_error_message), false,
                                                    mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                                        }
                                                    });
                                        }
                                    });
                                } else {
                                    // For these serial numbers the results are judged here from the raw resistance values
                                    ArrayList<String> normalSNList = new ArrayList<String>() {
                                        {
                                            add("D111060037");
                                            add("D111090002");
                                            add("D111060039");
                                            add("D111100005");
                                            add("D111100010");
                                            add("D111120037");
                                            add("D111060038");
                                            add("D111100001");
                                            add("D111080015");
                                            add("D111080012");

                                        }
                                    };
                                    // The serial is cut to at most 10 characters before the
                                    // lookup; Math.min keeps a shorter serial whole instead of
                                    // letting substring throw.
                                    if (normalSNList.contains(StaticParameter.sn.substring(0, Math.min(StaticParameter.sn.length(), 10)))) {
                                        // Raw values sit at fixed offsets: length in bytes 4-5,
                                        // positive resistance in 6-9 and negative resistance in
                                        // 10-13, each passed to Conversion highest index first.
                                        int highPitchLength = Conversion.bytesToInt(notifyData[5], notifyData[4]);
                                        int highPitchPositive = Conversion.fourBytesToInt(notifyData[9], notifyData[8], notifyData[7], notifyData[6]);
                                        int highPitchNegative = Conversion.fourBytesToInt(notifyData[13], notifyData[12], notifyData[11], notifyData[10]);
                                        // Overwrites the device's own results in the array, so the
                                        // stored record and the result page both see the locally
                                        // computed 0, 1 or 2.
                                        notifyData[2] = judgeCableResult(highPitchPositive, highPitchLength);
                                        notifyData[3] = judgeCableResult(highPitchNegative, highPitchLength);
                                    }

                                    // Every device's test time is read from bytes 14-17, so on
                                    // this path the notification must be at least 18 bytes long.
                                    int highPitchTestTime = Conversion.fourBytesToInt(notifyData[17], notifyData[16], notifyData[15], notifyData[14]);
                                    DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);

                                    // The count is per login name: when a user already has 2000 or
                                    // more records, deleteCheckCableRecords is called with 300
                                    // before the new record is inserted.
                                    List<CheckCableRecords> queryResult = mRepository.getCheckCableRecordsByUser(MainActivity.sCurrentLoginName);
                                    if (queryResult.size() >= 2000) {
                                        mRepository.deleteCheckCableRecords(300, MainActivity.sCurrentLoginName);
                                    }

                                    // This one timestamp is both the stored testDate and the key
                                    // the result page looks the record up by, so the record and
                                    // the bundle must carry the same value.
                                    long testDate = Calendar.getInstance().getTimeInMillis();
                                    // getUUID gives every record a fresh random id; voltage, test
                                    // time and the two result bytes come from the steps above.
                                    CheckCableRecords checkCableRecords = new CheckCableRecords(getUUID(), testDate, voltage, highPitchTestTime, notifyData[2], notifyData[3], mMainActivity.ClubId, mMainActivity.StationId, MainActivity.sCurrentLoginName, StaticParameter.sn, Protocol.Version, StaticParameter.fwVer, 1);
                                    mRepository.insertCheckCableRecords(checkCableRecords);
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("testDate", testDate);
                                    // Passing false keeps the retest button visible on the result
                                    // page.
                                    bundle.putBoolean("showInRecord", false);
                                    CheckCableResultPageFragment checkCableResultPageFragment = new CheckCableResultPageFragment();
                                    replaceFragment(checkCableResultPageFragment, true, false, bundle);
                                }
                            } else {
                                DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // A failed write only closes the progress dialog; no record is
                            // written.
                            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        }
                    }, false, false);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // A failed read ends the check before any command is written.
                    DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                }
            }, false, false);
        }
    };

    /**
     * Returns a random type-4 UUID string, new on each call, used as the record id.
     */
    private String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Created with the no-argument Handler constructor, so it handles messages on the looper of
     * the thread that creates the fragment; handleError only queues codes here instead of showing
     * dialogs itself.
     */
    Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 5 each show one fixed warning text, 6 re-reads the device status, and 0
            // or any other value falls through to the generic check-failed warning.
            switch (msg.what) {
                case 1:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.error_check_cable_voltage_too_high), false,
                            mMainActivity.getString(R.string.OK), null, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            DialogHelper
                                    .dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    },
                            null);
                    break;
                case 2:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.check_clamp), false, mMainActivity.getString(R.string.OK),
                            null, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            DialogHelper
                                    .dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    },
                            null);
                    break;
                case 3:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.battery_test_voltage_unstable), false,
                            mMainActivity.getString(R.string.OK), null, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            DialogHelper
                                    .dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    },
                            null);
                    break;
                case 4:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.load_error_message), false, mMainActivity.getString(R.string.OK),
                            null, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            DialogHelper
                                    .dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    },
                            null);
                    break;
                case 5:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.Battery_voltage_under_12), false, mMainActivity.getString(R.string.OK),
                            null, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            DialogHelper
                                    .dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    },
                            null);
                    break;
                case 6:
                    // Code 6 shows no dialog; it re-reads the real-time info bytes and hands them
                    // to the activity's analyzeStatus.
                    mMainActivity.readUUID(BluetoothLeService.REAL_TIME_INFO_UUID, new Runnable() {
                        @Override public void run() {
                            byte[] readData = mMainActivity.getReadData();
                            mMainActivity.analyzeStatus(readData);
                        }
                    }, null, false, true);
                    break;
                default:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.check_cable_test_fail), false, mMainActivity.getString(R.string.OK),
                            null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    },
                            null);
                    break;
            }

        }
    };

    @Override
    public void handleError(byte[] errorMsg) {
        // Two frame shapes are handled: a check-error frame whose byte 2 chooses the code, and a
        // three-byte generic error frame that always maps to 0. Any other frame is ignored.
        if (errorMsg[0] == 0x43 && errorMsg[1] == 0x45) {
            if (errorMsg[2] == 0x01) {
                errorHandler.sendEmptyMessage(1);
            } else if (errorMsg[2] == 0x02) {
                errorHandler.sendEmptyMessage(2);
            } else if (errorMsg[2] == 0x03) {
                errorHandler.sendEmptyMessage(3);
            } else if (errorMsg[2] == 0x04) {
                errorHandler.sendEmptyMessage(4);
            } else if (errorMsg[2] == 0x05) {
                errorHandler.sendEmptyMessage(5);
            } else if(errorMsg[2] == (byte) 0xF0) {
                errorHandler.sendEmptyMessage(6);
            } else {
                // Sub-codes not listed above end up in the generic default dialog.
                errorHandler.sendEmptyMessage(0);
            }
        } else if (errorMsg[0] == 0x45 && errorMsg[1] == 0x52 && errorMsg[2] == 0x52){
            errorHandler.sendEmptyMessage(0);
        }
    }

    // Rates the measured resistance against the reference value: 0, 1 or 2 by ratio thresholds 3.0 and 2.8
    private byte judgeCableResult(int positive, int length) {
        // Float division keeps the fraction. With length 0, a positive value gives Infinity (rated
        // 0), zero gives NaN (rated 2 because every comparison is false) and a negative value
        // gives -Infinity (rated 2).
        float ratioBasedOn1Meter = (float) positive / (float) length;
        // Example: 300/100 = 3.0 gives 0, 290/100 = 2.9 gives 1, and 250/100 = 2.5 gives 2.
        if (ratioBasedOn1Meter >= 3) {
            return 0;
        } else if (ratioBasedOn1Meter < 3 && ratioBasedOn1Meter >= 2.8) {
            return 1;
        } else {
            return 2;
        }
    }
}

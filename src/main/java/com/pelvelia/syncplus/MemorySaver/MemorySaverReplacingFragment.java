/*
 * Runs while memory-saver mode is active. It counts elapsed time, shows remaining time and a
 * blinking SOC bar taken from device status frames, and loops an alarm for some status codes. When
 * the user confirms finishing, it sends a stop command. handleReplaceBatteryCallback writes iSOC,
 * which the 500 ms ChangeBG loop reads to choose the bar images. The elapsed timer starts in
 * onCreateView and is cleared only in onDestroy, while the bar loop and sound stop in onPause and
 * resume with onResume.
 */
package com.pelvelia.syncplus.MemorySaver;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.Conversion;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.ReplaceBatteryCallback;
import com.pelvelia.syncplus.TesterRepository;

public class MemorySaverReplacingFragment extends BaseFragment implements ReplaceBatteryCallback {
    private final String TAG = this.getClass().getSimpleName();
    private MainActivity mMainActivity;
    Fragment mFragment;
    TesterRepository mRepository;
    TextView tvRemainingTime, tvElapsedTime;
    ImageView ivBarGraph;
    RelativeLayout rlBarGraph;
    public Button btnFinish;
    MediaPlayer mp;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
        mRepository = new TesterRepository(mMainActivity.getApplication());
        mFragment = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Starting here counts elapsed time from view creation; pausing does not reset or stop the
        // count.
        startTimer();
        return inflater.inflate(R.layout.memory_saver_replacing_page, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume(); ActionBarController.showBackOnly();
        // Releases any earlier player before creating a new one, so a resume does not leak a
        // MediaPlayer.
        if (mp != null) mp.release();
        mp = MediaPlayer.create(mMainActivity.getApplicationContext(), R.raw.short_alarm);
        GetEveryElement();
        SetView();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSound();
        // Stops the ChangeBG loop; SetView in onResume starts it again.
        changeBGHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mp.release();
        timerHandler.removeCallbacksAndMessages(null);
    }

    private void GetEveryElement() {
        tvRemainingTime = getView().findViewById(R.id.tv_remaining_time);
        tvElapsedTime = getView().findViewById(R.id.tv_elapsed_time);
        ivBarGraph = getView().findViewById(R.id.iv_bar_graph);
        rlBarGraph = getView().findViewById(R.id.rl_bar_graph);
        btnFinish = getView().findViewById(R.id.btn_finish);
    }

    private void SetView() {
        ChangeBG();
        btnFinish.setOnClickListener(btnFinish_OCL);
    }
    Handler changeBGHandler = new Handler();
    int iSOC = 0;
    // Blinks the bar graph between the current SOC step and the step above it
    void ChangeBG() {
        // Reschedules itself before doing the work, so the blink repeats every 500 ms until
        // onPause removes the callbacks.
        changeBGHandler.postDelayed(this::ChangeBG, 500);
        // Finds the highest multiple of ten from 90 down that iSOC reaches and toggles between
        // bar_graph_<i> and bar_graph_<i+10>. Example: iSOC 47 picks i=40 and alternates
        // bar_graph_40 and bar_graph_50, while 100 picks 90 and 100. A negative iSOC matches no
        // step and leaves the image unchanged.
        for (int i = 90; i >= 0; i -= 10) {
            if (iSOC >= i) {
                int maxNum = i + 10;
                int identifierBGMax = mMainActivity.getResources().getIdentifier("bar_graph_" + maxNum , "drawable", mMainActivity.getPackageName());
                int identifierBGMin = mMainActivity.getResources().getIdentifier("bar_graph_" + i, "drawable", mMainActivity.getPackageName());
                Log.e(TAG, "minNum="+i+" maxNum="+maxNum);
                // Constant states are compared to tell which of the two images is showing. Any
                // other image, such as the layout's initial one, switches to the upper step.
                if (ivBarGraph.getDrawable()
                        .getConstantState()
                        .equals(mMainActivity.getDrawable(identifierBGMax).getConstantState())){
                    ivBarGraph.setImageDrawable(mMainActivity.getDrawable(identifierBGMin));
                }
                else {
                    ivBarGraph.setImageDrawable(mMainActivity.getDrawable(identifierBGMax));
                }
                break;
            }
        }
    }

    @Override
    public void handleReplaceBatteryCallback(byte[] deviceMsg) {
        if (deviceMsg[0] == 77
                && deviceMsg[1] == 79) {
            // Remaining seconds come from bytes 6 and 5 via Conversion.bytesToInt, and 65535 means
            // no time to show. Example: 125 becomes 125/60=2 and 125%60=5, shown as "02 : 05".
            int iRemainingTime = Conversion.bytesToInt(deviceMsg[6], deviceMsg[5]);
            if (iRemainingTime == 65535) {
                tvRemainingTime.setText(mMainActivity.getString(R.string.no_time));
            } else {
                String minute = String.format("%02d", iRemainingTime / 60);
                String second = String.format("%02d", iRemainingTime % 60);
                tvRemainingTime.setText(minute + " : " + second);
            }
            // Byte 4 becomes the SOC that the next ChangeBG tick displays.
            iSOC = deviceMsg[4];
            // Status byte 9 equal to 0, 1 or 4 sounds the alarm; any other value silences it.
            if (deviceMsg[9] == 0x00 || deviceMsg[9] == 0x01 || deviceMsg[9] == 0x04)
                playSound();
            else
                stopSound();

        }
    }

    private void playSound() {
        // Does nothing while the alarm is already playing, so repeated status frames do not
        // restart it. A fresh player is created because a stopped MediaPlayer cannot start again
        // without being prepared.
        if (mp == null || !mp.isPlaying()) {
            if (mp != null) mp.release();
            mp = MediaPlayer.create(mMainActivity.getApplicationContext(), R.raw.short_alarm);
            mp.setLooping(true);
            mp.start();
        }
    }

    private void stopSound() {
            // Only stops playback; the player is released later, by playSound or onResume.
            if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }

    Handler timerHandler = new Handler();
    long startRecordTime;
    private void startTimer() {
        startRecordTime = SystemClock.elapsedRealtime();
        timerHandler.post(ElapsedTimeRunnable);
    }

    private Runnable ElapsedTimeRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "ElapsedTimeRunnable start");
            // One second is added so the first tick shows 1 rather than 0. Example: 125000 ms
            // since start gives 125+1=126, shown as "02 : 06". Minutes are not wrapped into hours,
            // and the runnable reposts every 200 ms.
            final long finalTimeSpent = (int) ((SystemClock.elapsedRealtime() - startRecordTime) / 1000) + 1;
            Log.e("finalTimeSpent",""+finalTimeSpent);
            int s = (int) (finalTimeSpent % 60);
            int m = (int) (finalTimeSpent / 60);
            tvElapsedTime.setText(mMainActivity.getString(R.string.Elapsed_time) + " " + String.format("%02d", m) + " : " + String.format("%02d", s));
            timerHandler.postDelayed(this, 200);
        }
    };
    View.OnClickListener btnFinish_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishMemorySaver(true);
        }
    };

    /**
     * YES sends bytes 77,67, and only a reply echoing those bytes dismisses the dialog and then
     * leaves. When backHome is true it clicks the home icon; otherwise it pops the back stack. NO
     * only dismisses the dialog.
     */
    public void finishMemorySaver(boolean backHome) {
        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.memory_saver_finish), false,
                mMainActivity.getString(R.string.YES),
                mMainActivity.getString(R.string.NO),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMainActivity.writeData(
                                new byte[] {77, 67},
                                () -> {
                                    byte[] receivedData = mMainActivity.getNotifyData();
                                    if (receivedData[0] == 77
                                            && receivedData[1] == 67) {

                                        mMainActivity.runOnUiThread(() -> {
                                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                                    if (backHome)
                                                        ActionBarController.ivHome.performClick();
                                                    else
                                                        mMainActivity.getSupportFragmentManager().popBackStackImmediate();
                                                });
                                    }
                                }, null, true, true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                    }
                });
    }

}

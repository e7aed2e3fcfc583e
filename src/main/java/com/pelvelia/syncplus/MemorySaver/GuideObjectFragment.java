/*
 * Shows one of five guide pages, picking the layout from the 1-based page number in its arguments.
 * Page 1 holds five checkboxes whose states are saved to and restored from the host MainActivity's
 * prefManager by index. Page 3 has a button that plays a short alarm on loop and stops it after
 * four seconds. A MediaPlayer is created in onResume and stopped and released in onPause, together
 * with any pending stop callback. The fragment must be attached to a MainActivity.
 */
package com.pelvelia.syncplus.MemorySaver;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;

public class GuideObjectFragment extends BaseFragment {

    private MainActivity mMainActivity;

    public static final String ARG_OBJECT = "object";
    private CheckBox cbxLoadList[];
    MediaPlayer mp;

    Handler stopMpHandler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a MainActivity; prefManager and
        // system services are reached through this reference.
        mMainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        Log.e("GuideObjectFragment", "onCreateView");

        Bundle args = getArguments();
        int selected_page = args.getInt(ARG_OBJECT);

        // Any number other than 1 to 4, including 0 when the argument is absent, falls through to
        // the fifth layout.
        if(selected_page == 1)
            return inflater.inflate(
                    R.layout.ms_guide1, container, false);
        else if(selected_page == 2)
            return inflater.inflate(
                    R.layout.ms_guide2, container, false);
        else if(selected_page == 3)
            return inflater.inflate(
                    R.layout.ms_guide3, container, false);
        else if(selected_page == 4)
            return inflater.inflate(
                    R.layout.ms_guide4, container, false);
        else
            return inflater.inflate(
                    R.layout.ms_guide5, container, false);


    }

    View.OnClickListener cbxLoad_OCCL = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // The tag is the checkbox's array index set in onViewCreated, so it serves as the key
            // into prefManager.
            int cbx_index = (int)view.getTag();

            mMainActivity.prefManager.setCbxLoadList(cbx_index, ((CheckBox) view).isChecked());
        }

    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e("GuideObjectFragment", "onViewCreated");
        Bundle args = getArguments();
        int selected_page = args.getInt(ARG_OBJECT);
        if(selected_page == 1) {
            // The array is created only on page 1; other pages leave it null, which onResume
            // checks.
            cbxLoadList = new CheckBox[5];
            cbxLoadList[0] = view.findViewById(R.id.cbx_hazards);
            cbxLoadList[1] = view.findViewById(R.id.cbx_headlight);
            cbxLoadList[2] = view.findViewById(R.id.cbx_interior_lights);
            cbxLoadList[3] = view.findViewById(R.id.cbx_pull_key);
            cbxLoadList[4] = view.findViewById(R.id.cbx_close_door);
            // This unchecked state is overwritten in onResume, which runs afterwards and reads
            // from prefManager.
            cbxLoadList[0].setChecked(false);
            for(int i = 0; i < cbxLoadList.length; i++) {
                cbxLoadList[i].setTag(i);
                cbxLoadList[i].setOnClickListener(cbxLoad_OCCL);
            }
        }
        else if(selected_page == 3) {
            Button btn_try_the_sound = view.findViewById(R.id.btn_try_the_sound);
            btn_try_the_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playSound();
                }
            });
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A new player is made on each resume, paired with the release in onPause.
        mp= MediaPlayer.create(mMainActivity.getApplicationContext(), R.raw.short_alarm);
        if(cbxLoadList != null) {
            for(int i = 0; i < cbxLoadList.length; i++) {
                // Restoring here, after onViewCreated, makes a returning page show the stored
                // values.
                cbxLoadList[i].setChecked(mMainActivity.prefManager.getCbxLoadList(i));
            }

        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending stop runnable first means it cannot run against the player released
        // below.
        stopMpHandler.removeCallbacksAndMessages(null);
        mp.stop();
        mp.release();

    }

    private void playSound(){
        AudioManager audioManager = (AudioManager) mMainActivity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

        Log.e("isPlaying", mp.isPlaying() + "");
        // If the alarm is already playing, another press does nothing, so the four-second window
        // is not restarted.
        if(mp == null || !mp.isPlaying()){

            // Free the previous player before replacing it
            if(mp != null) {
                // Releases the player created in onResume or by an earlier press before replacing
                // it.
                mp.release();
            }
            mp= MediaPlayer.create(mMainActivity.getApplicationContext(), R.raw.short_alarm);
            mp.setLooping(true);
            mp.start();

            // Stop the looping alarm after 4 seconds
            stopMpHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mp.stop();
                }
            }, 4000);
        }
    }


}

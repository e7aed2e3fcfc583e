/*
 * Hosts the test-history screen: a ViewPager2 of record pages linked to a TabLayout. Position 0 is
 * labelled from R.string.MBC_1000_SD and every other position from R.string.Cable_Diagnosis.
 * onViewCreated builds the pager, its adapter and the tab labels. refreshTable later asks each
 * existing page fragment to reload its records. Swiping is turned off and the offscreen limit
 * keeps pages alive, so refreshes reach pages that aren't on screen.
 */
package com.pelvelia.syncplus.TestRecords;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.BaseActivity;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.TesterRepository;

public class TestRecordPage extends BaseFragment {
    private final String TAG = this.getClass().getSimpleName();

    TestRecordCollectionAdapter testRecordCollectionAdapter;

    ViewPager2 testRecordViewPager;

    TesterRepository mRepository;

    private TabLayout tblTestRecord;

    private MainActivity mMainActivity;

    // onAttach() 重新取得 mMainActivity
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Same rule as in the page fragments: the host must be a MainActivity or the cast throws.
        mMainActivity = (MainActivity) context;
        mRepository = new TesterRepository(mMainActivity.getApplication());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.test_record_page, null);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Runs 100 ms after the configuration change. Switching to page 0 and straight back to the
        // saved index re-selects the current page once the new layout exists. It depends on
        // onViewCreated having already set testRecordViewPager.
        testRecordViewPager.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                final int currentPage = testRecordViewPager.getCurrentItem();
                Log.e("currentPage", "currentPage = " + currentPage);

                testRecordViewPager.setCurrentItem(0);
                testRecordViewPager.setCurrentItem(currentPage);
            }
        }, 100);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        GetEveryElement();
        SetView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        testRecordCollectionAdapter = new TestRecordCollectionAdapter(this);
        testRecordViewPager = view.findViewById(R.id.vp_history);
        // With swiping off, pages change only through the tab bar or setCurrentItem.
        testRecordViewPager.setUserInputEnabled(false); //禁用左右滑動
        testRecordViewPager.setAdapter(testRecordCollectionAdapter);
        // With two pages, a limit of 2 keeps both in memory, so refreshTable can find each of them
        // by tag.
        testRecordViewPager.setOffscreenPageLimit(2); //最大保留頁面

        tblTestRecord = getView().findViewById(R.id.tbl_test_record);

        TabLayoutMediator testRecordTabLayoutMediator = new TabLayoutMediator (
                tblTestRecord,
                testRecordViewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override public void onConfigureTab(@NonNull TabLayout.Tab tab,int position) {
                        android.widget.TextView customTextView = (android.widget.TextView) LayoutInflater.from(mMainActivity).inflate(R.layout.custom_tab_item, null);

                        // Only position 0 gets the first label; any other position falls through
                        // to the cable-diagnosis label.
                        if (position == 0)
                        {
                            customTextView.setText(mMainActivity.getString(R.string.MBC_1000_SD));
                        }
                        else
                        {
                            customTextView.setText(mMainActivity.getString(R.string.Cable_Diagnosis));
                        }

                        // Unit 0 is TypedValue.COMPLEX_UNIT_PX and getTextSize returns pixels, so
                        // the layout size is scaled exactly once; for example, a 40 px label with
                        // a factor of 1.25 becomes 50 px.
                        customTextView.setTextSize(0,(float) ((customTextView.getTextSize()) * BaseActivity.mAutoScalePCT_size));

                        tab.setCustomView(customTextView);
                    }
                }
        );

        // Without attach() the tabs are neither created nor linked to pager positions.
        testRecordTabLayoutMediator.attach();
    }

    /**
     * Does nothing until onViewCreated has created the collection adapter.
     */
    public void refreshTable()
    {
        mMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (testRecordCollectionAdapter != null) {
                    for (int i = 0; i < 2; i++)
                    {
                        // Looks up pages under the tags "f0" and "f1". A page that hasn't been
                        // created yet returns null and is skipped, and a found fragment must be a
                        // TestRecordObjectFragment or the cast throws.
                        TestRecordObjectFragment fragment = (TestRecordObjectFragment) getChildFragmentManager().findFragmentByTag("f" + i);
                        if (fragment != null) {
                            fragment.refreshRecordList();
                        }
                    }
                }
            }
        });
    }

    // 改用 onResume() 來更新 Action Bar 的內容
    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the page resumes, not only on first creation, so the back-only action bar
        // is set again whenever the user returns here.
        ActionBarController.showBackOnly();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void GetEveryElement()
    {
    }

    private void SetView()
    {
    }

}

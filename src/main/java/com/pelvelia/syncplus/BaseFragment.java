/*
 * Gives fragments a base that auto-sizes their view once the host activity exists and passes
 * navigation requests to the host BaseActivity. Every navigation method goes through
 * GetHoldingActivity, so it fails unless the fragment is attached to a BaseActivity.
 */
package com.pelvelia.syncplus;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scales the view tree from onCreateView after the activity exists.
        AutoSizing.fullAutoSizing(this.getView());
    }

    /**
     * Also throws when the fragment is detached, since getActivity() is then null and instanceof
     * is false.
     */
    protected BaseActivity GetHoldingActivity() {
        if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        } else {
            throw new ClassCastException("activity must extends BaseActivity");
        }
    }

    /**
     * Like the overloads below, delegates unchanged to the matching BaseActivity method, which
     * decides whether to commit now or defer.
     */
    protected void replaceFragment(BaseFragment nextFragment, boolean addToStack, boolean isAllowingStateLoss) {
        GetHoldingActivity().replaceFragment(nextFragment, addToStack, isAllowingStateLoss);
    }

    protected void replaceFragment(BaseFragment nextFragemnt, String tagName, boolean addToStack, boolean isAllowingStateLoss) {
        GetHoldingActivity().replaceFragment(nextFragemnt, tagName, addToStack, isAllowingStateLoss);
    }

    protected void replaceFragment(BaseFragment nextFragemnt, boolean addToStack, boolean isAllowingStateLoss, Bundle arg) {
        GetHoldingActivity().replaceFragment(nextFragemnt, addToStack, isAllowingStateLoss, arg);
    }

    protected void replaceFragment(BaseFragment nextFragemnt, String tagName, boolean addToStack, boolean isAllowingStateLoss, Bundle arg) {
        GetHoldingActivity().replaceFragment(nextFragemnt, tagName, addToStack, isAllowingStateLoss, arg);
    }

    protected void RemoveFragment() {
        GetHoldingActivity().RemoveFragment();
    }

    protected void RemoveAllFragment() {
        GetHoldingActivity().RemoveAllFragment();
    }

    public void hideAndAddFragment(BaseFragment hideFragment, BaseFragment addFragment, Bundle bundle){
        GetHoldingActivity().hideAndAddFragment(hideFragment, addFragment, bundle);
    }
}

package com.pelvelia.syncplus;

// A fragment transaction kept until the activity is resumed again
public abstract class DeferredFragmentTransaction {
    private int contentFrameId;
    private BaseFragment replacingFragment;

    public abstract void commit();

    public void setContentFrameId(int contentFrameId) {
        this.contentFrameId = contentFrameId;
    }

    public void setReplacingFragment(BaseFragment replacingFragment) {
        this.replacingFragment = replacingFragment;
    }
}

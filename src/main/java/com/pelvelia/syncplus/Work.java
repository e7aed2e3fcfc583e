/*
 * Holds one operation: a read flag, a target UUID, the data, two optional Runnables passed as
 * success and no-response callbacks, and progress and wait settings.
 */
package com.pelvelia.syncplus;

import java.util.UUID;

public class Work {
    boolean isRead = false;
    UUID uuid = null;
    byte[] data;
    Runnable runnable;

    Runnable noResponeRunnable;
    boolean openProgress = true;
    boolean closeProgress = true;
    boolean isFinish = false;
    long waitTimeInMills;
    /**
     * The shorter constructors leave both Runnables null, both progress flags true and
     * waitTimeInMills at 0.
     */
    public Work(boolean isRead, UUID uuid, byte[] data) {
        this.isRead = isRead;
        this.uuid = uuid;
        this.data = data;
    }

    public Work(boolean isRead, UUID uuid, byte[] data, Runnable success_runnable, Runnable no_respone_runnable, boolean openProgress, boolean closeProgress, long waitTimeInMills) {
        this.isRead = isRead;
        this.uuid = uuid;
        this.data = data;
        this.runnable = success_runnable;
        this.noResponeRunnable = no_respone_runnable;
        this.openProgress = openProgress;
        this.closeProgress = closeProgress;
        this.waitTimeInMills = waitTimeInMills;
    }

    public Work(byte[] data) {
        this.data = data;
    }
}

/*
 * Stores the application context in a static field during onCreate, so code without a Context can
 * reach it through getAppContext.
 */
package com.pelvelia.syncplus;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }
}

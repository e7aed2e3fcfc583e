/*
 * Keeps the app's login and settings values in one private SharedPreferences file. Each getter
 * reads a fixed key and falls back to a default, and each setter writes through one shared editor.
 */
package com.pelvelia.syncplus;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class PrefManager {
    SharedPreferences pref;

    /**
     * The constructor opens one editor and every setter reuses it. Each setter calls commit() at
     * once, so the value is written synchronously before the setter returns.
     */
    SharedPreferences.Editor editor;

    Context _context;

    // shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "clubassist-login";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private static final String RememberPW= "tempPW";

    private static final String CallID_Token = "CallID_Token";

    private static final String Token_Expire_Date = "Token_Expire_Date";

    private static final String RememberAccount = "RememberAccount";

    private static final String RememberAgree = "RememberAgree";

    private static final String cbxLoadListName = "cbxLoadList";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * Returns true until setFirstTimeLaunch(false) has been stored.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setRememberPW(String pw) {
        editor.putString(RememberPW, pw);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing has been stored, as the account and token getters also
     * do.
     */
    public String getRememberPW() {
        return pref.getString(RememberPW, "");
    }

    public void setTokenExpireDate(long date) {
        editor.putLong(Token_Expire_Date, date);
        editor.commit();
    }

    /**
     * With no stored expiry this returns the time of the call itself, so two calls can return
     * different numbers.
     */
    public Long getTokenExpireDate() {
        return pref.getLong(Token_Expire_Date, new Date().getTime());
    }

    public void setCallID_Token(String pw) {
        editor.putString(CallID_Token, pw);
        editor.commit();
    }

    public String getCallID_Token() {
        return pref.getString(CallID_Token, "");
    }

    public void setRememberAccount(String pw) {
        editor.putString(RememberAccount, pw);
        editor.commit();
    }

    public String getRememberAccount() {
        return pref.getString(RememberAccount, "");
    }

    public void setRememberTerms(Boolean agree) {
        editor.putBoolean(RememberAgree, agree);
        editor.commit();
    }

    /**
     * Returns false until a terms choice has been stored.
     */
    public Boolean getRememberTerms() {
        return pref.getBoolean(RememberAgree, false);
    }

    /**
     * Each checkbox id gets its own key; for example, id 3 is stored under cbxLoadList_3. Ids that
     * were never set read back as false in getCbxLoadList.
     */
    public void setCbxLoadList(int id, Boolean isCheck) {
        editor.putBoolean(cbxLoadListName + "_" + id, isCheck);
        editor.commit();
    }

    public Boolean getCbxLoadList(int id) {
        return pref.getBoolean(cbxLoadListName + "_" + id, false);
    }

}

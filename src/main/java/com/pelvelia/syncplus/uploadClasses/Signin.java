/*
 * Holds sign-in data. Each constructor sets the account, and the longer overloads also set the
 * password, then the app version and time. The remaining fields (level, club, station, tech id,
 * email, existence flag, token, result, user and call-id flag) are not assigned in this class, so
 * their getters return null, 0 or false unless the fields are filled another way.
 */
package com.pelvelia.syncplus.uploadClasses;

public class Signin {
    private final String account;
    private String password;
    private String appVer;
    private String time;

    private String accountLevel;
    private String clubId;
    private String stationId;
    private String techId;

    private String email;

    private int accountExist;

    private String token;

    private int result;

    private String user;

    private boolean enableCallId;

    public Signin(String clubId)
    {
        // The argument named clubId is stored as account; the clubId field is left unset.
        account = clubId;
    }

    public Signin(String clubId, String sd)
    {
        account = clubId;
        password = sd;
    }

    public Signin(String clubID, String st, String sgt, String szt)
    {
        account = clubID;
        password = st;
        appVer = sgt;
        time = szt;
    }

    public String getAccount() {return account;}
    public String getPassword() {return password;}
    public String getAppVer() {return appVer;}
    public String getTime() {return time;}

    public String getAccountLevel() { return accountLevel; }

    public String getClubId() { return clubId; }

    public String getStationId() { return stationId; }

    public String getTechId() { return techId; }

    public String getEmail() { return email; }

    public int getAccountExist() { return accountExist; }

    public String getToken() { return token; }

    public int getResult() { return result; }
    public String getUser() { return user; }

    public boolean getEnableCallId() { return enableCallId; }

}

/*
 * Holds sign-in data as plain fields: the constructors set the account and, optionally, the
 * password, app version and time. The second group of fields is only read through getters; nothing
 * in this class assigns them, so an object built here reports null or 0 for them.
 */
package com.pelvelia.syncplus;

public class Signin {

    private String account;
    private String password;
    private String appVer;
    private String time;

    private String accountLevel;
    private String clubId;
    private String stationId;
    private String email;
    private int accountExist;
    private String token;
    private int result;
    private String user;

    /**
     * Only the account is set; the password, app version and time stay null.
     */
    public Signin(String account){
        this.account = account;
    }

    public Signin(String account, String password){
        this.account = account;
        this.password = password;
    }

    /**
     * Sets all four request fields; the time is kept as a string, in whatever form the caller
     * passes.
     */
    public Signin(String account, String password, String appVer, String time){
        this.account = account;
        this.password = password;
        this.appVer = appVer;
        this.time = time;
    }

    public String getAccount(){
        return account;
    }
    public String getPassword(){
        return password;
    }
    public String getAppVer(){
        return appVer;
    }
    public String getTime(){
        return time;
    }

    public String getAccountLevel(){
        return accountLevel;
    }
    public String getClubId(){
        return clubId;
    }
    public String getStationId(){
        return stationId;
    }
    public String getEmail(){
        return email;
    }
    public int getAccountExist(){
        return accountExist;
    }
    public String getToken(){
        return token;
    }
    public int getResult(){
        return result;
    }
    public String getUser(){
        return user;
    }
}

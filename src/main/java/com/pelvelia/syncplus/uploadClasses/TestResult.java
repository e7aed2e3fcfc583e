/*
 * Holds one test result as strings for sending, built by one of three constructors. One takes
 * battery values only, one takes system-test values only, and one takes both plus s2s, s2sCode and
 * ocv. All three set recipients, uuid, tstTyp, callId, vin, time and deviceClass. Fields a
 * constructor doesn't take stay null. Only result, error and deviceClass have getters.
 */
package com.pelvelia.syncplus.uploadClasses;

public class TestResult
{
    /**
     * uuid, tstTyp, callId, vin and time are final and set exactly once by every constructor.
     */
    private final String uuid;
    private final String tstTyp;
    private String result;
    private String batTyp;

    private String setCca;
    private String meaCca;

    private String rating;

    private String soh;
    private String soc;

    private String meaVol;

    private String crnkVol;
    private String crnkVolJdg;
    private String altIdleVol;
    private String altIdleVolJdg;
    private String altLoadVol;
    private String altLoadVolJdg;
    private String ripVol;
    private String ripVolJdg;

    private final String callId;
    private final String vin;
    private final String time;

    private String s2s;
    private String s2sCode;
    private String ocv;

    private String recipients;

    private String deviceClass;

    private String clubId;
    private String account;
    private String sn;

    private String isBatCharged;

    private String appVer;

    private String stationId;

    /**
     * No constructor assigns error, so getError returns null for objects built by these
     * constructors.
     */
    private String error;

    private String fwVer;

    private String hybrid;

    /**
     * Battery-only form. Argument order matters because nearly every parameter is a String. The
     * parameter named callId is stored in uuid, while sB goes into the callId field, sF into vin
     * and zb into time.
     */
    public TestResult(String sV,
                      String callId,
                      String aii,
                      String result,
                      String e,
                      String cas,
                      String czs,
                      String ci,
                      String cy,
                      String cz,
                      String cx,
                      String sB,
                      String sF,
                      String zb,
                      String SetDviceClass,
                      boolean isVNHTD)
    {
        // In every constructor, recipients takes the first argument.
        recipients = sV;
        uuid = callId;
        tstTyp = aii;
        this.result = result;
        batTyp = e;
        setCca = cas;
        meaCca = czs;
        rating = ci;
        soh = cy;
        soc = cz;
        meaVol = cx;
        this.callId = sB;
        vin = sF;
        time = zb;

        deviceClass = SetDviceClass;
    }

    /**
     * System-test form. It takes the same leading identifiers as the battery form but no battery
     * values, so result, batTyp, setCca, meaCca, rating, soh, soc and meaVol stay null.
     */
    public TestResult(String sV,
                      String callId,
                      String aii,
                      String sB,
                      String sF,
                      String zb,
                      String crnkVol,
                      String crnkVolJdg,
                      String altIdleVol,
                      String altIdleVolJdg,
                      String altLoadVol,
                      String altLoadVolJdg,
                      String ripVol,
                      String ripVolJdg,
                      String SetDviceClass)
    {
        recipients = sV;
        uuid = callId;
        tstTyp = aii;
        this.callId = sB;
        vin = sF;
        time = zb;

        this.crnkVol = crnkVol;
        this.crnkVolJdg = crnkVolJdg;
        this.altIdleVol = altIdleVol;
        this.altIdleVolJdg = altIdleVolJdg;
        this.altLoadVol = altLoadVol;
        this.altLoadVolJdg = altLoadVolJdg;
        this.ripVol = ripVol;
        this.ripVolJdg = ripVolJdg;

        deviceClass = SetDviceClass;
    }

    /**
     * Combined form. The battery arguments come first, in the battery-form order, then the eight
     * system-test values in the system-form order, then s2s, s2sCode and OCV, and last the device
     * class. With 26 positional String arguments, two swapped values still compile.
     */
    public TestResult(String sV,
                      String callId,
                      String aii,
                      String result,
                      String e,
                      String cas,
                      String czs,
                      String ci,
                      String cy,
                      String cz,
                      String cx,
                      String sB,
                      String sF,
                      String zb,
                      String crnkVol,
                      String crnkVolJdg,
                      String altIdleVol,
                      String altIdleVolJdg,
                      String altLoadVol,
                      String altLoadVolJdg,
                      String ripVol,
                      String ripVolJdg,
                      String s2s,
                      String s2sCode,
                      String OCV,
                      String SetDviceClass)
    {
        recipients = sV;
        uuid = callId;
        tstTyp = aii;
        this.result = result;
        batTyp = e;
        setCca = cas;
        meaCca = czs;
        rating = ci;
        soh = cy;
        soc = cz;
        meaVol = cx;
        this.callId = sB;
        vin = sF;
        time = zb;

        this.crnkVol = crnkVol;
        this.crnkVolJdg = crnkVolJdg;
        this.altIdleVol = altIdleVol;
        this.altIdleVolJdg = altIdleVolJdg;
        this.altLoadVol = altLoadVol;
        this.altLoadVolJdg = altLoadVolJdg;
        this.ripVol = ripVol;
        this.ripVolJdg = ripVolJdg;

        this.s2s = s2s;
        this.s2sCode = s2sCode;

        this.ocv = OCV;

        deviceClass = SetDviceClass;
    }

    /**
     * Returns null for objects built by the system-test constructor, which takes no result.
     */
    public String getResult()
    {
        return result;
    }

    public String getError() { return error; }

    public String getDeviceClass() { return deviceClass; }
}

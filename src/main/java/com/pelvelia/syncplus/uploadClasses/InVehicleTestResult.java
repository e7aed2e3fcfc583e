/*
 * Converts one stored in-vehicle test record into an upload object whose fields are all strings.
 * The constructor copies identifiers, versions and both timestamps, and maps the test type through
 * Converter. It then fills the battery fields, the system-test fields or both, chosen by testType.
 * Fields of a group that isn't filled stay null. getPsn and getDeviceClass return two of the
 * copied values.
 */
package com.pelvelia.syncplus.uploadClasses;

import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class InVehicleTestResult
{
    String tstTyp;
    String result;
    String batTyp;

    String setCca;
    String meaCca;

    String rating;

    String soh;
    String soc;

    String meaVol;

    String crnkVol;
    String crnkVolJdg;
    String altIdleVol;
    String altIdleVolJdg;
    String altLoadVol;
    String altLoadVolJdg;
    String ripVol;
    String ripVolJdg;

    String callId;
    String vin;
    String time;
    String ctBtTime;
    String uuid;

    String s2s;
    String s2sCode;

    String isBatCharged;

    String stationId;
    String account;
    String clubId;

    String sn;
    String appVer;
    String fwVer;

    String deviceClass;

    String hybrid;

    public InVehicleTestResult(InVehicleTestRecords singleResult)
    {
        decodeTestResult(singleResult);
    }

    private void decodeTestResult(InVehicleTestRecords singleResult)
    {
        time = getLocalUTCFormat(singleResult.finalTestDate);
        // ctBtTime comes from the separate ctBtTestFinishDate and is formatted the same way as the
        // final test time.
        ctBtTime = getLocalUTCFormat (singleResult.ctBtTestFinishDate);
        uuid = singleResult.uuid;

        tstTyp = Converter.setCloudTestType(singleResult.testType);

        isBatCharged = String.valueOf(singleResult.isBatteryCharged);

        sn = singleResult.psn;
        callId = singleResult.callId;
        clubId = singleResult.clubId;
        stationId = singleResult.stationId;
        account = singleResult.userEmail;
        vin = singleResult.VIN;
        appVer = singleResult.appVersion;
        fwVer = singleResult.fwVersion;
        deviceClass = singleResult.deviceClass;

        // Type 1 fills only the battery group and type 3 only the system group. Any other value,
        // for example 2, fills both groups.
        switch (singleResult.testType)
        {
            case 1:
                setBatteryTestData(singleResult);
                break;
            case 3:
                setSystemTestData(singleResult);
                break;
            default:
                setBatteryTestData(singleResult);
                setSystemTestData(singleResult);
                break;
        }

    }

    private void setBatteryTestData(InVehicleTestRecords singleResult)
    {
        // Each battery value is turned into text with String.valueOf or a Converter mapping; for
        // example, a batteryCapacity of 600 becomes setCca "600".
        result = Converter.setCloudResult(singleResult.testResult);
        batTyp = Converter.setCloudBatTyp(singleResult.batteryType);
        setCca = String.valueOf(singleResult.batteryCapacity);
        meaCca = String.valueOf(singleResult.measuredCCA);
        rating = Converter.setCloudRating(singleResult.batteryRating);
        soc = String.valueOf(singleResult.SOC);
        soh = String.valueOf(singleResult.SOH);
        meaVol =  String.valueOf(singleResult.measuredVoltage);
    }

    private void setSystemTestData(InVehicleTestRecords singleResult)
    {
        crnkVolJdg = Converter.setCloudSystemTestJudgement(singleResult.crankingTestResult);
        // When the cranking result is 0, the voltage is sent as "0" whatever crankingTestVoltage
        // holds, while the judgement is still mapped from that result. For example, a result of 0
        // with a voltage of 9.6 gives crnkVol "0".
        if (singleResult.crankingTestResult == 0)
        {
            crnkVol = "0";
        }
        else
        {
            crnkVol = String.valueOf(singleResult.crankingTestVoltage);
        }

        // Idle and load voltages are always sent as stored, with no zero-result check like the
        // cranking and ripple values have.
        altIdleVol = String.valueOf(singleResult.idleVoltage);
        altIdleVolJdg = Converter.setCloudSystemTestJudgement(singleResult.idleResult);

        altLoadVol = String.valueOf(singleResult.loadVoltage);
        altLoadVolJdg = Converter.setCloudSystemTestJudgement(singleResult.loadResult);

        ripVolJdg = Converter.setCloudSystemTestJudgement(singleResult.rippleResult);
        // Same rule as cranking: a ripple result of 0 forces ripVol to "0".
        if (singleResult.rippleResult == 0 )
        {
            ripVol = "0";
        }
        else
        {
            ripVol = String.valueOf(singleResult.rippleVoltage);
        }
    }

    /**
     * Same conversion as in CheckCableTestResult: the milliseconds are formatted with the zone
     * offset of the device's default time zone, using a new formatter on each call.
     */
    private String getLocalUTCFormat(long aa)
    {
        Date tmp = new Date(aa);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        TimeZone tz = TimeZone.getDefault();
        dateFormatter.setTimeZone(tz);

        return dateFormatter.format(tmp);
    }

    public String getPsn()
    {
        return sn;
    }
    public String getDeviceClass()
    {
        return deviceClass;
    }
}

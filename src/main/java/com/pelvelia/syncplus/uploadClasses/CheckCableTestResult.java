/*
 * Turns one stored check-cable record into an upload object whose fields are all strings. Numeric
 * readings go through String.valueOf, the positive and negative results through
 * Converter.setCloudCableResult, and the test time is written with the zone offset of the device's
 * default time zone. The constructor does all the copying, and getPsn returns the copied serial
 * number.
 */
package com.pelvelia.syncplus.uploadClasses;

import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.DatabaseTables.CheckCableRecords;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CheckCableTestResult
{
    String uuid;
    String testTime;
    String current;
    String voltage;
    String positive;
    String negative;
    String sn;
    String clubId;
    String stationId;
    String appVer;
    String fwVer;
    String account;

    public CheckCableTestResult(CheckCableRecords checkCableRecord)
    {
        decodeTestResult(checkCableRecord);
    }

    private void decodeTestResult(CheckCableRecords checkCableRecord)
    {
        testTime = getLocalUTCFormat(checkCableRecord.testDate);
        uuid = checkCableRecord.uuid;
        voltage = String.valueOf(checkCableRecord.batteryVoltage);
        current = String.valueOf(checkCableRecord.current);
        positive = Converter.setCloudCableResult(checkCableRecord.positiveResult);
        negative = Converter.setCloudCableResult(checkCableRecord.negativeResult);
        clubId = checkCableRecord.clubId;
        stationId = checkCableRecord.stationId;
        account = checkCableRecord.userEmail;
        sn = checkCableRecord.sn;
        appVer = checkCableRecord.appVer;
        fwVer = checkCableRecord.fwVer;
    }

    /**
     * The long is taken as milliseconds since the epoch, as Date expects. A new formatter is made
     * on each call and set to the default zone, so the offset written matches the device setting
     * at the time of the call.
     */
    private String getLocalUTCFormat(long aa)
    {
        Date tmp = new Date(aa);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        TimeZone tz = TimeZone.getDefault();
        dateFormatter.setTimeZone(tz);

        return dateFormatter.format(tmp);
    }

    public String getPsn() {return sn;}
}

package com.pelvelia.syncplus;

import java.util.HashMap;

public class StaticParameter {
    // cloud API root, e.g. -Dsyncplus.base_url=http://127.0.0.1:8080/
    public static String base_URL = System.getProperty("syncplus.base_url", "http://127.0.0.1:8080/");
    public static String cloudToken = null;
    public static boolean bl_onlineMode = false;

    public static final int Delay_10_Second = 10000;

    // BTW350 firmware image shipped for OTA; its name without ".bin" is the firmware version
    public static String filename = "BTW350_V06.bin";

    public static boolean isConnecting = false;
    public static boolean isBTW350 = false;
    public static String connectedDeviceMacAddress = "";
    public static String connectedDeviceName = "";
    public static String sn = "";
    public static String fwVer = "";

    public static byte[] lastCommand = new byte[0];
    // accepted BTW300 reply lengths for lastCommand; 0 = any
    public static int[] expectLength = new int[]{0};
    public static boolean needInternalPowerLowDialog = true;

    // {name, capacity} rows from index 1, filled by MainActivity.initialJISValue()
    public static String[][] JIS_BatteryTest_List;
    public static String[][] JIS_StartStopTest_AGM_List;
    public static String[][] JIS_StartStopTest_EFB_List;

    public static HashMap<String, UPCValue> upcValueHashMap = new HashMap<>();

    public static class UPCValue {
        public int batteryType;
        public int cca;

        public UPCValue(int batteryType, int cca) {
            this.batteryType = batteryType;
            this.cca = cca;
        }
    }
}

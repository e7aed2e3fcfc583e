package com.pelvelia.syncplus;

public class Protocol {
    public static final String Version = BuildConfig.VERSION_NAME;

    // advertised names: BTW300 by device name, BTW350 in its manufacturer data
    public static final String availableDeviceName = "BTW300";
    public static final String availableDeviceName_2 = "MBC-1000";
    public static final String availableDeviceName_3 = "BTW350";

    // BTW350: abort the running test
    public static final byte[] resetCommand = {'R', 'S'};

    // BTW300 control commands: two ASCII digits and the end byte 0xFF
    public static final byte[] getPSNCommand = {'0', '0', (byte) 0xFF};
    public static final byte[] not_6v_battery = {'1', '1', (byte) 0xFF};
    public static final byte[] surface_charge_is_vehicle = {'1', '4', (byte) 0xFF};
    public static final byte[] surface_charge_not_vehicle = {'1', '5', (byte) 0xFF};
    public static final byte[] start_system_test = {'2', '0', (byte) 0xFF};
    public static final byte[] start_cranking_ack = {'2', '1', (byte) 0xFF};
    public static final byte[] start_idle_test = {'3', '2', (byte) 0xFF};
    public static final byte[] start_ripple_test = {'3', '3', (byte) 0xFF};
    public static final byte[] start_load_test = {'3', '4', (byte) 0xFF};
    public static final byte[] check_clamp_status = {'4', '4', (byte) 0xFF};
    public static final byte[] internal_power_low_ok = {'5', '1', (byte) 0xFF};
    public static final byte[] is_battery_charge_no = {'7', '0', (byte) 0xFF};
    public static final byte[] is_battery_charge_yes = {'7', '1', (byte) 0xFF};
    public static final byte[] abandon_test = {'9', '9', (byte) 0xFF};

    // BTW300 battery type and rating: high nibble type (1 flooded, 2 AGM flat plate), low nibble rating (1 EN, 2 DIN, 3 SAE, 4 IEC)
    public static final byte type_rating_Flooded_EN = 0x11;
    public static final byte type_rating_Flooded_DIN = 0x12;
    public static final byte type_rating_Flooded_SAE = 0x13;
    public static final byte type_rating_Flooded_IEC = 0x14;
    public static final byte type_rating_AGM_F_EN = 0x21;
    public static final byte type_rating_AGM_F_DIN = 0x22;
    public static final byte type_rating_AGM_F_SAE = 0x23;
    public static final byte type_rating_AGM_F_IEC = 0x24;

    public static final int EmailAddressLimitLength = 50;
    public static final int PasswordLimitLength = 20;
    public static final int TesterNameLimitLenght = 20;
    public static final int VinNumberLimitLength = 17;

    // screen size, in inches, that the layouts were drawn for
    public static final double Nexus7WidthInInches = 3.7;
    public static final double Nexus7HeightInInches = 5.9;

    // WebViewActivity_AWS extras and pages
    public static final String sPageIndex = "PageIndex";
    public static final String sCurrentLoginAccountIndex = "CurrentLoginAccount";
    public static final String sActivityResultIndex = "ActivityResult";
    public static final String sPageIndex_AWS_Registration = "AWS_Registration";
    public static final String sPageIndex_AWS_ForgetPassword = "AWS_ForgetPassword";
    public static final String sPageIndex_AWS_EditProfile = "AWS_EditProfile";
    public static final String sPageIndex_AWS_EditProfileFinish = "AWS_EditProfileFinish";
    public static final String sPageIndex_AWS_AddEmployeeAccount = "AWS_AddEmployeeAccount";

    public static final String sAWS_Website_Login_URL = StaticParameter.base_URL + "web/login";
    public static final String sAWS_Website_Registration_URL = StaticParameter.base_URL + "web/registration";
    public static final String sAWS_Website_ForgetPassword_URL = StaticParameter.base_URL + "web/forgetPassword";
    public static final String sAWS_Website_EditProfile_URL = StaticParameter.base_URL + "web/editProfile";
    public static final String sAWS_Website_AddEmployeeAccount_URL = StaticParameter.base_URL + "web/addEmployeeAccount";

    //region older version: what SetTestParameter, HomeAdapter, ScanDevice, the report fragments and UploadService use
    public static boolean RestartBLEFlag = false;

    public static final int JobNumberLimitLength = 20;
    public static final int CapacityLimitLength = 4;
    public static final int Delay_20_Second = 20000;

    // text sizes, in dp, of the wheels and the custom dialogs
    public static final int WHEEL_VIEW_TEXTSIZE = 24;
    public static final int CustomDialog_TitleTextSize = 22;
    public static final int CustomDialog_ContentTextSize = 18;

    public static final String Create_test_record_URL = StaticParameter.base_URL + "record/create";

    // BTW300 test commands: test type, battery type and rating, four ASCII capacity digits, end byte
    public static final byte TestType_BatteryTest = 0x01;
    public static final byte TestType_EV_BatteryTest = 0x02;
    public static final byte TestType_StartStopTest = 0x03;
    public static final byte endSignal = (byte) 0xFF;
    // the system test starts by measuring the cranking voltage
    public static final byte[] requestCrankingVolt = start_system_test;

    // more battery types in the high nibble: 3 AGM spiral, 4 VRLA/gel, 5 EFB
    public static final byte type_rating_AGM_S_EN = 0x31;
    public static final byte type_rating_AGM_S_DIN = 0x32;
    public static final byte type_rating_AGM_S_SAE = 0x33;
    public static final byte type_rating_AGM_S_IEC = 0x34;
    public static final byte type_rating_VRLA_EN = 0x41;
    public static final byte type_rating_VRLA_DIN = 0x42;
    public static final byte type_rating_VRLA_SAE = 0x43;
    public static final byte type_rating_VRLA_IEC = 0x44;
    public static final byte type_rating_EFB_EN = 0x51;
    public static final byte type_rating_EFB_DIN = 0x52;
    public static final byte type_rating_EFB_SAE = 0x53;
    public static final byte type_rating_EFB_IEC = 0x54;

    // capacity ranges by rating (as in res/values/arrays.xml capacity_min/capacity_max), and for powersports batteries
    public static final int EN_MIN_CAPACITY_VALUE = 100, EN_MAX_CAPACITY_VALUE = 1700;
    public static final int DIN_MIN_CAPACITY_VALUE = 100, DIN_MAX_CAPACITY_VALUE = 1000;
    public static final int SAE_MIN_CAPACITY_VALUE = 100, SAE_MAX_CAPACITY_VALUE = 1700;
    public static final int IEC_MIN_CAPACITY_VALUE = 100, IEC_MAX_CAPACITY_VALUE = 1000;
    public static final int PS_EN_MIN_CAPACITY_VALUE = 40, PS_EN_MAX_CAPACITY_VALUE = 600;
    public static final int PS_DIN_MIN_CAPACITY_VALUE = 40, PS_DIN_MAX_CAPACITY_VALUE = 600;
    public static final int PS_SAE_MIN_CAPACITY_VALUE = 40, PS_SAE_MAX_CAPACITY_VALUE = 600;
    public static final int PS_IEC_MIN_CAPACITY_VALUE = 40, PS_IEC_MAX_CAPACITY_VALUE = 600;
    public static final int PS_CA_MCA_MIN_CAPACITY_VALUE = 40, PS_CA_MCA_MAX_CAPACITY_VALUE = 600;

    // golf car batteries by brand: name, model, rating (0 EN, 1 SAE, 2 IEC, 3 DIN), capacity,
    // type (0 VRLA, 1 AGM spiral, 2 AGM flat plate, 3 flooded), brand code
    public static final String[][] GCB_DEKA = {{"DEKA", "GC2 6V", "1", "700", "3", "0"}, {"DEKA", "GC8 8V", "1", "600", "3", "0"}, {"DEKA", "GC12 12V", "1", "500", "3", "0"}};
    public static final String[][] GCB_EXIDE = {{"EXIDE", "GC2 6V", "1", "700", "3", "1"}, {"EXIDE", "GC8 8V", "1", "600", "3", "1"}, {"EXIDE", "GC12 12V", "1", "500", "3", "1"}};
    public static final String[][] GCB_JCI = {{"JCI", "GC2 6V", "1", "700", "3", "2"}, {"JCI", "GC8 8V", "1", "600", "3", "2"}, {"JCI", "GC12 12V", "1", "500", "3", "2"}};
    public static final String[][] GCB_TROJAN = {{"TROJAN", "GC2 6V", "1", "700", "3", "3"}, {"TROJAN", "GC8 8V", "1", "600", "3", "3"}, {"TROJAN", "GC12 12V", "1", "500", "3", "3"}};
    public static final String[][] GCB_US_BATTERY = {{"US BATTERY", "GC2 6V", "1", "700", "3", "4"}, {"US BATTERY", "GC8 8V", "1", "600", "3", "4"}, {"US BATTERY", "GC12 12V", "1", "500", "3", "4"}};
    //endregion
}

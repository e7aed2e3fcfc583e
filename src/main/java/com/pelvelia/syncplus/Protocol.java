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
}

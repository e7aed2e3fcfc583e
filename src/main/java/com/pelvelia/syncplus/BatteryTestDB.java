/*
 * Stores battery-tester results and related settings in one local SQLite database, with a single
 * shared helper instance from getInstance. onCreate builds ten tables from string commands, and
 * onUpgrade patches databases from older schema versions by adding columns. The save methods each
 * insert one row from their arguments, and the query methods read the first matching row into a
 * String array by column position. Every table and column name is a field, and the getters expose
 * those names so callers can build their own selections and deletes. Field declaration order
 * matters, because each CREATE command is built from names declared above it.
 */
package com.pelvelia.syncplus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BatteryTestDB extends SQLiteOpenHelper {
	private static final String BatteryDB = "battery.clubassist.db";
	/**
	 * The helper compares this number with the version stored in the database file; raising it
	 * makes the next open run onUpgrade, so any column added to a CREATE command also needs a
	 * matching ALTER step there.
	 */
	private static final int DATABASE_VERSION = 5;
	/**
	 * Shared by every getInstance call once the first call has created it.
	 */
	private static BatteryTestDB mInstance = null;

	/**
	 * Primary-key column name used by every table here, which is why the record-ID getters all
	 * return the same value.
	 */
	private String id = "_id";

	private String TestRecordTABLE = "TEST_RECORD_TEBLE";

	private String TestType = "test_type";
	private String TestResult = "result";
	private String BatteryType = "battery_type";
	private String Hybrid = "battery_model_num";
	private String SetCapacity = "set_capacity";
	private String Measure = "measure";
	private String Rating = "rating";
	private String SOH = "soh";
	private String SOC = "soc";
	private String SOC_Voltage = "soc_voltage";
	private String CrankingVolt = "crnaking_volt";
	private String CrankingHighLow = "crnaking_high_low";
	private String AltIdleVolt = "alt_idle_volt";
	private String AltIdleHighLow = "alt_idle_high_low";
	private String RippleVolt_Load = "load_ripple_volt";
	private String RippleHighLow_Load = "load_ripple_high_low";
	private String AltLoadVolt = "alt_load_volt";
	private String AltLoadHighLow = "alt_load_high_low";
	private String VoltageCategory = "v_category";
	private String callId = "call_id";
	private String VinNumber = "vin_number";
	private String Time = "test_time";
	private String TesterName = "tester_name";
	private String TestAccount = "test_account";
	private String RippleVolt_NoLoad = "no_load_ripple_volt";
	private String RippleHighLow_NoLoad = "no_load_ripple_high_low";
	private String IR_Value = "ir_value";
	private String Upload_status = "upload_status";
	private String ClubId = "club_id";
	private String StationId = "station_id";
	private String StageOne = "stage_one";
	private String JumpStart = "jump_start";
	private String Safe2StartCharge = "safe2start_charge";
	private String Safe2StartFault = "safe2start_fault";
	private String Sn = "sn";
	private String AppVer = "appVer";
	private String FwVer = "fwVer";
	private String uuid = "uuid";
	private String isBatteryCharge = "isBatteryCharge";


	/**
	 * Schema for fresh databases. Its column order fixes the positions read in queryTestRecordAll:
	 * _id is 0, test_type is 1 and set_capacity is 5. The last five columns match the order in
	 * which onUpgrade appends them, so fresh and upgraded tables have the same layout. A new
	 * column belongs at the end here and in a new upgrade step.
	 */
	private String sCreateTableCommand = "CREATE TABLE IF NOT EXISTS " + TestRecordTABLE + "("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ TestType + " VARCHAR NOT NULL," 
			+ TestResult + " VARCHAR," 
			+ BatteryType + " VARCHAR,"
			+ Hybrid + " VARCHAR,"
			+ SetCapacity + " INTEGER,"
			+ Measure + " VARCHAR,"
			+ Rating + " VARCHAR,"
			+ SOH + " VARCHAR,"
			+ SOC + " VARCHAR,"
			+ SOC_Voltage + " VARCHAR," 
			+ CrankingVolt + " INTEGER,"
			+ CrankingHighLow + " VARCHAR,"
			+ AltIdleVolt + " INTEGER,"
			+ AltIdleHighLow + " VARCHAR,"
			+ RippleVolt_Load + " INTEGER,"
			+ RippleHighLow_Load + " VARCHAR,"
			+ AltLoadVolt + " INTEGER,"
			+ AltLoadHighLow + " VARCHAR,"
			+ VoltageCategory + " VARCHAR,"
			+ callId + " VARCHAR,"
			+ VinNumber + " VARCHAR,"
			+ Time + " VARCHAR,"
			+ TesterName + " VARCHAR,"
			+ TestAccount + " VARCHAR,"
			+ RippleVolt_NoLoad + " INTEGER,"
			+ RippleHighLow_NoLoad + " VARCHAR,"
			+ IR_Value + " INTEGER,"
			+ Upload_status + " INTEGER,"
			+ ClubId + " VARCHAR,"
			+ StationId + " VARCHAR,"
			+ StageOne + " VARCHAR,"
			+ JumpStart + " VARCHAR,"
			+ Safe2StartCharge + " VARCHAR,"
			+ Safe2StartFault + " VARCHAR," 
			+ Sn + " VARCHAR," 
			+ AppVer + " VARCHAR,"
			+ FwVer + " VARCHAR," 
			+ uuid + " VARCHAR," 
			+ isBatteryCharge + " VARCHAR"
			+ ");";

	/**
	 * Passes the file name and DATABASE_VERSION to SQLiteOpenHelper. Tables are not touched until
	 * the first getReadableDatabase or getWritableDatabase call, which runs onCreate or onUpgrade
	 * as needed.
	 */
	public BatteryTestDB(Context context) {
		super(context, BatteryDB, null, DATABASE_VERSION);
	}

	/**
	 * Builds the helper from the application context rather than the passed one, then returns that
	 * same object on every later call.
	 */
	public static BatteryTestDB getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new BatteryTestDB(ctx.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only for a database file with no tables yet. Because every
		// command uses IF NOT EXISTS, running it again (as onUpgrade's else branch does) leaves
		// existing tables and their rows as they are.
		db.execSQL(sCreateTableCommand);
		db.execSQL(sCreateBleDeviceTableCommand);
		db.execSQL(sCreateUserAccountTableCommand);
		db.execSQL(sCreateRememberUserTableCommand);
		db.execSQL(usedBleDeviceTableCommand);
		db.execSQL(usedPrintBleDeviceTableCommand);
		db.execSQL(sCreateSetParameterTbleCommand);
		db.execSQL(sCreateBT_ParameterTbleCommand);
		db.execSQL(sCreateSST_ParameterTbleCommand);
		db.execSQL(sCreateEV_ParameterTbleCommand);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Upgrade steps are cumulative, keyed on the stored version. Example: oldVersion 2 skips
		// the first step and runs the version 3, 4 and 5 steps in that order. A fresh database
		// goes through onCreate instead, whose tables already have these columns, and adding an
		// existing column again would fail in SQLite.
		if (newVersion > oldVersion)
		{
			// All ALTER statements share one transaction, so a database is either fully upgraded
			// or left as it was.
			db.beginTransaction();

			// the transaction is committed only when the version 5 step ran
			boolean versionOk = false;
			if (oldVersion < 2)
			{
				// Adds the agree column to the remember-user table for databases older than
				// version 2.
				db.execSQL("ALTER TABLE " + rememberUserTABLE + " ADD COLUMN " + rmbAgree + " VARCHAR" );
			}

			if (oldVersion < 3) {
				// Appends the serial, app-version and firmware-version columns, in the same order
				// as the end of the fresh-install schema.
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + Sn + " VARCHAR");
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + AppVer + " VARCHAR");
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + FwVer + " VARCHAR");
			}

			if (oldVersion < 4) {
				// Upgraded rows get N/A in these two columns. Tables made by onCreate declare no
				// default, so a row inserted there without these values holds NULL.
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + uuid + " TEXT DEFAULT \'N/A\' ");
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + isBatteryCharge + " TEXT DEFAULT \'N/A\' ");
			}

			if (oldVersion < 5)
			{
				// Adds the capacity-value column as the last column of the tester parameter table,
				// which matches its position 8 in a freshly created table.
				db.execSQL("ALTER TABLE " + TesterSetParameterTABLE + " ADD COLUMN " + TesterCapacityValue + " TEXT DEFAULT '' ");
				versionOk = true;
			}

			if (versionOk)
			{
				db.setTransactionSuccessful();
			}

			// Commits if setTransactionSuccessful was called and rolls back otherwise, so every
			// ALTER above stands or falls together.
			db.endTransaction();
		}
		else
		{
			// Reached only when newVersion is not greater than oldVersion. It re-runs the CREATE
			// IF NOT EXISTS commands, which can only add missing tables.
			onCreate(db);
		}
	}

	//save values to database table
	public boolean saveTestRecord(SQLiteDatabase db, String saveTestType, String saveResult,
			String saveBatteryType, String saveHybrid, String saveSetCapacity,
			String saveMeasure, String saveRating, String saveSoh,
			String saveSoc, String saveSocVoltage, String saveCrankingVolt,
			String saveCrankingHighLow, String saveAltIdleVolt, String saveIdelHighLow,
			String saveLoadRippleVolt, String saveLoadRippleHighLow, String saveAltLoadVolt, 
			String saveLoadHighLow, String saveVoltageCategory, String saveJobNumber,
			String saveVinNumber, String saveTime, String saveTesterName,String saveAccount,
			String saveNoLoadRippleVole, String saveNoLoadRippleHighLow, String saveIR_Value, 
			String saveUpload_status, String saveClubId, String saveStationId, 
			String saveStageOne, String saveJumpStart, String saveSafe2StartCharge, String saveSafe2StartFault,
			String saveSn, String saveAppVer, String saveFwVer, String saveUUID, String saveIsBatteryCharge) {

		// Builds one row keyed by column name, so argument order affects nothing here. Note that
		// saveJobNumber is stored in the call_id column. INTEGER-typed columns receive Strings;
		// SQLite's type affinity stores numeric text such as "12" as the integer 12 and keeps
		// other text as text.
		ContentValues values = new ContentValues();

		values.put(TestType, saveTestType);
		values.put(TestResult, saveResult);
		values.put(BatteryType, saveBatteryType);
		values.put(Hybrid, saveHybrid);
		values.put(SetCapacity, saveSetCapacity);
		values.put(Measure, saveMeasure);
		values.put(Rating, saveRating);
		values.put(SOH, saveSoh);
		values.put(SOC, saveSoc);
		values.put(SOC_Voltage, saveSocVoltage);
		values.put(CrankingVolt, saveCrankingVolt);
		values.put(CrankingHighLow, saveCrankingHighLow);
		values.put(AltIdleVolt, saveAltIdleVolt);
		values.put(AltIdleHighLow, saveIdelHighLow);
		values.put(RippleVolt_Load, saveLoadRippleVolt);
		values.put(RippleHighLow_Load, saveLoadRippleHighLow);
		values.put(AltLoadVolt, saveAltLoadVolt);
		values.put(AltLoadHighLow, saveLoadHighLow);
		values.put(VoltageCategory, saveVoltageCategory);
		values.put(callId, saveJobNumber);
		values.put(VinNumber, saveVinNumber);
		values.put(Time, saveTime);
		values.put(TesterName, saveTesterName);
		values.put(TestAccount, saveAccount);
		values.put(RippleVolt_NoLoad, saveNoLoadRippleVole);
		values.put(RippleHighLow_NoLoad, saveNoLoadRippleHighLow);
		values.put(IR_Value, saveIR_Value);
		values.put(Upload_status, saveUpload_status);
		values.put(ClubId, saveClubId);
		values.put(StationId, saveStationId);
		values.put(StageOne, saveStageOne);
		values.put(JumpStart, saveJumpStart);
		values.put(Safe2StartCharge, saveSafe2StartCharge);
		values.put(Safe2StartFault, saveSafe2StartFault);
		values.put(Sn, saveSn);
		values.put(AppVer, saveAppVer);
		values.put(FwVer, saveFwVer);
		values.put(uuid,saveUUID);
		values.put(isBatteryCharge,saveIsBatteryCharge);

		// SQLiteDatabase.insert returns -1 on failure. One way to get false is a null
		// saveTestType, since test_type is NOT NULL.
		return db.insert(TestRecordTABLE, null, values) != -1;
	}


	//save BLE device table
	private String SaveDeviceNameTABLE = "BLE_DEVICE_TABLE";
	/**
	 * Address and name columns of the saved BLE device table; the name is NOT NULL, so a null name
	 * makes that insert fail.
	 */
	private String SaveDeviceNameAddress = "device_address";
	private String SaveDeviceNameDeviceName = "device_name";

	private String sCreateBleDeviceTableCommand = "CREATE TABLE IF NOT EXISTS " + SaveDeviceNameTABLE + "("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SaveDeviceNameAddress + " VARCHAR,"
			+ SaveDeviceNameDeviceName +" VARCHAR NOT NULL"
			+ ");";

	//save used device table
	private String usedDeviceTABLE = "USED_SCANNED_DEVICE_TABLE";
	/**
	 * The used scanned-device table and the used print-device table below use identical column
	 * names but separate tables.
	 */
	private String usedDeviceAddress = "used_device_address";
	private String laseUsedTime = "last_used_time";

	/**
	 * No unique constraint on the address, so saving the same device twice keeps both rows.
	 */
	private String usedBleDeviceTableCommand = "CREATE TABLE IF NOT EXISTS " + usedDeviceTABLE + "("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ usedDeviceAddress + " VARCHAR,"
			+ laseUsedTime + " VARCHAR"
			+ ");";

	//save used print device table
	private String usedPrintDeviceTABLE = "USED_PRINTED_DEVICE_TABLE";
	private String usedPrintDeviceAddress = "used_device_address";
	private String lasePrintUsedTime = "last_used_time";

	private String usedPrintBleDeviceTableCommand = "CREATE TABLE IF NOT EXISTS " + usedPrintDeviceTABLE + "("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ usedPrintDeviceAddress + " VARCHAR,"
			+ lasePrintUsedTime + " VARCHAR"
			+ ");";

	/**
	 * Appends a row and returns nothing, so the caller gets no signal if the insert fails.
	 */
	public void saveBleDeviceName(SQLiteDatabase db, String BleDeviceAddress, String BleDeviceName) {
		ContentValues values = new ContentValues();
		values.put(SaveDeviceNameAddress, BleDeviceAddress);
		values.put(SaveDeviceNameDeviceName, BleDeviceName);
		db.insert(SaveDeviceNameTABLE, null, values);
	}

	/**
	 * Adds a new row on each call instead of updating the address's existing last-used time.
	 */
	public void saveUsedBleDeviceName(SQLiteDatabase db, String BleDeviceAddress, String usedTime) {
		ContentValues values = new ContentValues();
		values.put(usedDeviceAddress, BleDeviceAddress);
		values.put(laseUsedTime, usedTime);
		db.insert(usedDeviceTABLE, null, values);
	}

	public void saveUsedPrintDeviceName(SQLiteDatabase db, String BleDeviceAddress, String usedTime) {
		ContentValues values = new ContentValues();
		values.put(usedPrintDeviceAddress, BleDeviceAddress);
		values.put(lasePrintUsedTime, usedTime);
		db.insert(usedPrintDeviceTABLE, null, values);
	}

	//Create User Account Table

	private String userAcountTABLE = "USER_ACCOUNT_TABLE";

	private String clubID = "club_id";
	private String stationID = "station_id";
	private String emailAddress = "email_address";
	private String userName = "user_name";
	private String accountLevel = "account_level";

	/**
	 * email_address is NOT NULL; the other user columns may be empty.
	 */
	private String sCreateUserAccountTableCommand = "CREATE TABLE IF NOT EXISTS " + userAcountTABLE + "("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ clubID + " VARCHAR,"
			+ stationID + " VARCHAR,"
			+ emailAddress + " VARCHAR NOT NULL,"
			+ userName + " VARCHAR,"
			+ accountLevel + " VARCHAR"
			+ ");";

	/**
	 * Argument order differs from column order. Stored positions are _id 0, club 1, station 2,
	 * email 3, user name 4, level 5, which is the order queryUserAccountAll returns.
	 */
	public void saveUserAccount(SQLiteDatabase db, String saveEmailAddress, String saveUserName, String saveAccountLevel, String saveClubId, String saveStationId) {

		ContentValues values = new ContentValues();

		values.put(emailAddress, saveEmailAddress);
		values.put(userName, saveUserName);
		values.put(accountLevel, saveAccountLevel);
		values.put(clubID, saveClubId);
		values.put(stationID, saveStationId);

		db.insert(userAcountTABLE, null, values);
	}

	//Create Remember User Data Table

	private String rememberUserTABLE = "REMEMBER_USER_TABLE";

	private String rmbEmailAddress = "rmb_email_address";
	private String rmbAgree = "rmb_agree";

	private String sCreateRememberUserTableCommand = "CREATE TABLE IF NOT EXISTS " + rememberUserTABLE + "("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ rmbEmailAddress + " VARCHAR,"
			+ rmbAgree + " VARCHAR"
			+ ");";

	/**
	 * Inserts another row on each call; queryRememberUserAll reads only the first row its query
	 * yields.
	 */
	public void saveRememberuser(SQLiteDatabase db, String rmb_EmailAddress, String rmb_Agree) {
		ContentValues values = new ContentValues();
		values.put(rmbEmailAddress, rmb_EmailAddress);
		values.put(rmbAgree, rmb_Agree);
		db.insert(rememberUserTABLE, null, values);
	}

	//Create Set parameter table

	private String TesterSetParameterTABLE  = "TESTER_PARAMETER_TABLE";

	/**
	 * Each of the four parameter tables names its address column test_address, and the query
	 * methods below filter all of them using this field's value. Renaming the column in one table
	 * alone would break its lookup.
	 */
	private String TesterAddress = "test_address";
	private String TesterSetTestType = "set_test_type";
	private String TesterSetJobNumber = "set_job_number";
	private String TesterSetVinNumber = "set_vin_number";
	private String TesterSetBatteryType = "set_bt_type";
	private String TesterSetRaing = "set_rating";
	private String TesterSetCapacity = "set_capacity";
	private String TesterCapacityValue = "set_capacity_value";



	/**
	 * Row layout read by querySetTesterParameterAll: _id 0, address 1 through capacity value 8.
	 */
	private String sCreateSetParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + TesterSetParameterTABLE  + "("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TesterAddress + " VARCHAR,"
			+ TesterSetTestType + " VARCHAR,"
			+ TesterSetJobNumber +" VARCHAR,"
			+ TesterSetVinNumber +" VARCHAR,"
			+ TesterSetBatteryType + " VARCHAR,"
			+ TesterSetRaing + " VARCHAR,"
			+ TesterSetCapacity + " VARCHAR,"
			+ TesterCapacityValue + " VARCHAR"
			+ ");";

	/**
	 * sSetCCA is stored in set_capacity and sSetCCAValue in set_capacity_value.
	 */
	public void saveTesterParameter(SQLiteDatabase db, String BleDeviceAddress, String sTestType, String sJobNumber, String sVinNumber, String sBatteryType, String sSetRating, String sSetCCA, String sSetCCAValue) {
		ContentValues values = new ContentValues();
		values.put(TesterAddress, BleDeviceAddress);
		values.put(TesterSetTestType, sTestType);
		values.put(TesterSetJobNumber, sJobNumber);
		values.put(TesterSetVinNumber, sVinNumber);
		values.put(TesterSetBatteryType, sBatteryType);
		values.put(TesterSetRaing, sSetRating);
		values.put(TesterSetCapacity, sSetCCA);
		values.put(TesterCapacityValue, sSetCCAValue);
		db.insert(TesterSetParameterTABLE, null, values);
	}

	//Create Battery Table

	private String BT_SetParameterTABLE = "BT_PARAMETER_TABLE";

	private String BT_TesterAddress = "test_address";
	private String BT_BatteryType = "set_bt_type";
	private String BT_Rating = "set_rating";
	private String BT_SetCapacity = "set_capacity";
	private String BT_JobNumber = "set_job_number";
	private String BT_VinNumber = "set_vin_number";
	/**
	 * Club and station columns here are named set_club_id and set_station_id, unlike club_id and
	 * station_id in the record and user tables.
	 */
	private String BT_ClubId = "set_club_id";
	private String BT_StationId = "set_station_id";

	/**
	 * Nine columns, read back by position in queryBT_SetParameterAll.
	 */
	private String sCreateBT_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + BT_SetParameterTABLE + "("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ BT_TesterAddress + " VARCHAR,"
			+ BT_BatteryType +" VARCHAR,"
			+ BT_Rating +" VARCHAR,"
			+ BT_SetCapacity + " VARCHAR,"
			+ BT_JobNumber + " VARCHAR,"
			+ BT_VinNumber + " VARCHAR,"
			+ BT_ClubId + " VARCHAR,"
			+ BT_StationId + " VARCHAR"
			+ ");";

	/**
	 * Appends a row per call. A later lookup by address returns whichever matching row the query
	 * yields first.
	 */
	public void saveBT_TestParameter(SQLiteDatabase db, String BleDeviceAddress, String sBatteryType, String sSetRating, String sSetCapacity, String sSetJobNumber, String sSetVinNumber, String sSetClubId, String sSetSationId) {
		ContentValues values = new ContentValues();
		values.put(BT_TesterAddress, BleDeviceAddress);
		values.put(BT_BatteryType, sBatteryType);
		values.put(BT_Rating, sSetRating);
		values.put(BT_SetCapacity, sSetCapacity);
		values.put(BT_JobNumber, sSetJobNumber);
		values.put(BT_VinNumber, sSetVinNumber);
		values.put(BT_ClubId, sSetClubId);
		values.put(BT_StationId, sSetSationId);
		db.insert(BT_SetParameterTABLE, null, values);
	}

	//Create SST Table

	private String SST_SetParameterTABLE = "SST_PARAMETER_TABLE";

	private String SST_TesterAddress = "test_address";
	private String SST_BatteryType = "set_bt_type";
	private String SST_Rating = "set_rating";
	private String SST_SetCapacity = "set_capacity";
	private String SST_JobNumber = "set_job_number";
	private String SST_VinNumber = "set_vin_number";
	private String SST_ClubId = "set_club_id";
	private String SST_StationId = "set_station_id";

	/**
	 * Same column names and order as the BT table, but a separate table.
	 */
	private String sCreateSST_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + SST_SetParameterTABLE + "("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SST_TesterAddress + " VARCHAR,"
			+ SST_BatteryType +" VARCHAR,"
			+ SST_Rating +" VARCHAR,"
			+ SST_SetCapacity + " VARCHAR,"
			+ SST_JobNumber + " VARCHAR,"
			+ SST_VinNumber + " VARCHAR,"
			+ SST_ClubId + " VARCHAR,"
			+ SST_StationId + " VARCHAR"
			+ ");";

	/**
	 * Mirrors saveBT_TestParameter, writing to the SST table instead.
	 */
	public void saveSST_TestParameter(SQLiteDatabase db, String BleDeviceAddress, String sBatteryType, String sSetRating, String sSetCapacity, String sSetJobNumber, String sSetVinNumber, String sSetClubId, String sSetSationId) {
		ContentValues values = new ContentValues();
		values.put(SST_TesterAddress, BleDeviceAddress);
		values.put(SST_BatteryType, sBatteryType);
		values.put(SST_Rating, sSetRating);
		values.put(SST_SetCapacity, sSetCapacity);
		values.put(SST_JobNumber, sSetJobNumber);
		values.put(SST_VinNumber, sSetVinNumber);
		values.put(SST_ClubId, sSetClubId);
		values.put(SST_StationId, sSetSationId);
		db.insert(SST_SetParameterTABLE, null, values);
	}

	//Create Ev Table

	private String EV_SetParameterTABLE = "EV_PARAMETER_TABLE";

	private String EV_TesterAddress = "test_address";
	private String EV_BatteryType = "set_bt_type";
	private String EV_Rating = "set_rating";
	private String EV_SetCapacity = "set_capacity";

	/**
	 * Only address, battery type, rating and capacity, so queryEV_SetParameterAll reads five
	 * positions.
	 */
	private String sCreateEV_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + EV_SetParameterTABLE + "("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ EV_TesterAddress + " VARCHAR,"
			+ EV_BatteryType +" VARCHAR,"
			+ EV_Rating +" VARCHAR,"
			+ EV_SetCapacity + " VARCHAR"
			+ ");";

	/**
	 * Writes one EV parameter row; there is no job, VIN, club or station value to store.
	 */
	public void saveEV_TestParameter(SQLiteDatabase db, String BleDeviceAddress, String sBatteryType, String sSetRating, String sSetCapacity) {
		ContentValues values = new ContentValues();
		values.put(EV_TesterAddress, BleDeviceAddress);
		values.put(EV_BatteryType, sBatteryType);
		values.put(EV_Rating, sSetRating);
		values.put(EV_SetCapacity, sSetCapacity);

		db.insert(EV_SetParameterTABLE, null, values);
	}


	/**
	 * Requires a row whose test_time equals recordTime. The result of moveToFirst is not checked,
	 * so on an empty cursor the first getInt throws. When several rows share a time, only the
	 * first one the query yields is returned. String.valueOf turns a null time into the text
	 * "null".
	 */
	public String[] queryTestRecordAll(SQLiteDatabase db, String recordTime) {
		String[] content = new String[40];
		Cursor results=db.query(true, getTestRecordTABLE(),
				null, Time + "=?", new String[]{String.valueOf(recordTime)}, null, null, null, null, null);
		results.moveToFirst();

		// Positions 0 (_id) and 5 (set_capacity) are read as integers and turned into text. Every
		// other position, including INTEGER columns such as the volt readings, is read with
		// getString.
		content[0] = String.valueOf(results.getInt(0));
		content[1] = results.getString(1);
		content[2] = results.getString(2);
		content[3] = results.getString(3);
		content[4] = results.getString(4);
		content[5] = String.valueOf(results.getInt(5));
		content[6] = results.getString(6);
		content[7] = results.getString(7);
		content[8] = results.getString(8);
		content[9] = results.getString(9);
		content[10] = results.getString(10);
		content[11] = results.getString(11);
		content[12] = results.getString(12);
		content[13] = results.getString(13);
		content[14] = results.getString(14);
		content[15] = results.getString(15);
		content[16] = results.getString(16);
		content[17] = results.getString(17);
		content[18] = results.getString(18);
		content[19] = results.getString(19);
		content[20] = results.getString(20);
		content[21] = results.getString(21);
		content[22] = results.getString(22);
		content[23] = results.getString(23);
		content[24] = results.getString(24);
		content[25] = results.getString(25);
		content[26] = results.getString(26);
		content[27] = results.getString(27);
		content[28] = results.getString(28);
		content[29] = results.getString(29);
		content[30] = results.getString(30);
		content[31] = results.getString(31);
		content[32] = results.getString(32);
		content[33] = results.getString(33);
		content[34] = results.getString(34);
		content[35] = results.getString(35);
		content[36] = results.getString(36);
		content[37] = results.getString(37);
		content[38] = results.getString(38);
		content[39] = results.getString(39);

		return content;
	}

	/**
	 * The address argument becomes the entire WHERE clause with no bound arguments, so the caller
	 * passes full condition text, and null selects every row. As in queryTestRecordAll, a query
	 * with no rows throws at the first read.
	 */
	public String[] queryBleDeviceAddressAll(SQLiteDatabase db, String address) {
		String[] content = new String[3];
		Cursor results=db.query(true, getSaveDeviceNameTABLE(),
				null, address, null, null, null, null, null, null);
		results.moveToFirst();

		content[0] = String.valueOf(results.getInt(0));
		content[1] = results.getString(1);
		content[2] = results.getString(2);

		return content;
	}

	/**
	 * Same positional read as queryBleDeviceAddressAll, against the used scanned-device table; the
	 * address argument is likewise the whole selection clause.
	 */
	public String[] queryUsedBleDeviceAddressAll(SQLiteDatabase db, String address) {
		String[] content = new String[3];
		Cursor results=db.query(true, getUsedBleDeviceTABLE(),
				null, address, null, null, null, null, null, null);
		results.moveToFirst();

		content[0] = String.valueOf(results.getInt(0));
		content[1] = results.getString(1);
		content[2] = results.getString(2);

		return content;
	}

	/**
	 * Looks up by user name when setUserName is non-null, and by email only otherwise; a non-null
	 * but unmatched name does not fall back to email.
	 */
	public String[] queryUserAccountAll(SQLiteDatabase db,String setUserName, String setEmailAddress) {
		String[] content = new String[6];
		Cursor results;
		if (setUserName != null)
		{
			results=db.query(true, getUserAccountTABLE(),
					null, userName + "=?", new String[]{setUserName}, null, null, null, null, null);
		}
		else {
			results=db.query(true, getUserAccountTABLE(),
					null, emailAddress + "=?", new String[]{String.valueOf(setEmailAddress)}, null, null, null, null, null);
		}

		// Unlike the test-record and device queries, this returns null when nothing matches
		// instead of reading an empty cursor.
		if (results.getCount() == 0){
			return null;
		}

		results.moveToFirst();

		content[0] = String.valueOf(results.getInt(0));
		content[1] = results.getString(1);
		content[2] = results.getString(2);
		content[3] = results.getString(3);
		content[4] = results.getString(4);
		content[5] = results.getString(5);
		return content;
	}

	/**
	 * Returns the first row the unfiltered query yields, or null when the table is empty.
	 */
	public String[] queryRememberUserAll(SQLiteDatabase db) {
		String[] content = new String[3];
		Cursor results=db.query(true, getRememberUserTABLE(),
				null, null, null, null, null, null, null, null);

		if (results.getCount() == 0){
			return null;
		}

		results.moveToFirst();

		content[0] = String.valueOf(results.getInt(0));
		content[1] = results.getString(1);
		content[2] = results.getString(2);
		return content;
	}

	/**
	 * Returns null when no row has this address. Otherwise it returns nine values in schema order,
	 * with capacity value last.
	 */
	public String[] querySetTesterParameterAll(SQLiteDatabase db, String sTesterAddress) {
		String[] content = new String[9];
		Cursor results=db.query(true, getSetParameterTABLE(),
				null, TesterAddress + "=?", new String[]{String.valueOf(sTesterAddress)}, null, null, null, null, null);
		if (results.getCount() == 0){
			return null;
		}

		results.moveToFirst();

		content[0] = String.valueOf(results.getInt(0));
		content[1] = results.getString(1);
		content[2] = results.getString(2);
		content[3] = results.getString(3);
		content[4] = results.getString(4);
		content[5] = results.getString(5);
		content[6] = results.getString(6);
		content[7] = results.getString(7);
		content[8] = results.getString(8);

		return content;
	}

	/**
	 * Filters with TesterAddress, whose text equals the BT table's own address column name.
	 */
	public String[] queryBT_SetParameterAll(SQLiteDatabase db, String sTesterAddress) {
		String[] content = new String[9];
		Cursor results=db.query(true, getBT_SetParameterTABLE(),
				null, TesterAddress + "=?", new String[]{String.valueOf(sTesterAddress)}, null, null, null, null, null);
		if (results.getCount() == 0){
			return null;
		}

		results.moveToFirst();

		content[0] = String.valueOf(results.getInt(0));
		content[1] = results.getString(1);
		content[2] = results.getString(2);
		content[3] = results.getString(3);
		content[4] = results.getString(4);
		content[5] = results.getString(5);
		content[6] = results.getString(6);
		content[7] = results.getString(7);
		content[8] = results.getString(8);

		return content;
	}

	/**
	 * Same filter and nine-position layout as the BT query, against the SST table.
	 */
	public String[] querySST_SetParameterAll(SQLiteDatabase db, String sTesterAddress) {
		String[] content = new String[9];
		Cursor results=db.query(true, getSST_SetParameterTABLE(),
				null, TesterAddress + "=?", new String[]{String.valueOf(sTesterAddress)}, null, null, null, null, null);
		if (results.getCount() == 0){
			return null;
		}

		results.moveToFirst();

		content[0] = String.valueOf(results.getInt(0));
		content[1] = results.getString(1);
		content[2] = results.getString(2);
		content[3] = results.getString(3);
		content[4] = results.getString(4);
		content[5] = results.getString(5);
		content[6] = results.getString(6);
		content[7] = results.getString(7);
		content[8] = results.getString(8);

		return content;
	}

	/**
	 * Reads only five positions, matching the EV table's narrower layout.
	 */
	public String[] queryEV_SetParameterAll(SQLiteDatabase db, String sTesterAddress) {
		String[] content = new String[5];
		Cursor results=db.query(true, getEV_SetParameterTABLE(),
				null, TesterAddress + "=?", new String[]{String.valueOf(sTesterAddress)}, null, null, null, null, null);
		if (results.getCount() == 0){
			return null;
		}

		results.moveToFirst();

		content[0] = String.valueOf(results.getInt(0));
		content[1] = results.getString(1);
		content[2] = results.getString(2);
		content[3] = results.getString(3);
		content[4] = results.getString(4);

		return content;
	}

	/**
	 * Opens its own readable database, counts every row of the named table, and closes the cursor
	 * before returning. The table name is inserted into the SQL as given.
	 */
	public int getProfilesCount(String TABLE_NAME) {
		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * Deletes every row whose column equals deleteValue, bound as an argument; a null value
	 * becomes the text "null".
	 */
	public void deldetRecord(SQLiteDatabase db, String tableName, String columnName, String deleteValue) {
		db.delete(tableName, columnName + "=?", new String[]{String.valueOf(deleteValue)});
	}

	/**
	 * Removes, from the test record table, the up to 300 rows with the smallest _id among those
	 * whose upload status is 1. Example: 450 such rows leaves the 150 with the highest ids, while
	 * 120 such rows are all removed.
	 */
	public void delete300Record(SQLiteDatabase db, String tableName, String columnName, String deleteValue) {
		db.execSQL("DELETE FROM " + TestRecordTABLE + " WHERE " + getId() + " in (select " + getId() + " from " + TestRecordTABLE + " WHERE " + getUpload_status() + " = 1 order by " + getId() + " LIMIT 300);");
	}

	/**
	 * A null WHERE clause deletes every row of the named table while keeping the table itself.
	 */
	public void deldetALLRecord(SQLiteDatabase db, String tableName) {
		db.delete(tableName, null, null);
	}

	/**
	 * Column and table getters return names, not stored values, for callers that build their own
	 * selections and deletes.
	 */
	public String getId() {
		return id;
	}

	public String getTestRecordTABLE() {
		return TestRecordTABLE;
	}

	public String getTestType() {
		return TestType;
	}

	public String getResult() {
		return TestResult;
	}

	public String getBatteryType() {
		return BatteryType;
	}

	public String getHybrid() {
		return Hybrid;
	}

	public String getSetCapacity() {
		return SetCapacity;
	}

	public String getMeasure() {
		return Measure;
	}

	public String getRating() {
		return Rating;
	}

	public String getSOH() {
		return SOH;
	}

	public String getSOC() {
		return SOC;
	}

	public String getSOC_Voltage() {
		return SOC_Voltage;
	}

	public String getCrankingVolt() {
		return CrankingVolt;
	}

	public String getCrankingHighLow() {
		return CrankingHighLow;
	}

	public String getIdleVolt() {
		return AltIdleVolt;
	}

	public String getIdleHighLow() {
		return AltIdleHighLow;
	}

	public String getRippleVolt_Load() {
		return RippleVolt_Load;
	}

	public String getRippleHighLow_Load() {
		return RippleHighLow_Load;
	}

	public String getLoadVolt() {
		return AltLoadVolt;
	}

	public String getLoadHighLow() {
		return AltLoadHighLow;
	}

	public String getVoltageCategory() {
		return VoltageCategory;
	}

	public String getCallId() {
		return callId;
	}

	public String getVinNumber() {
		return VinNumber;
	}

	public String getTime() {
		return Time;
	}

	public String getTesterName() {
		return TesterName;
	}

	public String getTestAccount() {
		return TestAccount;
	}

	public String getRippleVolt_NoLoad() {
		return RippleVolt_NoLoad;
	}

	public String getRippleHighLow_NoLoad() {
		return RippleHighLow_NoLoad;
	}

	public String getIR_Value() {
		return IR_Value;
	}

	/**
	 * Column whose value 1 marks the rows delete300Record is allowed to remove.
	 */
	public String getUpload_status() {
		return Upload_status;
	}

	public String getStageOne() {
		return StageOne;
	}

	public String getJumpStart() {
		return JumpStart;
	}

	public String getSafe2StartCharge() {
		return Safe2StartCharge;
	}

	public String getSafe2StartFault() {
		return Safe2StartFault;
	}

	public String getSn() {
		return Sn;
	}

	public String getAppVer() {
		return AppVer;
	}

	public String getFwVer() {
		return FwVer;
	}

	public String getUuid() {
		return uuid;
	}

	public String getSaveDeviceNameTABLE() {
		return SaveDeviceNameTABLE;
	}

	public String getSaveDeviceNameAddress() {
		return SaveDeviceNameAddress;
	}

	public String getSaveDeviceNameDeviceName() {
		return SaveDeviceNameDeviceName;
	}

	/**
	 * Returns the same shared _id name as getId.
	 */
	public String getBleRecordID() {
		return id;
	}

	/**
	 * Table listing used scanned devices, separate from the saved BLE device table.
	 */
	public String getUsedBleDeviceTABLE() {
		return usedDeviceTABLE;
	}

	public String getUsedBleDeviceAddress() {
		return usedDeviceAddress;
	}

	public String getUsedBleDeviceLastUseTime() {
		return laseUsedTime;
	}

	/**
	 * Same _id name again, for the used scanned-device table.
	 */
	public String getUsedBleRecordID() {
		return id;
	}

	/**
	 * Table listing used print devices; its column names equal the scanned-device table's.
	 */
	public String getUsedPrintDeviceTABLE() {
		return usedPrintDeviceTABLE;
	}

	public String getUsedPrintDeviceAddress() {
		return usedPrintDeviceAddress;
	}

	public String getUsedPrintDeviceLastUseTime() {
		return lasePrintUsedTime;
	}

	/**
	 * Same _id name, for the used print-device table.
	 */
	public String getUsedPrintRecordID() {
		return id;
	}

	public String getUserAccountTABLE() {
		return userAcountTABLE;
	}

	public String getClubID() {
		return clubID;
	}

	public String getUserEmailAddress() {
		return emailAddress;
	}

	public String getUserName() {
		return userName;
	}

	public String getAccountLevel() {
		return accountLevel;
	}

	public String getStationId() {
		return stationID;
	}

	public String getRememberUserTABLE() {
		return rememberUserTABLE;
	}

	/**
	 * Column names of the remember-user table, whose agree column older databases gain in the
	 * version 2 upgrade step.
	 */
	public String getRmbUserEmailAddress() { return rmbEmailAddress; }

	public String getRmbUserAgree() { return rmbAgree; }

	public String getSetParameterTABLE() {
		return TesterSetParameterTABLE;
	}

	public String getTesterAddress() {
		return TesterAddress;
	}

	public String getSetTestType() {
		return TesterSetTestType;
	}

	public String getSetJobNumber() {
		return TesterSetJobNumber;
	}

	public String getSetVinNumber() {
		return TesterSetVinNumber;
	}

	public String getSetParameterBTType() {
		return TesterSetBatteryType;
	}

	public String getSetParameterRating() {
		return TesterSetRaing;
	}

	/**
	 * Package-private, unlike the other getters, so only classes in this package can call it.
	 */
	String getSetParameterCCA() {
		return TesterSetCapacity;
	}

	/**
	 * Column added by the version 5 upgrade step.
	 */
	public String getSetParameterCCAValue() {
		return TesterCapacityValue;
	}

	public String getBT_SetParameterTABLE() {
		return BT_SetParameterTABLE;
	}

	public String getBT_TesterAddress() {
		return BT_TesterAddress;
	}

	public String getBT_SetBatteryType() {
		return BT_BatteryType;
	}

	public String getBT_SetRating() {
		return BT_Rating;
	}

	public String getBT_SetCapacity() {
		return BT_SetCapacity;
	}

	public String getBT_JobNumber() {
		return BT_JobNumber;
	}

	public String getBT_VinNumber() {
		return BT_VinNumber;
	}

	public String getBT_ClubId() {
		return BT_ClubId;
	}

	/**
	 * Station column of the BT table, named set_station_id.
	 */
	public String getBT_StationID() { return BT_StationId; }

	public String getSST_SetParameterTABLE() {
		return SST_SetParameterTABLE;
	}

	public String getSST_TesterAddress() {
		return SST_TesterAddress;
	}

	public String getSST_SetBatteryType() {
		return SST_BatteryType;
	}

	public String getSST_SetRating() {
		return SST_Rating;
	}

	public String getSST_SetCapacity() {
		return SST_SetCapacity;
	}

	public String getSST_JobNumber() {
		return SST_JobNumber;
	}

	public String getSST_VinNumber() {
		return SST_VinNumber;
	}

	public String getSST_ClubId() {
		return SST_ClubId;
	}

	/**
	 * Station column of the SST table, which has the same name as the BT table's.
	 */
	public String getSST_Station() { return SST_StationId; }

	public String getEV_SetParameterTABLE() {
		return EV_SetParameterTABLE;
	}

	/**
	 * Same text as TesterAddress, which is the value queryEV_SetParameterAll filters with.
	 */
	public String getEV_TesterAddress() {
		return EV_TesterAddress;
	}

	public String getEV_SetBatteryType() {
		return EV_BatteryType;
	}

	public String getEV_SetRating() {
		return EV_Rating;
	}

	public String getEV_SetCapacity() {
		return EV_SetCapacity;
	}
}

/*
 * Wraps the four DAOs of TesterDatabase behind one API for user accounts, devices, in-vehicle test
 * records and cable-check records. Most writes (inserts, updates and UUID deletes) are submitted
 * to TesterDatabase.databaseWriteExecutor and return nothing, so a read issued right after one of
 * them cannot count on seeing its change. Reads, the day-based and per-user deletes,
 * deleteDeviceInfo and insertCheckCableRecords call the DAO directly on the caller's thread and
 * return its result. The class holds no state of its own besides the DAO references.
 */
package com.pelvelia.syncplus;

import android.content.Context;

import com.pelvelia.syncplus.DatabaseTables.CheckCableRecords;
import com.pelvelia.syncplus.DatabaseTables.CheckCableRecordsDao;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfoDao;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecordsDao;
import com.pelvelia.syncplus.DatabaseTables.UserAccount;
import com.pelvelia.syncplus.DatabaseTables.UserAccountDao;

import java.util.List;

public class TesterRepository {

    private final UserAccountDao mUserAccountDao;
    private final DeviceInfoDao mDeviceInfoDao;
    private final InVehicleTestRecordsDao mInVehicleTestRecordsDao;
    private final CheckCableRecordsDao mCheckCableRecordsDao;


    /**
     * Takes all four DAOs from the one database object returned by TesterDatabase.getInstance, so
     * every method of this instance works against the same database; the Context is only passed on
     * to that call.
     */
    public TesterRepository(Context application) {
        final TesterDatabase db = TesterDatabase.getInstance(application);
        mUserAccountDao = db.userAccountDao();
        mDeviceInfoDao = db.deviceInfoDao();
        mInVehicleTestRecordsDao = db.inVehicleTestRecordsDao();
        mCheckCableRecordsDao = db.checkCableRecordsDao();
    }

    //region UserAccount
    public void insertUser(UserAccount userAccount) {
        // The insert is submitted to the shared write executor, so this method returns without
        // waiting for it, and any exception it throws is not reported to the caller.
        TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mUserAccountDao.insert(userAccount);
            }
        });
    }

    public void updateUser(UserAccount userAccount) {
        TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mUserAccountDao.updateUser(userAccount);
            }
        });
    }

    /**
     * Runs the query on the caller's thread and returns the DAO's list as is; no empty or null
     * handling is added here.
     */
    public List<UserAccount> getUserAccountByEmail(String mail) {
        return mUserAccountDao.getUserAccountByEmail(mail);
    }

    public List<UserAccount> getUserAccountByName(String name) {
        return mUserAccountDao.getUserAccountByName(name);
    }

    //endregion

    //region DeviceInfo


    public void insertDeviceInfo(DeviceInfo device_info){
        TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mDeviceInfoDao.insert(device_info);
            }
        });
    }

    /**
     * Returns the first device the DAO lists for this MAC, or null when the list is empty; two
     * rows with the same MAC yield only the first. The query is issued twice, once for the size
     * check and once for the result.
     */
    public DeviceInfo getDeviceInfo(String mac){
        if(mDeviceInfoDao.getDeviceInfo(mac).size() > 0){
            return mDeviceInfoDao.getDeviceInfo(mac).get(0);
        }else{
            return null;
        }
    }

    public List<DeviceInfo> getDeviceInfo(){
        return mDeviceInfoDao.getDeviceInfo();
    }

    public void updateDeviceInfo_DeviceName(String deviceName, String mac){
        // Queued like the inserts, so the new name may not be readable yet when this method
        // returns.
        TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mDeviceInfoDao.updateDeviceInfo_DeviceName(deviceName,mac);
            }
        });

    }

    /**
     * Acts as an upsert keyed on device_info.mac: the existence check runs on the caller's thread,
     * then either an update or an insert is queued on the write executor. A MAC with no stored row
     * therefore becomes a new row rather than an update that matches nothing.
     */
    public void updateDeviceInfo(DeviceInfo device_info){

        boolean isExist = getDeviceInfo(device_info.mac) != null;
        if(isExist){
            TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mDeviceInfoDao.updateDeviceInfo(device_info);
                }
            });
        }else{
            TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mDeviceInfoDao.insert(device_info);
                }
            });
        }

    }

    public void deleteDeviceInfo(DeviceInfo device_info){
        // Unlike the other device writes, the delete runs directly on the caller's thread.
        mDeviceInfoDao.delete(device_info);
    }

    //endregion

    //region InVehicleTest

    public void insertInVehicleTestRecords(
            InVehicleTestRecords inVehicleTestRecords) {
        TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mInVehicleTestRecordsDao.insert(inVehicleTestRecords);
            }
        });
    }

    public List<InVehicleTestRecords> getInVehicleTestRecordsByCallidAndDeviceClass(String callid, String deviceClass) {
        return mInVehicleTestRecordsDao.getInVehicleTestRecordsByCallidAndDeviceClass(callid, deviceClass);
    }



    public List<InVehicleTestRecords> getInVehicleTestRecordsByUser(String UserMail) {
        return mInVehicleTestRecordsDao.getInVehicleTestRecordsByUser( UserMail);
    }

    public List<InVehicleTestRecords> getBTW300InVehicleTestRecordsByUser(String UserMail) {
        return mInVehicleTestRecordsDao.getBTW300InVehicleTestRecordsByUser(UserMail);
    }

    public List<InVehicleTestRecords> getBTW350InVehicleTestRecordsByUser(String UserMail) {
        return mInVehicleTestRecordsDao.getBTW350InVehicleTestRecordsByUser(UserMail);
    }

    /**
     * Passes uploadStatus through to the DAO; UploadTask asks for status 1 and marks uploaded rows
     * with 2.
     */
    public List<InVehicleTestRecords> getInVehicleTestRecordsForUpload( int uploadStatus, String UserMail) {
        return mInVehicleTestRecordsDao.getInVehicleTestRecords( uploadStatus,UserMail);
    }

    public void updateInVehicleTestRecords(InVehicleTestRecords InVehicleTestRecords) {
        TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mInVehicleTestRecordsDao.updateInVehicleTestRecords(InVehicleTestRecords);
            }
        });
    }

    /**
     * Runs synchronously and returns the DAO's int; the day count and user are passed unchanged to
     * the query.
     */
    public int deleteInVehicleTestRecords(int days, String UserMail) {
        return mInVehicleTestRecordsDao.deleteInVehicleTestRecords(days, UserMail);
    }

    public void deleteInVehicleTestRecordsByUser(String UserMail) {
        mInVehicleTestRecordsDao.deleteInVehicleTestRecordsByUser(UserMail);
    }

    /**
     * The UUID overload, by contrast, is queued on the write executor and returns nothing.
     */
    public void deleteInVehicleTestRecords(String uuid) {
        TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mInVehicleTestRecordsDao.deleteInVehicleTestRecords(uuid);
            }
        });
    }

    public InVehicleTestRecords getInVehicleTest(Long testDate) {
        return mInVehicleTestRecordsDao.getInVehicleTest(testDate);
    }
    //endregion

    //region CheckCable Report

    public long insertCheckCableRecords(CheckCableRecords checkCableRecords) {
        // Inserts on the caller's thread, unlike the other inserts, so the DAO's long result can
        // be handed back directly.
        return mCheckCableRecordsDao.insert(checkCableRecords);
    }

    public List<CheckCableRecords> getCheckCableRecords() {
        return mCheckCableRecordsDao.getCheckCableRecords();
    }

    public List<CheckCableRecords> getCheckCableRecordsByUser(String usermail) {
        return mCheckCableRecordsDao.getCheckCableRecordsByUser(usermail);
    }


    /**
     * UploadTask passes status 1 here to fetch the cable checks of the logged-in user that are
     * still waiting to be sent.
     */
    public List<CheckCableRecords> getCheckCableRecords(int uploadStatus, String UserAccount) {
        return mCheckCableRecordsDao.getCheckCableRecords(uploadStatus, UserAccount);
    }

    public CheckCableRecords getCheckCableRecords(Long testDate) {
        return mCheckCableRecordsDao.getCheckCableRecords(testDate);
    }

    /**
     * Synchronous and returns the DAO's int, while the UUID variant below is queued.
     */
    public int deleteCheckCableRecords(int days, String userAccount) {
        return mCheckCableRecordsDao.deleteCheckCableRecords(days, userAccount);
    }

    public void deleteCheckCableRecordsByUser(String userAccount) {
        mCheckCableRecordsDao.deleteCheckCableRecordsByUser(userAccount);
    }

    public void deleteCheckCableRecords(String uuid) {
        TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mCheckCableRecordsDao.deleteCheckCableRecordsByUUID(uuid);
            }
        });
    }

    /**
     * Queued; UploadTask calls this after setting uploadStatus to 2, so the row is only stored as
     * sent once the executor runs it.
     */
    public void updateCheckCableRecords(CheckCableRecords checkCableRecords) {
        TesterDatabase.databaseWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mCheckCableRecordsDao.updateCheckCableRecords(checkCableRecords);
            }
        });
    }

    //endregion

}

package com.pelvelia.syncplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.pelvelia.syncplus.DatabaseTables.OldDataBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** What the tests share: the app's services bound as Android would, database reads off the main thread, a clean state after each test. */
public class TestSupport {

    /** Lets MainActivity's bindService reach a real BluetoothLeService. */
    public static void bindServices() {
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(new Intent()));
    }

    /** Room refuses the main thread, which runs the tests: reads go through the app's database executor. */
    public static <T> T onDb(Callable<T> read) throws Exception {
        return TesterDatabase.databaseWriteExecutor.submit(read).get();
    }

    public static void reset() throws Exception {
        onDb(() -> null);
        clear(TesterDatabase.class, "INSTANCE");
        clear(OldDataBase.class, "mInstance");
        // the link's state is static and outlives a test
        BluetoothLeService.mBleConnected = false;
        BluetoothLeService.mLastTimeScan = 0;
        StaticParameter.isConnecting = false;
        StaticParameter.connectedDeviceMacAddress = "";
        StaticParameter.connectedDeviceName = "";
        StaticParameter.fwVer = StaticParameter.sn = "";
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof TesterDatabase) ((TesterDatabase) value).close();
        if (value instanceof OldDataBase) ((OldDataBase) value).close();
        field.set(null, null);
    }
}

package com.pelvelia.syncplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pelvelia.syncplus.DatabaseTables.OldDataBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests share: the app's services bound as Android would, database reads off the main thread, a clean state after each test. */
public class TestSupport {

    /** Lets MainActivity's bindService reach a real BluetoothLeService. */
    public static void bindServices() {
        retrofitOnAndroid();
        // setupService runs onCreate. The binder from onBind is what bindService hands over for
        // this service's component name.
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(new Intent()));
    }

    /**
     * Retrofit picks its platform by java.vm.name once: on a device ("Dalvik") it hands enqueue() callbacks to the
     * main thread, as the app expects; a plain JVM would run them on OkHttp's threads.
     */
    private static void retrofitOnAndroid() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Initialising the class here fixes its platform while the property reads "Dalvik".
            // Once Platform is initialised in this class loader, later calls change nothing.
            Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // The real VM name comes back even when loading fails.
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Room refuses the main thread, which runs the tests: reads go through the app's database executor. */
    public static <T> T onDb(Callable<T> read) throws Exception {
        // get() blocks until the read has run; anything it throws comes back wrapped in an
        // ExecutionException.
        return TesterDatabase.databaseWriteExecutor.submit(read).get();
    }

    /** Idles the main looper until the condition holds, for at most the given seconds. */
    public static void waitFor(String what, double seconds, Callable<Boolean> condition) throws InterruptedException {
        poll(what, seconds, condition, false);
    }

    /** As waitFor, with the main looper's clock running along, for the pages' timers. */
    public static void waitWithClock(String what, double seconds, Callable<Boolean> condition) throws InterruptedException {
        poll(what, seconds, condition, true);
    }

    private static void poll(String what, double seconds, Callable<Boolean> condition, boolean clock) throws InterruptedException {
        // Each round idles, checks, then sleeps 20 ms of real time, so seconds * 50 rounds last
        // about the given time; 15 s gives 750 rounds.
        for (int i = 0; i < seconds * 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (holds(condition)) return;
            Thread.sleep(20);
            // Moves the looper clock 20 ms ahead so delayed main-thread tasks come due.
            if (clock) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            // A condition that throws fails the test at once instead of being retried.
            throw new IllegalStateException(e);
        }
    }

    public static void reset() throws Exception {
        // Blocks until the database executor has run an empty task, before the instances below are
        // closed.
        onDb(() -> null);
        // The singletons are dropped so the next test opens its own databases.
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
        // Whatever instance the field holds is closed before the field is set to null; a null
        // field is simply set again.
        if (value instanceof TesterDatabase) ((TesterDatabase) value).close();
        if (value instanceof OldDataBase) ((OldDataBase) value).close();
        field.set(null, null);
    }
}

// Stands in for the phone's Bluetooth radio and the printers within its range, which these machines lack:
// Robolectric's Bluetooth shadows, extended so that a discovery finds the stand-in printers that are
// switched on, and an RFCOMM link opened to one of them reaches that printer. A link to an address where
// nothing answers fails to connect, as on a phone. Tests load both shadows with
// @Config(shadows = {BluetoothRadio.Adapter.class, BluetoothRadio.Device.class}).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BluetoothRadio {
    static final Map<String, BluetoothPrinter> inRange = new ConcurrentHashMap<>();

    /** Switches every stand-in printer off. */
    public static void clear() {
        inRange.clear();
    }

    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {
        @RealObject BluetoothAdapter adapter;

        @Implementation
        protected boolean startDiscovery() {
            super.startDiscovery();
            send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            for (BluetoothPrinter printer : inRange.values()) {
                BluetoothDevice device = adapter.getRemoteDevice(printer.address);
                shadowOf(device).setName(printer.name);
                send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_NAME, printer.name));
            }
            return true;
        }

        @Implementation
        protected boolean cancelDiscovery() {
            boolean wasDiscovering = super.isDiscovering();
            super.cancelDiscovery();
            if (wasDiscovering) send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            return true;
        }

        private static void send(Intent intent) {
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        }
    }

    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject BluetoothDevice device;

        // a new socket for each link (Robolectric's own hands out one socket for all)
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            BluetoothPrinter printer = inRange.get(device.getAddress());
            if (printer == null) {
                socket.close(); // Robolectric's socket throws its connect exception only once closed
                shadowOf(socket).setConnectException(new IOException("read failed, socket might closed or timeout"));
            } else {
                printer.accept(socket);
            }
            return socket;
        }
    }
}

/*
 * Runs one timed Bluetooth scan on its own thread for a BluetoothScanner. It registers the
 * scanner's receiver with a handler on a new HandlerThread, starts discovery, and polls every 100
 * ms until searchRequested drops or timeoutSeconds pass. It then stops discovery and only
 * afterwards unregisters the receiver and quits the handler thread.
 */
package com.norvazo.csjposlib.discovery;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

final class ScanRunnable implements Runnable {
	private BluetoothScanner scanner;

	ScanRunnable(BluetoothScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public final void run() {
		// Stays 1502 if the adapter refuses to start discovery, so fetchFoundDevices later reports
		// 2000 for an empty list.
		this.scanner.status = 1502;
		HandlerThread handlerThread = null;

		if (this.scanner.context != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.bluetooth.device.action.FOUND");
			filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
			filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");

			// broadcasts are delivered on a separate handler thread
			handlerThread = new HandlerThread("ht");
			handlerThread.start();
			Looper looper = handlerThread.getLooper();
			Handler handler = new Handler(looper);
			this.scanner.context.registerReceiver(this.scanner.receiver, filter, null, handler);
		}

		try {
			if (this.scanner.adapter.startDiscovery()) {
				this.scanner.status = 0;
				this.scanner.startTime = System.currentTimeMillis();

				while ((this.scanner.searchRequested) && (!this.scanner.isTimedOut(this.scanner.timeoutSeconds))) {
					Thread.sleep(100L);
				}
			}
		} catch (InterruptedException ignored) {
		} finally {
			// Runs on every exit, including interrupts; it waits for the finish broadcast, so the
			// receiver must still be registered here.
			this.scanner.stopDiscovery();
		}

		if (this.scanner.context != null)
			this.scanner.context.unregisterReceiver(this.scanner.receiver);
		if (handlerThread != null)
			handlerThread.quit();
	}
}

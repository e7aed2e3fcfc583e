/*
 * Handles the scan's Bluetooth broadcasts for one BluetoothScanner, writing straight into its
 * fields. Found devices are appended to foundDevices, discovery start sets discoveryActive, and
 * discovery finish either restarts discovery while searchRequested holds or clears
 * discoveryActive, which is what releases the wait in stopDiscovery.
 */
package com.norvazo.csjposlib.discovery;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryReceiver extends BroadcastReceiver {
	private BluetoothScanner scanner;

	DiscoveryReceiver(BluetoothScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("android.bluetooth.device.action.FOUND".equals(action)) {
			BluetoothDevice bluetoothDevice = (BluetoothDevice) intent
					.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

			if (bluetoothDevice != null) {
				StringBuilder logBuilder = new StringBuilder().append(
						System.currentTimeMillis() - this.scanner.startTime)
						.append("\t[");
				logBuilder.append(bluetoothDevice.getAddress())
						.append("] [");
				logBuilder.append(bluetoothDevice.getName())
						.append("]");

				// Duplicates are skipped through contains, so a device reported again in a
				// restarted round is listed once.
				if ((this.scanner.foundDevices.isEmpty())
						|| (!this.scanner.foundDevices
								.contains(bluetoothDevice))) {
					this.scanner.foundDevices.add(bluetoothDevice);
				}
			}
		}

		if ("android.bluetooth.adapter.action.DISCOVERY_STARTED"
				.equals(action)) {
			StringBuilder logBuilder = new StringBuilder()
					.append("BroadcastReceiver() Started,  現在実行中のスレッド:")
					.append(Thread.currentThread());
			this.scanner.discoveryActive = true;
		}

		if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED"
				.equals(action)) {
			StringBuilder logBuilder = new StringBuilder()
					.append("BroadcastReceiver() Finished,  検索要求フラグ:")
					.append(this.scanner.searchRequested);

			// Restarting keeps the scan going across several discovery rounds until stopDiscovery
			// clears searchRequested or ScanRunnable's timeout ends it.
			if (this.scanner.searchRequested)
				this.scanner.adapter.startDiscovery();
			else
				this.scanner.discoveryActive = false;
		}
	}
}

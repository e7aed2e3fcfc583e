/*
 * Finds nearby Bluetooth devices, either from the adapter's bonded list or by a timed discovery
 * scan, and keeps only those whose hardware address starts with one of the listed prefixes.
 * startDiscovery checks the context and adapter, then hands the scan to a ScanRunnable thread,
 * while a DiscoveryReceiver fills foundDevices as broadcasts arrive. The volatile flags
 * searchRequested and discoveryActive are shared with both helpers and drive isBusy and the
 * shutdown wait in stopDiscovery. Outcomes are int codes, either returned or written into element
 * 0 of a caller's array.
 */
package com.norvazo.csjposlib.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;

public final class BluetoothScanner {
	private Thread discoveryThread;
	/**
	 * Start of the current timing window in milliseconds; 0 means no window, so isTimedOut stays
	 * false until ScanRunnable or stopDiscovery sets it.
	 */
	long startTime;
	BluetoothAdapter adapter;
	Context context;
	final BroadcastReceiver receiver = new DiscoveryReceiver(this);
	/**
	 * Kept true while the scan should continue; each time discovery finishes, the receiver
	 * restarts it while this is set.
	 */
	volatile boolean searchRequested;
	volatile boolean discoveryActive;
	public int timeoutSeconds;
	/**
	 * Starts at 2000; fetchFoundDevices reads 0 as a completed start, turning an empty result into
	 * 1500 instead of 2000.
	 */
	int status;
	ArrayList foundDevices;

	public BluetoothScanner(Context context) {
		this.context = context;
		this.searchRequested = false;
		this.discoveryActive = false;
		this.timeoutSeconds = 10;
		this.startTime = 0L;
		this.status = 2000;

		this.foundDevices = new ArrayList();
	}

	/**
	 * Example: with startTime 10000 and timeoutSeconds 10, this becomes true from 20000 ms on.
	 */
	boolean isTimedOut(int timeoutSeconds) {
		return (this.startTime != 0L)
				&& (System.currentTimeMillis() >= this.startTime + timeoutSeconds * 1000);
	}

	private static final String[] vendorAddressPrefixes = { "00:01:90",
			"00:13:7B", "74:F0:7D", "00:07:80", "88:6B:0F" };

	private static boolean isVendorAddress(String address) {
		for (String prefix : vendorAddressPrefixes) {
			if (address.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does not scan; it filters the adapter's already bonded devices by address prefix and sets
	 * errorCode[0] to 1504 without an adapter, 1505 if it is disabled, 1500 if none match, else 0.
	 */
	public static BluetoothDevice[] findBondedVendorDevices(int[] errorCode) {
		errorCode[0] = 0;

		BluetoothAdapter bluetoothAdapter = getAdapter();

		if (bluetoothAdapter == null) {
			errorCode[0] = 1504;
			return new BluetoothDevice[0];
		}

		if (!bluetoothAdapter.isEnabled()) {
			errorCode[0] = 1505;
			return new BluetoothDevice[0];
		}

		BluetoothDevice[] bluetoothDevices = filterDevices(
				bluetoothAdapter.getBondedDevices().toArray(new BluetoothDevice[0]),
				DeviceFilter.DFTYPE_VENDOR_ADDRESS);

		if (bluetoothDevices.length == 0) {
			errorCode[0] = 1500;
		}

		return bluetoothDevices;
	}

	private static BluetoothDevice[] filterDevices(
			BluetoothDevice[] bluetoothDevices, DeviceFilter deviceFilter) {
		// Both null and empty input give an empty array rather than null.
		if ((bluetoothDevices == null) || (bluetoothDevices.length == 0)) {
			return new BluetoothDevice[0];
		}

		ArrayList matchingDevices = new ArrayList();

		if (deviceFilter == DeviceFilter.DFTYPE_VENDOR_ADDRESS) {
			for (BluetoothDevice btdevice : bluetoothDevices) {
				if (isVendorAddress(btdevice.getAddress())) {
					matchingDevices.add(btdevice);
				}

			}

		} else {
			// Any filter other than the address one matches on name prefix instead.
			for (BluetoothDevice btdevice : bluetoothDevices) {
				if (isPrinterName(btdevice.getName())) {
					matchingDevices.add(btdevice);
				}

			}

		}

		return (BluetoothDevice[]) matchingDevices
				.toArray(new BluetoothDevice[0]);
	}

	private static final String[] printerNamePrefixes = { "CITIZEN SYSTEMS",
			"Mobile Printer" };

	private static boolean isPrinterName(String bluetoothName) {
		for (String prefix : printerNamePrefixes) {
			if (bluetoothName.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private BluetoothDevice[] fetchFoundDevices(int[] errorCode) {
		errorCode[0] = 0;

		// An empty list yields 1500 only after a start reached status 0; otherwise 2000.
		if ((this.foundDevices == null) || (this.foundDevices.size() == 0)) {
			if (this.status == 0)
				errorCode[0] = 1500;
			else {
				errorCode[0] = 2000;
			}

			return new BluetoothDevice[0];
		}

		BluetoothDevice[] bluetoothDevices = (BluetoothDevice[]) this.foundDevices
				.toArray(new BluetoothDevice[0]);

		// Devices found by the scan are filtered by address prefix, so a non-matching device never
		// reaches the caller.
		bluetoothDevices = filterDevices(bluetoothDevices,
				DeviceFilter.DFTYPE_VENDOR_ADDRESS);

		if (bluetoothDevices.length == 0) {
			errorCode[0] = 1500;
		}

		return bluetoothDevices;
	}

	/**
	 * Clears searchRequested first so the receiver stops restarting discovery, then waits in 100
	 * ms steps for the receiver to clear discoveryActive, bounded by isTimedOut(1000) from the
	 * startTime reset below.
	 */
	final void stopDiscovery() {
		this.searchRequested = false;

		if (this.adapter == null) {
			return;
		}

		if (this.adapter.isDiscovering()) {
			this.adapter.cancelDiscovery();
		}

		this.startTime = System.currentTimeMillis();
		while (this.discoveryActive) {
			StringBuilder logBuilder = new StringBuilder().append(
					"m_bDiscoveryFlag:").append(this.discoveryActive);
			if (isTimedOut(1000)) {
				break;
			}

			try {
				Thread.sleep(100L); } catch (InterruptedException ignored) {
			}
		}

		// Cleared here as well, so a wait that ends by timeout still leaves isBusy false.
		this.discoveryActive = false;
	}

	/**
	 * Gives the calling thread a Looper if it has none before fetching the default adapter; if
	 * preparing fails and there is still no Looper, returns null.
	 */
	private static BluetoothAdapter getAdapter() {
		if (Looper.myLooper() == null) {
			try {
				Looper.prepare();
				return BluetoothAdapter.getDefaultAdapter();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		return (Looper.myLooper() != null) ? BluetoothAdapter.getDefaultAdapter() : null;
	}

	/**
	 * Returns 0 once the scan thread is started, or 1502, 1503, 1504 or 1505 when the context,
	 * busy, adapter or enabled check fails; results come later through getFoundAddresses or
	 * getFoundDevices.
	 */
	public final int startDiscovery() {
		this.status = 0;

		if (this.context == null) {
			this.status = 1502;
			return this.status;
		}

		if (isBusy()) {
			this.status = 1503;
			return this.status;
		}

		if (this.adapter == null) {
			this.adapter = getAdapter();
		}

		if (this.adapter == null) {
			this.status = 1504;
			return this.status;
		}

		if (!this.adapter.isEnabled()) {
			this.status = 1505;
			return this.status;
		}

		if (this.adapter.isDiscovering()) {
			this.adapter.cancelDiscovery();
		}

		// Results from an earlier scan are dropped here.
		this.foundDevices.clear();

		this.searchRequested = false;

		this.discoveryThread = new Thread(new ScanRunnable(this));
		this.discoveryThread.start();

		// Set only after the thread starts; from here on isBusy reports true until stopDiscovery
		// clears it.
		this.searchRequested = true;
		return this.status;
	}

	public final boolean isBusy() {
		return (this.searchRequested) || (this.discoveryActive);
	}

	/**
	 * Any nonzero code gives an empty array; otherwise addresses keep the order of the filtered
	 * devices.
	 */
	public final String[] getFoundAddresses(int[] errorCode) {
		BluetoothDevice[] devices = fetchFoundDevices(errorCode);

		if (errorCode[0] != 0) {
			return new String[0];
		}

		String[] macAddresses = new String[devices.length];
		int index = 0;
		for (BluetoothDevice dev : devices) {
			macAddresses[index] = dev.getAddress();
			index++;
		}

		return macAddresses;
	}

	public final BluetoothDevice[] getFoundDevices() {
		// The error code is discarded, so an empty array does not tell why nothing was found.
		return fetchFoundDevices(new int[1]);
	}
}

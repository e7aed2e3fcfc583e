/*
 * Finds network devices on every local IPv4 interface by multicasting requests to port 427 and
 * collecting replies. start opens one MulticastSocket per non-loopback IPv4 address, then launches
 * a SlpReceiveRunnable and a SlpSendRunnable thread, which share the sockets, the volatile flags
 * and the result lists held here. start blocks until the first request is sent or sending fails;
 * receiving continues until timeoutSeconds after startTime, and either thread's exit clears both
 * enable flags and closes the sockets. stop joins both threads and closes the sockets;
 * getAddresses and getDevices read the collected results.
 */
package com.norvazo.csjposlib.discovery;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public final class SlpDiscovery {
	MulticastSocket[] sockets = null;
	private Thread receiveThread;
	private Thread sendThread;
	/**
	 * Seconds from startTime after which the receive thread stops; defaults to 10.
	 */
	int timeoutSeconds;
	/**
	 * Pause between send rounds in milliseconds.
	 */
	int sendIntervalMs;

	volatile boolean receiveEnabled;
	volatile boolean receiveAlive;
	volatile boolean sendEnabled;
	volatile boolean sendAlive;
	/**
	 * Set by the send thread after its first successful send or when it exits; start waits on it.
	 */
	volatile boolean sendComplete;

	/**
	 * Sender IP addresses of accepted replies, one per device; foundDevices holds the matching
	 * SlpPrinterInfo entries.
	 */
	ArrayList foundAddresses;
	ArrayList foundDevices;
	long startTime;
	/**
	 * Receive timeout on each socket, so a socket with nothing pending ends that socket's read
	 * loop after 100 ms.
	 */
	private int socketTimeoutMs;
	int receiveErrorState;
	int sendErrorState;

	public SlpDiscovery() {
		this.timeoutSeconds = 10;
		this.sendIntervalMs = 1200;
		this.receiveEnabled = false;
		this.receiveAlive = false;
		this.sendEnabled = false;
		this.sendAlive = false;
		this.sendComplete = false;

		this.socketTimeoutMs = 100;
		this.startTime = 0L;

		this.receiveErrorState = 2000;
		this.sendErrorState = 2000;

		this.foundAddresses = new ArrayList();
		this.foundDevices = new ArrayList();
	}

	/**
	 * Returns the text after the first "name=" up to the next ";" or the end, or "" when the name
	 * is absent. Example: in "a;x-seh-name=IC123456;x-seh-mode=B;", "x-seh-name" gives "IC123456".
	 * The search finds the first match anywhere, so a name that ends another attribute's name
	 * would match that one.
	 */
	static String getAttribute(String serviceUrl, String attributeName) {
		String attributeValue = "";
		if ((attributeName == "") || (attributeName == null)) {
			return attributeValue;
		}

		String attributePrefix = attributeName + "=";
		int prefixIndex = serviceUrl.indexOf(attributePrefix);

		if (prefixIndex == -1) {
			return attributeValue;
		}

		int startIndex = prefixIndex + attributePrefix.length();
		int endIndex = serviceUrl.indexOf(";", startIndex);
		if (endIndex == -1) {
			attributeValue = serviceUrl.substring(startIndex);
		} else {
			attributeValue = serviceUrl.substring(startIndex, endIndex);
		}

		return attributeValue;
	}

	/**
	 * A string that does not resolve, or resolves to an IPv6 address, gives false.
	 */
	private static boolean isIpv4Address(String address) {
		try {
			InetAddress inetAddress = InetAddress.getByName(address);
			return Inet4Address.class.isInstance(inetAddress);
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Only this interface's addresses are read; errors are logged and whatever was gathered so far
	 * is returned.
	 */
	public static String[] getInterfaceIpv4Addresses(
			NetworkInterface networkInterface) {
		ArrayList localIpV4Addresses = new ArrayList();
		try {
			Enumeration enuAddresses = networkInterface.getInetAddresses();
			while (enuAddresses.hasMoreElements()) {
				InetAddress address = (InetAddress) enuAddresses.nextElement();
				if ((!address.isLoopbackAddress())
						&& (isIpv4Address(address.getHostAddress()))) {
					localIpV4Addresses.add(address.getHostAddress());

					StringBuilder logBuilder = new StringBuilder()
							.append("getLocalIpv4Address:[");
				}
			}
		} catch (Exception ex) {
			Log.e("getLocalIpv4Address",
					ex.toString());
		}

		return (String[]) localIpV4Addresses.toArray(new String[0]);
	}

	/**
	 * Walks every interface; a SocketException from the listing is logged and ends the walk with
	 * the addresses collected so far.
	 */
	public static String[] getLocalIpv4Addresses() {
		ArrayList localIpV4Addresses = new ArrayList();
		try {
			Enumeration enuNetworkInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (enuNetworkInterfaces.hasMoreElements()) {
				NetworkInterface netInterface = (NetworkInterface) enuNetworkInterfaces
						.nextElement();
				Enumeration enuAddresses = netInterface.getInetAddresses();
				while (enuAddresses.hasMoreElements()) {
					InetAddress address = (InetAddress) enuAddresses
							.nextElement();
					if ((!address.isLoopbackAddress())
							&& (isIpv4Address(address.getHostAddress()))) {
						localIpV4Addresses.add(address.getHostAddress());

						StringBuilder logBuilder = new StringBuilder()
								.append("getLocalIpv4Address:[");
					}
				}
			}
		} catch (SocketException e) {
			Log.e("getLocalIpv4Address", e.toString());
		}

		return (String[]) localIpV4Addresses.toArray(new String[0]);

	}

	/**
	 * Called by both worker threads and by stop; nulling the array is what ends the send loop.
	 */
	final void closeSockets() {
		if (this.sockets != null) {
			for (MulticastSocket socket : this.sockets) {
				if (socket != null) {
					socket.close();
				}

			}

			this.sockets = null;
		}
	}

	static String[] getMulticastAddresses() {
		return new String[] { "224.0.1.22" };
	}

	public final void setTimeoutSeconds(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	/**
	 * Hands back the SlpPrinterInfo entries; an empty result carries no error code.
	 */
	public final SlpPrinterInfo[] getDevices() {
		if ((this.foundDevices == null) || (this.foundDevices.size() == 0)) {
			if ((this.sendErrorState == 0) && (this.receiveErrorState == 0)) {
				;
			}

			return new SlpPrinterInfo[0];
		}

		return (SlpPrinterInfo[]) this.foundDevices
				.toArray(new SlpPrinterInfo[0]);

	}

	public final String[] getAddresses(int[] errorCode) {
		errorCode[0] = 0;
		if ((this.foundAddresses == null) || (this.foundAddresses.size() == 0)) {
			// Empty results give 1500 only if both threads ended their last run with state 0;
			// otherwise 2000.
			if ((this.sendErrorState == 0) && (this.receiveErrorState == 0))
				errorCode[0] = 1500;
			else {
				errorCode[0] = 2000;
			}

			return new String[0];
		}

		return (String[]) this.foundAddresses
				.toArray(new String[0]);
	}

	/**
	 * Returns 0 with nothing started when no local IPv4 address exists, 2000 if any socket step
	 * throws, and otherwise the send thread's state once sendComplete is set. Sockets are reused
	 * across calls unless sockets or its first element is null.
	 */
	public final int start() {
		int errorCode = 0;
		try {
			this.foundAddresses.clear();
			this.foundDevices.clear();

			if ((this.sockets == null) || (this.sockets[0] == null)) {
				String[] localAddresses = getLocalIpv4Addresses();
				if (localAddresses.length == 0) {
					return 0;
				}

				this.sockets = new MulticastSocket[localAddresses.length];
				int index = 0;
				for (String address : localAddresses) {
					// Created unbound so reuse, broadcast, timeout and interface can be set before
					// the send below binds it.
					this.sockets[index] = new MulticastSocket(null);
					this.sockets[index].setReuseAddress(true);

					this.sockets[index].setBroadcast(true);

					this.sockets[index].setSoTimeout(this.socketTimeoutMs);

					InetAddress inetAddress = InetAddress.getByName(address);
					this.sockets[index].setInterface(inetAddress);

					String[] multicastAddresses = getMulticastAddresses();
					byte[] firstByte = new byte[1];

					InetSocketAddress socketAddress = new InetSocketAddress(
							multicastAddresses[0], 427);

					DatagramPacket packet = new DatagramPacket(firstByte, 1,
							socketAddress);
					// A one-byte datagram to the multicast address; sending also binds the socket
					// to an ephemeral port before the receive thread reads from it.
					this.sockets[index].send(packet);

					index++;
				}
			}
		} catch (Exception ex) {
			errorCode = 2000;

			Log.e("IF1_ES01",
					"Socket:" + ex.getMessage());
			return errorCode;
		}
		this.receiveEnabled = false;
		this.receiveThread = new Thread(new SlpReceiveRunnable(this));
		// Enabled before starting so the receive thread skips its wait loop at once.
		this.receiveEnabled = true;
		this.receiveThread.start();
		try {
			Thread.sleep(10L); } catch (InterruptedException ignored) {
		}

		this.sendEnabled = false;
		this.sendThread = new Thread(new SlpSendRunnable(this));
		this.sendEnabled = true;
		this.sendThread.start();
		// Set after both threads start, so the receive timeout counts from here.
		this.startTime = System.currentTimeMillis();

		while (!this.sendComplete) {
			try {
				Thread.sleep(100L); } catch (InterruptedException e) {
			}
		}
		// A failed send stops the receive loop as well, since no replies can be expected.
		if (this.sendErrorState != 0) {
			this.receiveEnabled = false;
		}
		errorCode = this.sendErrorState;
		return errorCode;
	}

	public final boolean isBusy() {
		return (this.receiveAlive) || (this.sendAlive);
	}

	public final int stop() {
		// The returned code is the receive thread's state, not the send thread's.
		int errorCode = this.receiveErrorState;

		if (this.sendThread != null) {
			try {
				this.sendEnabled = false;
				// Each join waits at most 2 s; the alive flags are forced false afterwards even if
				// a thread is still running.
				this.sendThread.join(2000L);
			} catch (InterruptedException ex) {
				Log.e("IF1_ES01",
						new StringBuilder()
								.append("m_sendThred.join()").append(
										ex.getMessage())
								.toString());
			} finally {
				this.sendAlive = false;
			}

		}

		if (this.receiveThread != null) {
			try {
				this.receiveEnabled = false;
				this.receiveThread.join(2000L);
			} catch (InterruptedException ex) {
				Log.e("IF1_ES01",
						new StringBuilder()
								.append("m_recvThred.join():").append(
										ex.getMessage())
								.toString());
			} finally {
				this.receiveAlive = false;
			}

		}

		closeSockets();
		return errorCode;
	}
}

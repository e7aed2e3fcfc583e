/*
 * Runs a UDP broadcast discovery round over the non-loopback IPv4 interfaces. start opens one
 * MulticastSocket per local address, then starts a receive task and a send task on their own
 * threads. It blocks until the sender sets sendDone. Both tasks share this object's volatile
 * flags, sockets, status codes and the seenHosts and devices lists; the receiver fills the lists,
 * and getFoundHosts and getDevices read them afterwards. stop clears the enable flags, waits for
 * both threads and closes the sockets, so a later start opens fresh ones.
 */
package com.norvazo.csjposlib.discovery;

import android.content.Context;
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

public final class UdpDiscovery {
	/**
	 * Read by the send task to reach the Wi-Fi service for the local MAC address.
	 */
	Context context = null;

	private Thread sendThread;
	private Thread receiveThread;

	/**
	 * The Enable flags are set by start and stop to let a task run. Each task sets its own Active
	 * flag while its run method executes. sendDone lets start stop waiting. volatile makes each
	 * write visible across the threads.
	 */
	volatile boolean sendEnabled;
	volatile boolean sendActive;
	volatile boolean sendDone;
	volatile boolean receiveEnabled;
	volatile boolean receiveActive;

	/**
	 * timeoutSeconds is the listen window counted from startTime; sendInterval is the pause in
	 * milliseconds between broadcast rounds.
	 */
	int timeoutSeconds;
	int sendInterval;
	int port;
	/**
	 * Read timeout in milliseconds for each socket, so the receiver regains control regularly to
	 * check its flags and deadline.
	 */
	private int socketTimeout;
	/**
	 * Stays 0 until start has launched both threads; the receiver skips its deadline check while
	 * it is 0.
	 */
	long startTime;

	/**
	 * 0 marks success; the tasks write their own codes, and both fields hold 2000 before any run.
	 */
	int sendStatus;
	int receiveStatus;

	/**
	 * seenHosts holds the sender address strings already recorded and is used to drop repeat
	 * replies; devices holds one UdpPrinterInfo per entry, in arrival order.
	 */
	ArrayList seenHosts;
	ArrayList devices;
	/**
	 * One socket per local IPv4 address, in the order getLocalIpv4Addresses returned them; null
	 * after closeSockets.
	 */
	MulticastSocket[] sockets = null;
	/**
	 * Prefix of every broadcast query; its 19 bytes open the packet built by the send task.
	 */
	static final byte[] queryTag = new byte[] { 87, 72, 69, 82, 69, 32,
			65, 82, 69, 32, 89, 79, 85, 32, 75, 67, 51, 48, 48 };
	/**
	 * A reply is accepted only if its first tagLength bytes equal these 13 bytes.
	 */
	static final byte[] responseTag = new byte[] { 84, 72, 73, 83, 32,
			73, 83, 32, 75, 67, 51, 48, 48 };
	static final int tagLength = 13;
	/**
	 * Reply fields follow the tag back to back, so each offset is the previous one plus that
	 * field's width: mac 13, host 19, name 35, serial 55, model 87, version 95, ip 99, flag 105,
	 * reserved 109, count 113, checksum 117, time 121.
	 */
	static final int macOffset = 13 + 0;
	static final int hostOffset = macOffset + 6;
	static final int nameOffset = hostOffset + 16;
	static final int serialOffset = nameOffset + 20;
	static final int modelOffset = serialOffset + 32;
	static final int versionOffset = modelOffset + 8;
	static final int ipOffset = versionOffset + 4;
	static final int flagOffset = ipOffset + 6;
	static final int reservedOffset = flagOffset + 4;
	static final int countOffset = reservedOffset + 4;
	static final int checksumOffset = countOffset + 4;
	static final int timeOffset = checksumOffset + 4;
	/**
	 * Scratch buffers that the send task fills to build the query: 6 MAC bytes, then seven 4-byte
	 * little-endian fields.
	 */
	byte[] mac;
	byte[] year;
	byte[] month;
	byte[] day;
	byte[] hour;
	byte[] minute;
	byte[] second;
	byte[] checksum;


	/**
	 * Sets the defaults: port 7303, a 10 s listen window, 1200 ms between broadcasts, a 200 ms
	 * socket timeout, and both statuses at 2000 until a run writes them.
	 */
	public UdpDiscovery(Context context) {
		this.mac = new byte[6];
		this.year = new byte[4];
		this.month = new byte[4];
		this.day = new byte[4];
		this.hour = new byte[4];
		this.minute = new byte[4];
		this.second = new byte[4];
		this.checksum = new byte[4];
		this.sockets = null;
		this.context = context;
		this.sendInterval = 1200;
		this.receiveEnabled = false;
		this.receiveActive = false;
		this.sendEnabled = false;
		this.sendActive = false;
		this.sendDone = false;
		this.timeoutSeconds = 10;
		this.socketTimeout = 200;
		this.sendInterval = 1200;
		this.startTime = 0L;
		this.port = 7303;
		this.receiveStatus = 2000;
		this.sendStatus = 2000;
		this.seenHosts = new ArrayList();
		this.devices = new ArrayList();
	}

	/**
	 * Maps a nibble to its lowercase ASCII hex digit. For example, 11 gives 11 - 10 + 97 = 98,
	 * which is 'b'. Values from 10 to 15 give 'a' to 'f', and 16 or more gives '?'. The receiver
	 * masks with 0xF, so only 0 to 15 reach this method.
	 */
	static byte intToHex(byte i) {
		byte b;
		if (i < 10) {
			b = (byte) (i + 48);
		} else if (i < 16) {
			b = (byte) (i + -10 + 97);
		} else {
			b = 63;
		}
		return b;
	}

	// Little-endian 32-bit value, or -1 if the buffer is too short
	static int readInt(byte[] buf, int ofs) {
		int ret = -1;
		// For example, bytes 01 02 00 00 at ofs give 1 + (2 << 8) = 513.
		if (buf.length >= ofs + 4)
			ret = 0 + (buf[ofs + 0] & 0xFF) + ((buf[ofs + 1] & 0xFF) << 8)
					+ ((buf[ofs + 2] & 0xFF) << 16) + ((buf[ofs + 3] & 0xFF) << 24);
		return ret;
	}

	/**
	 * getHostAddress supplies a literal, so this check only parses it; any exception counts as not
	 * IPv4.
	 */
	private static boolean isIpv4Address(String address) {
		try {
			InetAddress addr = InetAddress.getByName(address);
			return Inet4Address.class.isInstance(addr);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Collects this interface's non-loopback IPv4 literals. On an exception it logs and returns
	 * the addresses gathered so far, which may be none.
	 */
	public static String[] getInterfaceIpv4Addresses(NetworkInterface networkInterface) {
		ArrayList<String> ips = new ArrayList<String>();
		try {
			for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if ((!inetAddress.isLoopbackAddress()) && (isIpv4Address(inetAddress.getHostAddress()))) {
					ips.add(inetAddress.getHostAddress());
					new StringBuilder("getLocalIpv4Address:[").append(inetAddress.getHostAddress()).append("]");
				}
			}
		} catch (Exception ex) {
			Log.e("getLocalIpv4Address", ex.toString());
		}
		return ips.toArray(new String[0]);
	}

	/**
	 * Dropping the array makes the next start open new sockets.
	 */
	private void closeSockets() {
		if (this.sockets != null) {
			MulticastSocket[] socketArray = this.sockets;int length = socketArray.length;
			for (int i = 0; i < length; ++i) {
				MulticastSocket s = socketArray[i];
				if (s != null) {
					s.close();
				}
			}
			this.sockets = null;
		}
	}

	/**
	 * Callers loop over the result, but start uses only its first entry for its one-byte packet.
	 */
	static String[] getBroadcastAddresses() {
		return new String[] { "255.255.255.255" };
	}

	/**
	 * Applies the same filter as getInterfaceIpv4Addresses across every network interface; start
	 * opens one socket per result.
	 */
	private static String[] getLocalIpv4Addresses() {
		ArrayList<String> ips = new ArrayList<String>();
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					if ((!inetAddress.isLoopbackAddress()) && (isIpv4Address(inetAddress.getHostAddress()))) {
						ips.add(inetAddress.getHostAddress());
						new StringBuilder("getLocalIpv4Address:[").append(inetAddress.getHostAddress()).append("]");
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("getLocalIpv4Address", ex.toString());
		}
		return ips.toArray(new String[0]);
	}

	public final void setTimeoutSeconds(int sec) {
		this.timeoutSeconds = sec;
	}

	/**
	 * Returns an empty array when no device answered; otherwise a new array in arrival order.
	 */
	public final UdpPrinterInfo[] getDevices() {
		if ((this.devices == null) || (this.devices.size() == 0)) {
			if (this.sendStatus == 0) {
				int status = this.receiveStatus;
			}
			return new UdpPrinterInfo[0];
		}
		return (UdpPrinterInfo[]) this.devices.toArray(new UdpPrinterInfo[0]);
	}

	/**
	 * errorCode needs at least one slot. It receives 0 when hosts were found. With no hosts, it
	 * receives 2000 if either task reported a nonzero status and 1500 if both reported 0.
	 */
	public final String[] getFoundHosts(int[] errorCode) {
		errorCode[0] = 0;
		if ((this.seenHosts == null) || (this.seenHosts.size() == 0)) {
			if ((this.sendStatus != 0) || (this.receiveStatus != 0))
				errorCode[0] = 2000;
			else {
				errorCode[0] = 1500;
			}
			return new String[0];
		}
		return (String[]) this.seenHosts.toArray(new String[0]);
	}

	/**
	 * Returns 0 without starting any thread when no local IPv4 address exists, 2000 if socket
	 * setup fails, and otherwise the sender's status once it sets sendDone.
	 */
	public final int start() {
		this.seenHosts.clear();
		this.devices.clear();

		try {
			// Sockets are only created when none are open yet
			if ((this.sockets == null) || (this.sockets[0] == null))
			{
				String[] localAddresses = getLocalIpv4Addresses();
				if (localAddresses.length == 0)
					return 0;

				this.sockets = new MulticastSocket[localAddresses.length];
				int index = 0;
				for (String localAddress : localAddresses) {
					// The socket starts unbound so setReuseAddress can take effect before it is
					// bound.
					this.sockets[index] = new MulticastSocket(null);
					this.sockets[index].setReuseAddress(true);
					this.sockets[index].setBroadcast(true);
					this.sockets[index].setSoTimeout(this.socketTimeout);
					// The receiver later reads this interface back through getNetworkInterface to
					// record the local address a reply came in on.
					this.sockets[index].setInterface(InetAddress.getByName(localAddress));

					String[] broadcastAddresses = getBroadcastAddresses();
					// Sending one byte binds the unbound socket to an ephemeral port, so it can
					// receive before the real query goes out.
					byte[] data = new byte[1];
					InetSocketAddress socketAddress = new InetSocketAddress(broadcastAddresses[0], this.port);
					DatagramPacket packet = new DatagramPacket(data, data.length, socketAddress);
					this.sockets[index].send(packet);

					++index;
				}
			}
		}
		catch (Exception e) {
			Log.e("IF1_WF01", "Socket:" + e.getMessage());
			return 2000;
		}
		// receiveEnabled is set just before the thread starts, so the task skips its wait loop and
		// goes straight to receiving.
		this.receiveEnabled = false;
		this.receiveThread = new Thread(new UdpReceiveTask(this));
		this.receiveEnabled = true;
		this.receiveThread.start();
		try {
			// Short pause so the receiver is already reading its sockets when the first query is
			// broadcast.
			Thread.sleep(10L);
		} catch (InterruptedException e) {
		}
		this.sendEnabled = false;
		this.sendThread = new Thread(new UdpSendTask(this));
		this.sendEnabled = true;
		this.sendThread.start();

		// From here the receiver's deadline of timeoutSeconds applies.
		this.startTime = System.currentTimeMillis();

		// Polls every 100 ms until the sender has sent its first round or has ended.
		while (!this.sendDone) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
		// A failed sender also stops the receiver; on success both tasks keep running until the
		// timeout or stop.
		if (this.sendStatus != 0) {
			this.receiveEnabled = false;
		}
		return this.sendStatus;
	}

	public final boolean isRunning() {
		return (this.receiveActive) || (this.sendActive);
	}

	/**
	 * Returns receiveStatus as read before shutdown. Each thread gets up to 2 s to leave its loop,
	 * and then its Active flag is cleared either way. Closing the sockets last ends any receive
	 * still blocked.
	 */
	public final int stop() {
		int ret = this.receiveStatus;

		if (this.sendThread != null) {
			try {
				this.sendEnabled = false;
				this.sendThread.join(2000L);
			} catch (InterruptedException e) {
				Log.e("IF1_WF01", "m_sendThred.join()" + e.getMessage());
			} finally {
				this.sendActive = false;
			}
		}
		if (this.receiveThread != null) {
			try {
				this.receiveEnabled = false;
				this.receiveThread.join(2000L);
			} catch (InterruptedException e) {
				Log.e("IF1_WF01", "m_recvThred.join():" + e.getMessage());
			} finally {
				this.receiveActive = false;
			}
		}
		closeSockets();
		return ret;
	}
}

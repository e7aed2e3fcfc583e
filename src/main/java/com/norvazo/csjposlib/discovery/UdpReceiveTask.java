/*
 * Listens for discovery replies on every shared socket until receiving is disabled or
 * timeoutSeconds have passed since startTime. Each socket is read until a read returns nothing.
 * Every reply of at least 173 bytes that starts with responseTag is decoded into a UdpPrinterInfo,
 * once per sender address. On exit it clears both enable flags, which also ends the send loop.
 */
package com.norvazo.csjposlib.discovery;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

final class UdpReceiveTask implements Runnable {
	private UdpDiscovery discovery;

	UdpReceiveTask(UdpDiscovery discovery) {
		this.discovery = discovery;
	}

	@Override
	public final void run() {
		// 1 means running; it becomes 0 once a socket has been polled without error, or 2003 on a
		// socket error.
		this.discovery.receiveStatus = 1;

		this.discovery.receiveActive = true;
		byte[] buf = new byte[1024];

		DatagramPacket packet = null;
		// Wait until receiving is enabled or the timeout has passed
		while (!this.discovery.receiveEnabled) {
			// While startTime is still 0 there is no deadline, so this loop only ends when
			// receiveEnabled turns true.
			if (this.discovery.startTime == 0L) {
				continue;
			}
			if (System.currentTimeMillis() >= this.discovery.startTime
					+ this.discovery.timeoutSeconds * 1000) {
				break;
			}
		}
		try {
		while (this.discovery.receiveEnabled) {
			// Each pass reads one socket until it goes quiet, then moves on to the next.
			for (MulticastSocket sock : this.discovery.sockets) {
				int recvCount = -1;
				while ((sock != null) && (recvCount != 0)) {
					packet = new DatagramPacket(buf, 1024);
					// On a timeout recvCount stays 0, which fails the size test below and ends
					// reading this socket.
					recvCount = 0;
					try {
						sock.receive(packet);
						recvCount = packet.getLength();
					} catch (SocketTimeoutException ex) {
					}
					boolean tagMatches = true;
					// getData is the whole 1024-byte buffer, so the received size is tested
					// separately through recvCount.
					if (packet.getData().length < 173) {
						tagMatches = false;
					}
					for (int i = 0; (tagMatches) && (i < UdpDiscovery.tagLength); ++i) {
						if (UdpDiscovery.responseTag[i] != packet.getData()[i]) {
							tagMatches = false;
						}
					}
					if ((recvCount >= 173) && (tagMatches)) {
						String hostAddress = packet.getAddress().getHostAddress();
						// Each address is recorded once, so replies to later broadcast rounds add
						// no second entry.
						if ((this.discovery.seenHosts.isEmpty())
								|| (!this.discovery.seenHosts
										.contains(hostAddress))) {
							this.discovery.seenHosts.add(hostAddress);

							UdpPrinterInfo d = new UdpPrinterInfo();
							d.hostAddress = hostAddress;
							// Text fields are decoded with the platform charset; trim drops
							// surrounding spaces and control characters such as NUL padding.
							d.name = new String(packet.getData(),
									UdpDiscovery.nameOffset, 20).trim();
							// The colons stay in place while each byte fills two hex digits, and j
							// steps 3 per byte. For example, byte 0xA5 yields 'a' and '5'.
							char[] mac = "??:??:??:??:??:??".toCharArray();
							int j = 0;
							for (int i = UdpDiscovery.macOffset; i < UdpDiscovery.macOffset + 6; ++i) {
								byte macByte = packet.getData()[i];
								byte[] hexDigits = {
										UdpDiscovery.intToHex((byte) (macByte >> 4 & 0xF)),
										UdpDiscovery.intToHex((byte) (macByte & 0xF)) };
								mac[(j + 0)] = ((char) hexDigits[0]);
								mac[(j + 1)] = ((char) hexDigits[1]);
								j += 3;
							}
							d.macAddress = new String(mac);
							d.hostName = new String(packet.getData(),
									UdpDiscovery.hostOffset, 16).trim();
							d.serialNumber = new String(packet.getData(),
									UdpDiscovery.serialOffset, 32).trim();
							d.model = new String(packet.getData(),
									UdpDiscovery.modelOffset, 8).trim();
							d.version = new String(packet.getData(),
									UdpDiscovery.versionOffset, 4).trim();
							d.ipInfo = new String(packet.getData(),
									UdpDiscovery.ipOffset, 6).trim();
							// Integer fields are little-endian and end at byte 125, inside the
							// 1024-byte buffer, so readInt never returns its short-buffer -1 here.
							d.flag = UdpDiscovery.readInt(packet.getData(),
									UdpDiscovery.flagOffset);
							d.reserved = UdpDiscovery.readInt(packet.getData(),
									UdpDiscovery.reservedOffset);
							d.count = UdpDiscovery.readInt(packet.getData(),
									UdpDiscovery.countOffset);
							d.checksum = UdpDiscovery.readInt(packet.getData(),
									UdpDiscovery.checksumOffset);
							d.time = UdpDiscovery.readInt(packet.getData(),
									UdpDiscovery.timeOffset);

							// ローカル IP アドレス取得
							String[] localAddresses = UdpDiscovery.getInterfaceIpv4Addresses(sock.getNetworkInterface());
							// Records the first IPv4 address of the interface this socket was set
							// to, the local side of the reply.
							if ((localAddresses!=null)&&(!localAddresses[0].isEmpty())) {
								d.localIpAddress = localAddresses[0];
								new StringBuilder("LocalIPAddress:").append(d.localIpAddress);
							}

							this.discovery.devices.add(d);
						}
					}
				}
				// Reaching here without an exception marks the receive as successful.
				if (sock != null) {
					this.discovery.receiveStatus = 0;
				}
			}
			// The deadline is checked only between full passes over the sockets.
			if (this.discovery.startTime != 0L) {
				if (System.currentTimeMillis() >= this.discovery.startTime
						+ this.discovery.timeoutSeconds * 1000) {
					break;
				}
			}
		}
	}
	catch (SocketException ex) {
		Log.e("IF1_WF01", "recvUDP SocketException:" + ex.getMessage());
		this.discovery.receiveStatus = 2003;
	} catch (IOException ex) {
		Log.e("IF1_WF01", "recvUDP IOException:" + ex.getMessage());
		this.discovery.receiveStatus = 2003;
	} finally {
		// Clearing sendEnabled here also ends the sender's broadcast loop.
		this.discovery.receiveEnabled = false;
		this.discovery.sendEnabled = false;
	}

	this.discovery.receiveActive = false;
	}
}

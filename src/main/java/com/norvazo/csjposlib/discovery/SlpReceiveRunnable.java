/*
 * Collects replies on the shared sockets for a SlpDiscovery until receiving is disabled or the
 * timeout passes. Each socket is drained until a receive times out; a reply that passes the header
 * and length checks is recorded once per sender address as an SlpPrinterInfo built from the
 * attributes in its URL text. Leaving, by timeout, flag or socket error, disables sending too and
 * closes the sockets, which ends the send thread's loop.
 */
package com.norvazo.csjposlib.discovery;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;

final class SlpReceiveRunnable implements Runnable {
	private SlpDiscovery discovery;

	SlpReceiveRunnable(SlpDiscovery discovery) {
		this.discovery = discovery;
	}

	@Override
	public final void run() {
		// 1 stays only if no non-null socket was ever polled; a full pass sets 0 and a socket
		// error sets 2003.
		this.discovery.receiveErrorState = 1;
		this.discovery.receiveAlive = true;

		int buffLen = 1024;

		byte[] responseByte = new byte[buffLen];

		// wait until receiving is enabled or the timeout has passed
		while ((!this.discovery.receiveEnabled)
				&& !((this.discovery.startTime != 0L) && (System
						.currentTimeMillis() >= this.discovery.startTime
						+ this.discovery.timeoutSeconds * 1000))) {
		}

		try {
			while (this.discovery.receiveEnabled) {
				for (MulticastSocket socket : this.discovery.sockets) {
					int recvLen = -1;

					// recvLen starts at -1 to enter the loop and becomes 0 on a receive timeout,
					// so each socket is read until it has nothing pending.
					while ((socket != null) && (recvLen != 0)) {
						DatagramPacket packet = new DatagramPacket(
								responseByte, buffLen);

						recvLen = 0;
						try {
							socket.receive(packet);
							recvLen = packet.getLength();
						} catch (SocketTimeoutException timeout) {
						}

						if (recvLen >= 20) {
							boolean isServiceReply = false;
							byte[] resData = packet.getData();

							// Only packets with these four header bytes count as replies; all
							// others are ignored.
							if ((resData[0] == 1) && (resData[1] == 2)
									&& (resData[12] == 0)
									&& (resData[13] == 0)) {
								// Bytes 18 and 19 hold the URL length big-endian; for example 0x00
								// and 0x2A give 42, accepted only if at least 62 bytes were
								// received.
								int urlLength = (resData[18] & 0xFF) << 8
										| resData[19] & 0xFF;
								if (urlLength <= recvLen - 20) {
									byte[] urlBytes = new byte[urlLength];
									System.arraycopy(resData, 20, urlBytes, 0,
											urlLength);
									String serviceUrl = new String(urlBytes);
									if (!serviceUrl.endsWith(";")) {
										serviceUrl += ";";
									}

									isServiceReply = true;
								}
							}

							if (isServiceReply) {
								String ipAddress = packet.getAddress()
										.getHostAddress();

								new StringBuilder()
										.append("IF1_ES01 Address:[")
										.append(ipAddress).append("]");
								// Replies from an address already seen are ignored, so each device
								// is listed once per run.
								if ((!this.discovery.foundAddresses.isEmpty())
										&& (this.discovery.foundAddresses
												.contains(ipAddress))) {
								} else {
									this.discovery.foundAddresses.add(ipAddress);
									
									SlpPrinterInfo info = new SlpPrinterInfo();
									// The URL is read again here, without the ";" added during the
									// check above.
									int urlLength = (resData[18] & 0xFF) << 8
											| resData[19] & 0xFF;
									byte[] urlBytes = new byte[urlLength];
									System.arraycopy(resData, 20, urlBytes, 0,
											urlLength);

									String serviceUrl = new String(urlBytes);
									
									info.address = ipAddress;
									info.product = SlpDiscovery.getAttribute(
											serviceUrl, "x-seh-product");
									info.name = SlpDiscovery.getAttribute(
											serviceUrl, "x-seh-name");
									info.mode = SlpDiscovery.getAttribute(
											serviceUrl, "x-seh-mode");
									info.version = SlpDiscovery.getAttribute(
											serviceUrl, "x-seh-ver");
									info.netType = SlpDiscovery.getAttribute(
											serviceUrl, "x-seh-nettype");
									info.productCopy = SlpDiscovery
											.getAttribute(serviceUrl,
													"x-seh-product");
									info.mac = "";
									// Example: name "IC123456" gives "00:C0:EB:123456", then ":"
									// inserted at 11 and 14 gives "00:C0:EB:12:34:56".
									if ((info.name != null)
											&& (info.name.length() == 8)
											&& (info.name.startsWith("IC"))) {
										StringBuilder macBuilder = new StringBuilder()
												.append("00:C0:EB:");
										macBuilder.append(info.name
												.substring(2));
										macBuilder.insert(11, ":");
										macBuilder.insert(14, ":");
										info.mac = macBuilder
												.toString();
									}
									
									NetworkInterface iface = socket.getNetworkInterface();
									// The first IPv4 address of the interface the reply came in on
									// becomes the device's localAddress.
									String[] localAddresses = SlpDiscovery.getInterfaceIpv4Addresses(iface);
									if (localAddresses != null)
									{
										if(!localAddresses[0].isEmpty())
										{
											info.localAddress = localAddresses[0];
											StringBuilder localIPStringBuilder = new StringBuilder()
											.append("LocalIPAddress:");
											localIPStringBuilder.append(info.localAddress);
										}
									}
									this.discovery.foundDevices.add(info);
								}
							}
						}
					}

					if (socket != null) {
						this.discovery.receiveErrorState = 0;
					}

				}

				// Checked once per pass over all sockets, so the run can end later than the exact
				// timeout.
				if ((this.discovery.startTime != 0L)
						&& (System.currentTimeMillis() >= this.discovery.startTime
								+ this.discovery.timeoutSeconds * 1000)) {
					break;
				}
			}
		} catch (SocketException e) {
			Log.e("IF1_ES01",
					"recvUDP SocketException:"
							+ e.getMessage());
			this.discovery.receiveErrorState = 2003;
		} catch (IOException e) {
			Log.e("IF1_ES01",
					"recvUDP IOException:" + e.getMessage());
			this.discovery.receiveErrorState = 2003;
		} finally {
			// Disabling both flags and closing the shared sockets makes the send thread leave its
			// loop too.
			this.discovery.receiveEnabled = false;
			this.discovery.sendEnabled = false;

			this.discovery.closeSockets();

			StringBuilder logBuilder = new StringBuilder()
					.append("RecvRunnable -END- m_recieveThreadErrorState:")
					.append(this.discovery.receiveErrorState);
		}

		this.discovery.receiveAlive = false;
	}
}

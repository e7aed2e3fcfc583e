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
		this.discovery.receiveErrorState = 1;
		this.discovery.receiveAlive = true;

		int buffLen = 1024;

		byte[] responseByte = new byte[buffLen];

		// wait until receiving is enabled or the timeout has passed
		while ((!this.discovery.receiveRunning)
				&& !((this.discovery.startTime != 0L) && (System
						.currentTimeMillis() >= this.discovery.startTime
						+ this.discovery.timeoutSeconds * 1000))) {
		}

		try {
			while (this.discovery.receiveRunning) {
				for (MulticastSocket mSocket : this.discovery.sockets) {
					int recvLen = -1;

					while ((mSocket != null) && (recvLen != 0)) {
						DatagramPacket mDgram = new DatagramPacket(
								responseByte, buffLen);

						recvLen = 0;
						try {
							mSocket.receive(mDgram);
							recvLen = mDgram.getLength();
						} catch (SocketTimeoutException mIo) {
						}

						if (recvLen >= 20) {
							boolean result = false;
							byte[] resData = mDgram.getData();

							if ((resData[0] == 1) && (resData[1] == 2)
									&& (resData[12] == 0)
									&& (resData[13] == 0)) {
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

									result = true;
								}
							}

							if (result) {
								String ipAddress = mDgram.getAddress()
										.getHostAddress();

								new StringBuilder()
										.append("IF1_ES01 Address:[")
										.append(ipAddress).append("]");
								if ((!this.discovery.foundAddresses.isEmpty())
										&& (this.discovery.foundAddresses
												.contains(ipAddress))) {
								} else {
									this.discovery.foundAddresses.add(ipAddress);
									
									SlpPrinterInfo mInfo = new SlpPrinterInfo();
									int urlLength = (resData[18] & 0xFF) << 8
											| resData[19] & 0xFF;
									byte[] urlBytes = new byte[urlLength];
									System.arraycopy(resData, 20, urlBytes, 0,
											urlLength);

									String serviceUrl = new String(urlBytes);
									
									mInfo.address = ipAddress;
									mInfo.product = SlpDiscovery.getAttribute(
											serviceUrl, "x-seh-product");
									mInfo.name = SlpDiscovery.getAttribute(
											serviceUrl, "x-seh-name");
									mInfo.mode = SlpDiscovery.getAttribute(
											serviceUrl, "x-seh-mode");
									mInfo.version = SlpDiscovery.getAttribute(
											serviceUrl, "x-seh-ver");
									mInfo.netType = SlpDiscovery.getAttribute(
											serviceUrl, "x-seh-nettype");
									mInfo.productCopy = SlpDiscovery
											.getAttribute(serviceUrl,
													"x-seh-product");
									mInfo.mac = "";
									if ((mInfo.name != null)
											&& (mInfo.name.length() == 8)
											&& (mInfo.name.startsWith("IC"))) {
										StringBuilder macBuilder = new StringBuilder()
												.append("00:C0:EB:");
										macBuilder.append(mInfo.name
												.substring(2));
										macBuilder.insert(11, ":");
										macBuilder.insert(14, ":");
										mInfo.mac = macBuilder
												.toString();
									}
									
									NetworkInterface iface = mSocket.getNetworkInterface();
									String[] aHostIpAddress = SlpDiscovery.getInterfaceIpv4Addresses(iface);
									if (aHostIpAddress != null)
									{
										if(!aHostIpAddress[0].isEmpty())
										{
											mInfo.localAddress = aHostIpAddress[0];
											StringBuilder localIPStringBuilder = new StringBuilder()
											.append("LocalIPAddress:");
											localIPStringBuilder.append(mInfo.localAddress);
										}
									}
									this.discovery.foundDevices.add(mInfo);
								}
							}
						}
					}

					if (mSocket != null) {
						this.discovery.receiveErrorState = 0;
					}

				}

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
			this.discovery.receiveRunning = false;
			this.discovery.sendRunning = false;

			this.discovery.closeSockets();

			StringBuilder logBuilder = new StringBuilder()
					.append("RecvRunnable -END- m_recieveThreadErrorState:")
					.append(this.discovery.receiveErrorState);
		}

		this.discovery.receiveAlive = false;
	}
}

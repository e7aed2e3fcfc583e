package com.norvazo.csjposlib.discovery;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

final class SlpSendRunnable implements Runnable {
	private SlpDiscovery discovery;

	SlpSendRunnable(SlpDiscovery discovery) {
		this.discovery = discovery;
	}

	@Override
	public final void run() {
		// Kept at 2002 unless a send succeeds, so a loop that never sends reports failure.
		this.discovery.sendErrorState = 2002;
		this.discovery.sendAlive = true;
		this.discovery.sendComplete = false;

		byte[] serviceTypeAndLan = "service:x-sehps://".getBytes();
		// The text is 18 bytes, so totalLen is 14 + 2 + 18 = 34, written into bytes 2 and 3 as
		// 0x00 and 0x22.
		int totalLen = 14 + 2 + serviceTypeAndLan.length;
		byte[] rawData = new byte[totalLen];

		rawData[0] = 1;
		rawData[1] = 1;
		rawData[2] = (byte) (totalLen >> 8 & 0xFF);
		rawData[3] = (byte) (0xFF & totalLen);
		rawData[4] = 0;
		rawData[5] = 0;
		rawData[6] = 101;
		rawData[7] = 110;
		rawData[8] = 0;
		rawData[9] = 0;
		rawData[10] = 0;
		rawData[11] = 0;
		rawData[12] = 0;
		rawData[13] = 0;
		rawData[14] = (byte) (serviceTypeAndLan.length >> 8 & 0xFF);
		rawData[15] = (byte) (0xFF & serviceTypeAndLan.length);

		System.arraycopy(serviceTypeAndLan, 0, rawData, 16,
				serviceTypeAndLan.length);

		try {
			while ((this.discovery.sendEnabled)
					&& (this.discovery.sockets != null)
					&& (this.discovery.receiveAlive)) {
				for (MulticastSocket socket : this.discovery.sockets) {
					if (socket != null) {
						for (String multicastAddress : SlpDiscovery
								.getMulticastAddresses()) {
							InetSocketAddress socketAddress = new InetSocketAddress(
									multicastAddress, 427);
							DatagramPacket packet = new DatagramPacket(
									rawData, rawData.length, socketAddress);

							socket.send(packet);

							this.discovery.sendErrorState = 0;
							this.discovery.sendComplete = true;
						}
					}
				}

				// Rounds are sendIntervalMs apart; an interrupt during this sleep ends sending
				// with 2002.
				Thread.sleep(this.discovery.sendIntervalMs);
			}
		} catch (InterruptedException e) {
			Log.e("IF1_ES01",
					"sendUDP InterruptedException:"
							+ e.getMessage());
			this.discovery.sendErrorState = 2002;
		} catch (SocketException e) {
			Log.e("IF1_ES01", "sendUDP SocketException:"
					+ e.getMessage());
			this.discovery.sendErrorState = 2002;
		} catch (IOException e) {
			Log.e("IF1_ES01", "sendUDP IOException:"
					+ e.getMessage());
			this.discovery.sendErrorState = 2002;
		} finally {
			// Set in finally so start never waits forever when the first send throws.
			this.discovery.sendComplete = true;

			this.discovery.receiveEnabled = false;
			this.discovery.sendEnabled = false;

			this.discovery.closeSockets();

			StringBuilder logBuilder = new StringBuilder()
					.append("SendRunnable -END- m_sendThreadErrorState:")
					.append(this.discovery.sendErrorState);
		}

		this.discovery.sendAlive = false;
	}
}

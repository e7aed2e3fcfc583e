/*
 * Builds one discovery query from the device's Wi-Fi MAC address and the current local date and
 * time. It broadcasts the query on every shared socket each sendInterval milliseconds. It stops
 * when sendEnabled is cleared, the sockets are gone or the receiver is no longer active. It sets
 * sendDone after its first packet and on exit, so start can return. A failure records 2002 in
 * sendStatus and disables both tasks.
 */
package com.norvazo.csjposlib.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Calendar;

final class UdpSendTask implements Runnable {

	private UdpDiscovery discovery;

	UdpSendTask(UdpDiscovery discovery) {
		this.discovery = discovery;
	}

	@Override
	public final void run() {
		// Set to 0 at the start, so start sees success unless an exception replaces it.
		this.discovery.sendStatus = 0;
		this.discovery.sendActive = true;
		this.discovery.sendDone = false;
		DatagramPacket packet = null;
		SocketAddress socketAddress = null;
		byte[] sendBuffer = null;
		int port = this.discovery.port;

		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		WifiManager wifiManager = (WifiManager) this.discovery.context.getSystemService(Context.WIFI_SERVICE);
		String macParts[] = wifiManager.getConnectionInfo().getMacAddress().split(":",0);
		// The MAC string must split into six colon-separated hex pairs; any other shape leaves the
		// mac buffer unchanged.
		if(macParts.length == 6) {
			for(int i = 0; i < 6;i++){
				// For example, the part "a5" decodes as 0xa5 = 165 and is stored as byte -91.
				this.discovery.mac[i]= (byte)Integer.decode("0x"+macParts[i]).intValue();
			}
		}

		Calendar startDate = Calendar.getInstance();
		year = startDate.get(Calendar.YEAR);
		month = startDate.get(Calendar.MONTH) + 1;	//1 adds.
		day = startDate.get(Calendar.DATE);
		hour = startDate.get(Calendar.HOUR_OF_DAY);
		minute = startDate.get(Calendar.MINUTE);
		second = startDate.get(Calendar.SECOND);

		// Each field takes 4 little-endian bytes. year fills the low two bytes as y & 0xFF and y
		// >> 8, and the other values fit in one byte.
		this.discovery.year[0] = (byte)(year);
		this.discovery.year[1] = (byte)(year >> 8);
		this.discovery.year[2] = 0;
		this.discovery.year[3] = 0;
		this.discovery.month[0] = (byte)month;
		this.discovery.month[1] = 0;
		this.discovery.month[2] = 0;
		this.discovery.month[3] = 0;
		this.discovery.day[0] = (byte)day;
		this.discovery.day[1] = 0;
		this.discovery.day[2] = 0;
		this.discovery.day[3] = 0;
		this.discovery.hour[0] = (byte)hour;
		this.discovery.hour[1] = 0;
		this.discovery.hour[2] = 0;
		this.discovery.hour[3] = 0;
		this.discovery.minute[0] = (byte)minute;
		this.discovery.minute[1] = 0;
		this.discovery.minute[2] = 0;
		this.discovery.minute[3] = 0;
		this.discovery.second[0] = (byte)second;
		this.discovery.second[1] = 0;
		this.discovery.second[2] = 0;
		this.discovery.second[3] = 0;
		// The checksum is the plain sum of the six values, stored little-endian in four bytes. For
		// example, month 3, day 4, hour 5, minute 6 and second 7 add 25 to the year.
		int checksum = year + month + day + hour + minute + second;
		this.discovery.checksum[0] = (byte)checksum;
		this.discovery.checksum[1] = (byte)(checksum >> 8);
		this.discovery.checksum[2] = (byte)(checksum >> 16);
		this.discovery.checksum[3] = (byte)(checksum >> 24);
		// The packet is 19 + 6 + 7 * 4 = 53 bytes: the tag, the MAC, six time fields and the
		// checksum. The copies below lay them out back to back, with n as the write position.
		sendBuffer = new byte[UdpDiscovery.queryTag.length + this.discovery.mac.length + this.discovery.year.length + this.discovery.month.length + this.discovery.day.length + this.discovery.hour.length + this.discovery.minute.length + this.discovery.second.length + this.discovery.checksum.length];
		int n = 0;
		System.arraycopy(UdpDiscovery.queryTag, 0, sendBuffer, n, UdpDiscovery.queryTag.length);
		n += UdpDiscovery.queryTag.length;
		System.arraycopy(this.discovery.mac, 0, sendBuffer, n, this.discovery.mac.length);
		n += this.discovery.mac.length;
		System.arraycopy(this.discovery.year, 0, sendBuffer, n, this.discovery.year.length);
		n += this.discovery.year.length;
		System.arraycopy(this.discovery.month, 0, sendBuffer, n, this.discovery.month.length);
		n += this.discovery.month.length;
		System.arraycopy(this.discovery.day, 0, sendBuffer, n, this.discovery.day.length);
		n += this.discovery.day.length;
		System.arraycopy(this.discovery.hour, 0, sendBuffer, n, this.discovery.hour.length);
		n += this.discovery.hour.length;
		System.arraycopy(this.discovery.minute, 0, sendBuffer, n, this.discovery.minute.length);
		n += this.discovery.minute.length;
		System.arraycopy(this.discovery.second, 0, sendBuffer, n, this.discovery.second.length);
		n += this.discovery.second.length;
		System.arraycopy(this.discovery.checksum, 0, sendBuffer, n, this.discovery.checksum.length);
		try {
		while (this.discovery.sendEnabled) {
			// Ends the loop once stop has closed the sockets or the receiver has finished.
			if ((this.discovery.sockets == null) || (this.discovery.receiveActive == false))
				break;

			for (MulticastSocket sock : this.discovery.sockets) {
				if (sock != null) {
					for (String broadcastAddress : UdpDiscovery.getBroadcastAddresses()) {
						socketAddress = new InetSocketAddress(broadcastAddress, port);
						packet = new DatagramPacket(sendBuffer, sendBuffer.length, socketAddress);
						sock.send(packet);

						// Setting sendDone after the first send releases start's wait loop while
						// broadcasting continues.
						this.discovery.sendStatus = 0;
						this.discovery.sendDone = true;
					}
				}
			}
			// An interrupt during this sleep ends the loop with status 2002.
			Thread.sleep(this.discovery.sendInterval);
		}
		}
		catch (InterruptedException ex) {
			Log.e("IF1_WF01", "sendUDP InterruptedException:" + ex.getMessage());
			this.discovery.sendStatus = 2002;
		}
		catch (SocketException ex) {
			Log.e("IF1_WF01", "sendUDP SocketException:" + ex.getMessage());
			this.discovery.sendStatus = 2002;
		} catch (IOException ex) {
			Log.e("IF1_WF01", "sendUDP IOException:" + ex.getMessage());
			this.discovery.sendStatus = 2002;
		} finally {
			this.discovery.sendDone = true;
			this.discovery.receiveEnabled = false;
			this.discovery.sendEnabled = false;
		}
		this.discovery.sendActive = false;
	}
}

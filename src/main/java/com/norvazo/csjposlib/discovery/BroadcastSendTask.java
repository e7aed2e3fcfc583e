/*
 * Runs on its own thread during discovery, broadcasting the probe through every open socket to
 * each broadcast address and pausing sendIntervalMs between rounds. It loops while sendEnabled is
 * set, sockets exist and the receive task reports that it is receiving. Setting sent releases the
 * wait in discover, both after a probe goes out and when the task ends.
 */
package com.norvazo.csjposlib.discovery;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

final class BroadcastSendTask
 implements Runnable
{

    private BroadcastDiscovery discovery;

    BroadcastSendTask(BroadcastDiscovery discovery)
    {
        this.discovery = discovery;
    }

    public final void run()
    {
        discovery.sendStatus = 0;
        discovery.sending = true;
        discovery.sent = false;
        int port = discovery.remotePort;
        byte probe[] = BroadcastDiscovery.probePacket;
        try
        {
            // receiving is checked so probes go out only while replies can be collected; once the
            // receive task ends, this loop stops too.
            while(discovery.sendEnabled && discovery.sockets != null && discovery.receiving)
            {
                MulticastSocket socketArray[] = discovery.sockets;
                int socketCount = socketArray.length;
                for(int i = 0; i < socketCount; i++)
                {
                    MulticastSocket socket = socketArray[i];
                    if(socket != null)
                    {
                        String addresses[] = BroadcastDiscovery.broadcastAddresses();
                        int count = addresses.length;
                        for(int j = 0; j < count; j++)
                        {
                            String broadcastAddress = addresses[j];
                            DatagramPacket packet = new DatagramPacket(probe, probe.length, new InetSocketAddress(broadcastAddress, port));
                            socket.send(packet);
                            discovery.sendStatus = 0;
                            // Setting sent after the first successful send lets discover return
                            // while later rounds continue.
                            discovery.sent = true;
                        }

                    }
                }

                // An interrupt during this pause ends the task with status 2002.
                Thread.sleep(discovery.sendIntervalMs);
            }

        }
        catch(InterruptedException ex)
        {
            Log.e("IF1_ET01", "sendUDP InterruptedException:" + ex.getMessage());
            discovery.sendStatus = 2002;
        }
        catch(SocketException ex)
        {
            Log.e("IF1_ET01", "sendUDP SocketException:" + ex.getMessage());
            discovery.sendStatus = 2002;
        }
        catch(IOException ex)
        {
            Log.e("IF1_ET01", "sendUDP IOException:" + ex.getMessage());
            discovery.sendStatus = 2002;
        } finally{
            // sent is set here so discover stops waiting even when the task failed or sent
            // nothing, and both enable flags are cleared so the receive task stops as well.
            discovery.sent = true;
            discovery.receiveEnabled = false;
            discovery.sendEnabled = false;
        }
        discovery.sending = false;
        return;
    }
}

/*
 * Runs on its own thread during discovery, draining each socket in turn and recording every new
 * replying host and its parsed fields in the shared lists of its BroadcastDiscovery. Each socket
 * is read until a receive times out, then the next one is read; after a full pass the timeout,
 * measured from startTimeMillis, is checked. When the task ends, normally or on an I/O error, it
 * clears both enable flags, which also stops the send task.
 */
package com.norvazo.csjposlib.discovery;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

final class BroadcastReceiveTask
 implements Runnable
{

    private BroadcastDiscovery discovery;

    BroadcastReceiveTask(BroadcastDiscovery discovery)
    {
        this.discovery = discovery;
    }

    public final void run()
    {
        // Status 1 marks the task as started; it becomes 0 once a socket has been drained and 2003
        // after an I/O error.
        discovery.receiveStatus = 1;
        discovery.receiving = true;
        byte buffer[] = new byte[1024];
        // wait until receiving is enabled or the discovery has timed out
        while(!discovery.receiveEnabled)
        {
            // Busy-waits, but discover sets receiveEnabled before starting the thread, so this
            // loop normally does not run.
            if(discovery.startTimeMillis != 0L && System.currentTimeMillis() >= discovery.startTimeMillis + 1000 * discovery.timeoutSeconds)
            {
                break;
            }
        }
        try
        {
            while(discovery.receiveEnabled)
            {
                for(MulticastSocket socket : discovery.sockets)
                {
                    int length = -1;
                    // read from the socket until a receive times out
                    while(socket != null && length != 0)
                    {
                        DatagramPacket packet = new DatagramPacket(buffer, 1024);
                        // Reset to 0 so a timed-out receive ends the drain of this socket; a
                        // zero-length datagram ends it too.
                        length = 0;
                        try
                        {
                            socket.receive(packet);
                            length = packet.getLength();
                        }
                        catch(SocketTimeoutException timeout) { }
                        // Only replies of at least 188 bytes that begin with the response marker
                        // are counted.
                        if(length >= 188 && BroadcastDiscovery.isResponsePacket(packet.getData()))
                        {
                            String hostAddress = packet.getAddress().getHostAddress();
                            // A host that answers many probe rounds is kept only once, which keeps
                            // foundHosts and foundDevices in step.
                            if(discovery.foundHosts.isEmpty() || !discovery.foundHosts.contains(hostAddress))
                            {
                                discovery.foundHosts.add(hostAddress);
                                discovery.foundDevices.add(BroadcastDiscovery.parseDevice(hostAddress, packet.getData()));
                            }
                        }
                    }

                    if(socket != null)
                    {
                        discovery.receiveStatus = 0;
                    }
                }
                // The timeout is checked only after a full pass over the sockets, so the phase can
                // run past timeoutSeconds by part of a pass.
                if(discovery.startTimeMillis != 0L && System.currentTimeMillis() >= discovery.startTimeMillis + 1000 * discovery.timeoutSeconds)
                {
                    break;
                }
            }
        }
        catch(SocketException ex)
        {
            Log.e("IF1_ET01", "recvUDP SocketException:" + ex.getMessage());
            discovery.receiveStatus = 2003;
        }
        catch(IOException ex)
        {
            Log.e("IF1_ET01", "recvUDP IOException:" + ex.getMessage());
            discovery.receiveStatus = 2003;
        }finally{
            // Clearing sendEnabled here ends the send task's loop after its current pause.
            discovery.receiveEnabled = false;
            discovery.sendEnabled = false;
        }
        discovery.receiving = false;
    }
}

/*
 * Finds devices on the local IPv4 networks by broadcasting a UDP probe and collecting replies that
 * begin with a fixed marker. discover opens one socket per non-loopback IPv4 address and starts a
 * receive thread, then a send thread. It returns once the first probe is sent or sending has
 * ended. The two tasks share this object's volatile flags, status codes, socket array and result
 * lists. The receive task runs until timeoutSeconds have passed since the start, and when it ends
 * it also ends the send loop. Callers poll isActive, read getHosts or getDevices, and call stop to
 * join both threads and close the sockets.
 */
package com.norvazo.csjposlib.discovery;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public final class BroadcastDiscovery
{

    static final byte probePacket[];
    static final byte responseMarker[];
    static final int responseMarkerLength;
    static final byte lineBreak[];
    static final byte devTag[];
    static final byte verTag[];
    static final byte macTag[];
    static final byte ipTag[];
    static final byte hostNameTag[];
    static final byte serialNumTag[];
    /**
     * One socket per local IPv4 address, created by discover and used by both tasks; closeSockets
     * sets it back to null so the next discover builds a fresh set.
     */
    MulticastSocket sockets[];
    /**
     * Pause in milliseconds between probe rounds of the send task.
     */
    int sendIntervalMs;
    /**
     * These flags are written by the caller and by both worker threads, hence volatile: the
     * Enabled flags ask a loop to keep running, receiving and sending report that a task is inside
     * run, and sent releases the wait in discover.
     */
    volatile boolean receiveEnabled;
    volatile boolean receiving;
    volatile boolean sendEnabled;
    volatile boolean sending;
    volatile boolean sent;
    /**
     * Length of the receive phase, counted from startTimeMillis; 10 seconds unless
     * setTimeoutSeconds changes it.
     */
    int timeoutSeconds;
    /**
     * Per-receive timeout; each drain of a socket ends on the first receive that times out, so
     * every open socket costs at least this long per pass.
     */
    private int socketTimeoutMs;
    private int localPort;
    int remotePort;
    /**
     * Set by the tasks: 0 after a good pass or send, 1 while the receive task starts, 2002 or 2003
     * after a send or receive error, and 2000 before any run.
     */
    int receiveStatus;
    int sendStatus;
    /**
     * Set by discover only after both threads have started; while it is 0 the receive task does
     * not check the timeout.
     */
    long startTimeMillis;
    /**
     * The receive task appends a host and its parsed device together, so equal indexes in the two
     * lists describe the same reply; discover clears both.
     */
    ArrayList foundHosts;
    ArrayList foundDevices;
    private Thread receiveThread;
    private Thread sendThread;

    public BroadcastDiscovery()
    {
        sockets = null;
        sendIntervalMs = 1200;
        receiveEnabled = false;
        receiving = false;
        sendEnabled = false;
        sending = false;
        sent = false;
        timeoutSeconds = 10;
        socketTimeoutMs = 200;
        startTimeMillis = 0L;
        localPort = 22093;
        remotePort = 22093;
        receiveStatus = 2000;
        sendStatus = 2000;
        foundHosts = new ArrayList();
        foundDevices = new ArrayList();
    }

    /**
     * Every field is searched from just past the response marker, so the fields may arrive in any
     * order; a tag that is absent gives null from extractField.
     */
    static BroadcastPrinterInfo parseDevice(String address, byte data[])
    {
        BroadcastPrinterInfo info = new BroadcastPrinterInfo();
        info.hostAddress = address;
        int offset = responseMarkerLength;
        info.deviceName = extractField(data, offset, devTag, lineBreak);
        info.version = extractField(data, offset, verTag, lineBreak);
        String macField = extractField(data, offset, macTag, lineBreak);
        if(macField != null)
        {
            StringBuffer mac = new StringBuffer(macField);
            // insert ':' separators between the hex pairs of the MAC address
            for(int j = 2; j <= 15 && j <= mac.length(); j += 3)
            {
                // For a 12-digit value such as 001122AABBCC, colons are inserted at 2, 5, 8, 11
                // and 14, giving 00:11:22:AA:BB:CC; the bound of 15 caps this at five separators.
                mac.insert(j, ':');
            }

            info.macAddress = mac.toString();
        }
        info.ipAddress = extractField(data, offset, ipTag, lineBreak);
        info.hostName = extractField(data, offset, hostNameTag, lineBreak);
        info.serialNumber = extractField(data, offset, serialNumTag, lineBreak);
        return info;
    }

    // Returns the trimmed text between the tag and the next terminator, or null if not found.
    static String extractField(byte data[], int offset, byte tag[], byte terminator[])
    {
        // Scans byte by byte: while found is 0 it tries to match the tag at j, and after a match
        // offset moves to the first byte past the tag and the scan looks for the terminator
        // instead. For example, with DEV = at index 11 and CRLF at 19, offset becomes 17 and bytes
        // 17 and 18 are returned, trimmed. Reaching the end of data in either phase returns null.
        char initial = '\0';
        int j = offset;
        char found = initial;
        do
        {
            if(j >= data.length)
            {
                return null;
            }
            if(found == 0)
            {
                for(int k = 0; k < tag.length && tag.length + j <= data.length && data[j + k] == tag[k]; k++)
                {
                    if(k == tag.length - 1)
                    {
                        offset = tag.length + j;
                        found = '\001';
                    }
                }

            } else
            {
                for(int l = initial; l < terminator.length && terminator.length + j <= data.length && data[j + l] == terminator[l]; l++)
                {
                    if(l == terminator.length - 1)
                    {
                        return(new String(data, offset, j - offset)).trim();
                    }
                }

            }
            j++;
        } while(true);
    }

    private static boolean isIpv4Address(String s)
    {
        boolean isIpv4 = false;
        try
        {
            InetAddress address = InetAddress.getByName(s);
            // Any exception from the lookup leaves the result false.
            isIpv4 = Inet4Address.class.isInstance(address);
        }
        catch(Exception exception) { }
        return isIpv4;
    }

    static boolean isResponsePacket(byte data[])
    {
        // Replies shorter than 188 bytes are rejected before the leading bytes are compared with
        // the marker.
        if(data.length < 0xbc)
        {
            return false;
        }
        for(int i = 0; i < responseMarker.length; i++)
        {
            if(responseMarker[i] != data[i])
            {
                return false;
            }
        }

        return true;
    }
    private void closeSockets()
    {
        if(sockets != null)
        {
            MulticastSocket socketArray[] = sockets;
            int count = socketArray.length;
            for(int j = 0; j < count; j++)
            {
                MulticastSocket socket = socketArray[j];
                if(socket != null)
                {
                    socket.close();
                }
            }

            // Nulling the array makes the next discover create new sockets instead of reusing
            // closed ones.
            sockets = null;
            return;
        } else
        {
            return;
        }
    }

    static String[] broadcastAddresses()
    {
        // Only the limited broadcast address is listed; discover uses element 0 for its one-byte
        // send, and the send task loops over the whole list.
        return new String[] {
                "255.255.255.255"
        };
    }

    private static String[] localIpv4Addresses()
    {
        // Collects the text form of each non-loopback IPv4 address on every interface; if
        // enumeration throws, the error is logged and whatever was gathered is returned.
        ArrayList addresses = new ArrayList();
        try{
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while(interfaces.hasMoreElements())
            {
                NetworkInterface networkInterface = (NetworkInterface)interfaces.nextElement();
                Enumeration inetAddresses = networkInterface.getInetAddresses();
                while(inetAddresses.hasMoreElements()) 
                {
                    InetAddress address = (InetAddress)inetAddresses.nextElement();
                    if(!address.isLoopbackAddress() && isIpv4Address(address.getHostAddress()))
                    {
                        addresses.add(address.getHostAddress());
                        StringBuilder builder = new StringBuilder();
                        builder.append("getLocalIpv4Address:[");
                        builder.append(address.getHostAddress());
                        builder.append("]");
                    }
                }
            } 
        }catch(SocketException ex)
        {
            Log.e("getLocalIpv4Address", ex.toString());
        }
        return (String[])addresses.toArray(new String[0]);
    }

    public final void setTimeoutSeconds(int seconds)
    {
        timeoutSeconds = seconds;
    }

    public final BroadcastPrinterInfo[] getDevices()
    {
        // An empty array comes back whenever nothing was found, whatever the task statuses are.
        if(foundDevices == null || foundDevices.size() == 0)
        {
            if(sendStatus == 0 && receiveStatus == 0)
            {
                return new BroadcastPrinterInfo[0];
            } else
            {
                return new BroadcastPrinterInfo[0];
            }
        } else
        {
            return (BroadcastPrinterInfo[])foundDevices.toArray(new BroadcastPrinterInfo[0]);
        }
    }

    public final String[] getHosts(int errorCode[])
    {
        // errorCode needs at least one slot: it gets 0 when hosts were found, 1500 when none were
        // found though both tasks reported status 0, and 2000 otherwise.
        errorCode[0] = 0;
        if(foundHosts == null || foundHosts.size() == 0)
        {
            if(sendStatus == 0 && receiveStatus == 0)
            {
                errorCode[0] = 1500;
                return new String[0];
            } else
            {
                errorCode[0] = 2000;
                return new String[0];
            }
        } else
        {
            return (String[])foundHosts.toArray(new String[0]);
        }
    }

    public final int discover()
    {
        foundHosts.clear();
        foundDevices.clear();
        try
        {
            // Sockets are built only when none exist, so a second discover without stop reuses the
            // old set and skips the one-byte send.
            if(sockets == null || sockets[0] == null)
            {
                String localAddresses[] = localIpv4Addresses();
                // With no local IPv4 address nothing is opened, and 0 is returned without starting
                // either thread.
                if(localAddresses.length == 0)
                {
                    return 0;
                }
                sockets = new MulticastSocket[localAddresses.length];
                int j = 0;

                int k = 0;
                while(k < localAddresses.length)
                {
                    String localAddress = localAddresses[k];
                    try
                    {
                        // Binding to localPort lets replies sent to that port arrive here; if the
                        // bind fails an unbound socket is used, and the send below binds it to a
                        // port chosen by the system.
                        sockets[j] = new MulticastSocket(localPort);
                    }
                    catch(IOException ioException)
                    {
                        sockets[j] = new MulticastSocket(null);
                    }
                    // Address reuse and broadcast must be enabled before the first send to the
                    // broadcast address, and the timeout keeps each receive from blocking the
                    // receive task's loop.
                    sockets[j].setReuseAddress(true);
                    sockets[j].setBroadcast(true);
                    sockets[j].setSoTimeout(socketTimeoutMs);
                    sockets[j].setInterface(InetAddress.getByName(localAddress));

                    // send a one-byte broadcast through each new socket
                    String broadcasts[] = broadcastAddresses();
                    byte payload[] = new byte[1];

                    DatagramPacket packet = new DatagramPacket(payload, 1, new InetSocketAddress(broadcasts[0], remotePort));

                    sockets[j].send(packet);
                    k++;
                    j++;
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while opening or sending closes every socket made so far and returns
            // 2000 without starting the threads.
            Log.e("IF1_ET01", "Socket:" + ex.getMessage());
            closeSockets();
            return 2000;
        }



        receiveEnabled = false;
        // receiveEnabled is set before start, so the receive task skips its wait loop.
        receiveThread = new Thread(new BroadcastReceiveTask(this));
        receiveEnabled = true;
        receiveThread.start();
        try
        {
            // The short pause lets the receive task set receiving, which the send loop checks
            // first; if receiving is still false there, the send task ends at once and only marks
            // sent.
            Thread.sleep(10L);
        }
        catch(InterruptedException ignored) { }
        sendEnabled = false;
        sendThread = new Thread(new BroadcastSendTask(this));
        sendEnabled = true;
        sendThread.start();
        startTimeMillis = System.currentTimeMillis();
        do
        {
            // Waits until the send task has sent a probe or has ended; the send task also sets
            // sent in its finally block, so a failed send does not leave this loop waiting.
            if(sent)
            {
                break;
            }
            try
            {
                Thread.sleep(100L);
            }
            catch(InterruptedException ignored) { }
        } while(true);
        // A nonzero send status stops the receive task; otherwise receiving goes on in the
        // background until the timeout or stop.
        int i = sendStatus;
        if(i != 0)
        {
            receiveEnabled = false;
        }
        return i;
    }

    public final boolean isActive()
    {
        return receiving || sending;
    }

    public final int stop()
    {
        // Returns receiveStatus as read before the threads are stopped. Each thread is asked to
        // end and joined for up to 2 seconds, its activity flag is forced false even if the join
        // timed out, and then the sockets are closed.
        int i = receiveStatus;
        if(sendThread != null)
        {
            try
            {
                sendEnabled = false;
                sendThread.join(2000L);
            }
            catch(InterruptedException ex)
            {
                Log.e("IF1_ET01", "m_sendThred.join()" + ex.getMessage());

            }finally
            {
                sending = false;
            }
        }
        if(receiveThread != null)
        {
            try
            {
                receiveEnabled = false;
                receiveThread.join(2000L);
            }
            catch(InterruptedException ex)
            {
                Log.e("IF1_ET01", "m_recvThred.join():" + ex.getMessage());

            } finally
            {
                receiving = false;
            }
        }
        closeSockets();
        return i;
    }


    static
    {
        // Probe payload sent to every broadcast address in each round of the send task.
        probePacket = (new byte[] {
                '\0', '\r', -84, 0, '\r', -84, 0, 0x1,
                0, 0, 0, '*', 'E', 'N', 'D', '*', ' ',
                '=', ' ', '\r', '\n'
        });
        // Every accepted reply must begin with this prefix, and its length is the offset where
        // field parsing starts.
        responseMarker = (new byte[] {
                '\0', '\r', -84, 0, '\r', -84, -1, 1,
                0, 0, 0
        });
        responseMarkerLength = responseMarker.length;
        // Each field value ends at CRLF.
        lineBreak = (new byte[] {
                '\r', '\n'
        });
        devTag = (new byte[] {
                'D', 'E', 'V', ' ', '=', ' '
        });
        verTag = (new byte[] {
                'V', 'E', 'R', ' ', '=', ' '
        });
        macTag = (new byte[] {
                'M', 'A', 'C', ' ', '=', ' '
        });
        ipTag = (new byte[] {
                'I', 'P', ' ', '=', ' '
        });
        hostNameTag = (new byte[] {
                'H', 'O', 'S', 'T', '_', 'N', 'A', 'M',
                'E', ' ', '=', ' '
        });
        serialNumTag = (new byte[] {
                'S', 'E', 'R', 'I', 'A', 'L', '_', 'N',
                'U', 'M', ' ', '=', ' '
        });
    }
}

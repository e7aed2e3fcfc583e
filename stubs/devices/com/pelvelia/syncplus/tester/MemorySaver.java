// Stands in for the BTW350's memory saver ('M'): while a vehicle's battery is replaced the tester feeds
// the vehicle's memory from its own battery, which drains; it reports its SOC and the time left.
package com.pelvelia.syncplus.tester;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 'M','O' starts a session (refused with 'M','E', code: 2 clamps, 1 voltage too high, 0xF0 its own battery
 * critical) and answers with a report; then a report every periodMs, each standing for secondsPerReport of
 * supply. Report: 'M','O', 0, 0, own SOC, seconds left (2 bytes little-endian, 65535 with no load), 0, 0,
 * state: 2 feeding, 1 own battery at or under alarmSoc, 4 clamps off, 0 empty. 'M','C' ends the session.
 */
public class MemorySaver {
    private final StandInTester tester;
    /** The vehicle's memory load, the tester's own battery capacity, and the SOC at which it sounds the alarm. */
    public int loadMilliamps = 600, capacityMah = 2000, alarmSoc = 20;
    public long periodMs = 300;
    public int secondsPerReport = 120;

    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "memory saver");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> session;
    private double chargeMah;

    MemorySaver(StandInTester tester) {
        this.tester = tester;
    }

    /** Whether a session is running. */
    public synchronized boolean isOn() {
        return session != null;
    }

    synchronized byte[] reply(byte[] command) {
        if (command.length < 2) return null;
        if (command[1] == 'O') {
            if (!tester.clampsOn || tester.clampsReversed) return new byte[]{'M', 'E', 0x02};
            if (tester.overVoltage()) return new byte[]{'M', 'E', 0x01};
            if (tester.ownBatteryCritical()) return new byte[]{'M', 'E', (byte) 0xF0};
            if (session == null) {
                chargeMah = capacityMah * tester.ownSoc / 100.0;
                session = clock.scheduleAtFixedRate(this::feed, periodMs, periodMs, TimeUnit.MILLISECONDS);
            }
            return report();
        }
        if (command[1] == 'C') {
            if (session != null) session.cancel(false);
            session = null;
            return new byte[]{'M', 'C'};
        }
        return null;
    }

    private synchronized void feed() {
        if (session == null) return;
        chargeMah = Math.max(0, chargeMah - loadMilliamps * secondsPerReport / 3600.0);
        tester.ownSoc = (int) Math.round(chargeMah * 100 / capacityMah);
        tester.send(report());
    }

    /** The supply time its own battery has left at the load, in seconds; 65535 with no load. */
    public synchronized int secondsLeft() {
        return loadMilliamps == 0 ? 65535 : (int) Math.min(65534, Math.round(chargeMah * 3600 / loadMilliamps));
    }

    private byte[] report() {
        byte[] out = new byte[10];
        out[0] = 'M';
        out[1] = 'O';
        out[4] = (byte) tester.ownSoc;
        CableCheck.put(out, 5, secondsLeft(), 2);
        out[9] = (byte) (!tester.clampsOn ? 4 : chargeMah <= 0 ? 0 : tester.ownSoc <= alarmSoc ? 1 : 2);
        return out;
    }
}

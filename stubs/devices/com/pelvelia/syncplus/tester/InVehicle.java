// Stands in for the battery test and the starting/charging system test of the BTW350 and BTW300 testers
// (hardware these machines lack): verdicts and figures are worked out from StandInTester's simulated battery
// and charging system, and from what happens to the vehicle (crank(), loadsOn(), engineOff()), which a test calls.
package com.pelvelia.syncplus.tester;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The tester clamped on a vehicle: its battery test and its cranking, idle, ripple and load test. */
public class InVehicle {
    // BTW350 verdicts; the BTW300 codes them its own way (see to300)
    static final int GOOD = 0, GOOD_RECHARGE = 1, BAD_REPLACE = 2, CAUTION = 3, RECHARGE_RETEST = 4, BAD_CELL = 5;
    static final int NO_DETECTED = 0, LOW = 1, NORMAL = 2, HIGH = 4;
    /** Seconds the BTW350 samples the ripple after the loads go on, before it reports the load voltage. */
    static final int RIPPLE_SECONDS = 15;

    private final StandInTester tester;
    /** The alternator's ripple with the loads on, in volts. */
    public double rippleVolts = 0.12;
    /** Set when the vehicle's loads went on; the load voltage is read with them on. */
    public volatile long loadsOnAt;
    /** The rated capacity of the last battery test, as the app sent it. */
    public volatile int ratedCapacity;

    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in vehicle");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean armed, cranked;
    private ScheduledFuture<?> reports;

    InVehicle(StandInTester tester) {
        this.tester = tester;
    }

    // ---- battery test

    int soh(int rated) {
        return rated <= 0 ? 0 : Math.min(100, (int) Math.round(100.0 * tester.cca / rated));
    }

    int verdict(int rated) {
        int soh = soh(rated);
        if (tester.volts < 10.5) return BAD_CELL;
        if (soh < 85 && tester.soc < 50) return RECHARGE_RETEST;
        if (soh < 80) return BAD_REPLACE;
        if (soh < 85) return CAUTION;
        return tester.soc < 75 ? GOOD_RECHARGE : GOOD;
    }

    /** A battery on charge (the engine running) reads too high to be tested. */
    boolean charging() {
        return tester.overVoltage() || tester.volts > 14.0;
    }

    boolean clampProblem() {
        return !tester.clampsOn || tester.clampsReversed || tester.volts <= 1;
    }

    /** BTW350 'B': 0x42, in vehicle (1) or not (2), 0x01, type, rating, capacity low, high, 0x01. */
    byte[] batteryTest350(byte[] command) {
        armed = command[1] == 0x01;
        cranked = false;
        stopReports();
        if (charging()) return new byte[]{'B', 'E', 0x01};
        if (clampProblem()) return new byte[]{'B', 'E', 0x02};
        if (tester.temperatureOutOfRange() || tester.ownBatteryCritical()) return new byte[]{'B', 'E', (byte) 0xF0};
        int rated = (command[5] & 0xFF) | (command[6] & 0xFF) << 8;
        ratedCapacity = rated;
        int mv = (int) Math.round(tester.volts * 1000);
        return new byte[]{'B', 't', command[1], (byte) verdict(rated), command[3], command[4], (byte) mv, (byte) (mv >> 8),
                command[5], command[6], (byte) tester.cca, (byte) (tester.cca >> 8), (byte) tester.soc, (byte) soh(rated)};
    }

    /** BTW300 battery test: 0x01, type and rating, capacity as four ASCII digits, 0xFF; a status packet if it can't test. */
    byte[] batteryTest300(byte[] command) {
        byte[] status = ((BTW300Tester) tester).status();
        if (status[1] == 0x04 && status[2] == 0x01 && charging()) status = new byte[]{0x04, 0x06, 0x01, 0, 0, 0, 0, 0};
        if (status[1] != 0x04 || status[2] != 0x01) return status;
        int rated = Integer.parseInt(new String(command, 2, 4));
        ratedCapacity = rated;
        byte[] v = digits(tester.volts * 100), cca = digits(tester.cca);
        return new byte[]{command[0], v[0], v[1], v[2], v[3], (byte) tester.soc, cca[0], cca[1], cca[2], cca[3],
                (byte) soh(rated), (byte) to300(verdict(rated)), (byte) 0xFF};
    }

    static int to300(int verdict) {
        return new int[]{1, 2, 4, 7, 3, 5}[verdict];
    }

    // ---- starting and charging system test

    int cranking() {
        return !cranked ? NO_DETECTED : tester.crankingVolts < 9.6 ? LOW : NORMAL;
    }

    static int level(double volts) {
        return volts < 13.0 ? LOW : volts > 15.0 ? HIGH : NORMAL;
    }

    int ripple() {
        return rippleVolts <= 0 ? NO_DETECTED : rippleVolts > 0.5 ? HIGH : NORMAL;
    }

    /** BTW300: "20" arms the cranking detection, "32" idle, "33" ripple, "34" load; 0x03, test, volts in four digits, verdict, 0xFF. */
    byte[] systemTest300(String code) {
        byte[] status = ((BTW300Tester) tester).status();
        if (status[1] != 0x04 || status[2] != 0x01) return status;
        switch (code) {
            case "20":
                armed = true;
                cranked = false;
                return new byte[]{0x04, 0x02, 0x02, 0, 0, 0, 0, 0};
            case "32":
                return report300(2, tester.idleVolts, level(tester.idleVolts) == HIGH ? 3 : level(tester.idleVolts));
            case "33":
                return report300(3, rippleVolts, ripple() == HIGH ? 3 : ripple() == NORMAL ? 2 : 1);
            default:
                return report300(4, tester.loadVolts, level(tester.loadVolts) == HIGH ? 3 : level(tester.loadVolts));
        }
    }

    private static byte[] report300(int test, double volts, int verdict) {
        byte[] v = digits(volts * 100);
        return new byte[]{0x03, (byte) test, v[0], v[1], v[2], v[3], (byte) verdict, (byte) 0xFF};
    }

    /** The driver starts the engine: once armed by a battery test in the vehicle (BTW350) or by "20" (BTW300), the tester
     * reports the cranking; then the BTW350 keeps reporting the idle, ripple and load readings each second. */
    public void crank() {
        if (!armed) return;
        cranked = true;
        boolean btw350 = tester instanceof BTW350Tester;
        if (btw350) tester.send(new byte[]{'S', 0x00, 0x00});
        clock.schedule(() -> {
            int mv = (int) Math.round(tester.crankingVolts * 1000);
            if (btw350) tester.send(new byte[]{'S', 0x01, 0x00, 0x00, (byte) cranking(), (byte) mv, (byte) (mv >> 8)});
            else tester.send(report300(1, tester.crankingVolts, cranking() == NORMAL ? 2 : cranking() == LOW ? 1 : 3));
        }, 1, TimeUnit.SECONDS);
        if (btw350) reports = clock.scheduleAtFixedRate(this::report350, 2, 1, TimeUnit.SECONDS);
    }

    public void loadsOn() {
        loadsOnAt = System.currentTimeMillis();
    }

    public void engineOff() {
        armed = false;
        loadsOnAt = 0;
        stopReports();
    }

    void stopReports() {
        if (reports != null) reports.cancel(false);
    }

    private void report350() {
        long loadsOn = loadsOnAt;
        if (loadsOn == 0) {
            send350(2, tester.idleVolts, level(tester.idleVolts));
        } else if (System.currentTimeMillis() - loadsOn < RIPPLE_SECONDS * 1000L) {
            int mv = (int) Math.round(rippleVolts * 1000);
            tester.send(new byte[]{'S', 0x03, 0x01, 0x00, (byte) ripple(), (byte) mv, (byte) (mv >> 8)});
        } else {
            send350(4, tester.loadVolts, level(tester.loadVolts));
        }
    }

    private void send350(int test, double volts, int verdict) {
        int mv = (int) Math.round(volts * 1000);
        tester.send(new byte[]{'S', (byte) test, 0x00, (byte) verdict, (byte) mv, (byte) (mv >> 8)});
    }

    private static byte[] digits(double value) {
        return StandInTester.ascii(String.format("%04d", Math.round(value)));
    }
}

// Stands in for the BTW350's cable check ('C', 0x01): it measures the simulated jumper cables
// (the tester's positiveCableMilliohms and negativeCableMilliohms over lengthMetres) and rates them.
package com.pelvelia.syncplus.tester;

/**
 * Reply 'C', 0x01, positive verdict, negative verdict, length in mm (2 bytes), positive and negative
 * resistance in micro-ohms (4 bytes each), test time in ms (4 bytes), all little-endian. A verdict is
 * 2 good, 1 caution, 0 bad by milliohms per metre (below 2.8, below 3, else), 3 when the cable is open.
 * Before measuring it refuses with 'C', 'E', code: 2 clamps, 1 voltage too high, 5 under 12 V, 0xF0 its own state.
 */
public class CableCheck {
    /** Milliohms per metre from which a cable is bad, and from which it is a caution. */
    static final double BAD = 3.0, CAUTION = 2.8;

    private final StandInTester tester;
    /** The simulated cables' length; an open cable is an infinite resistance. */
    public double lengthMetres = 2.5;

    CableCheck(StandInTester tester) {
        this.tester = tester;
    }

    byte[] reply(byte[] command) {
        if (command.length < 2 || command[1] != 0x01) return null;
        Integer error = refusal();
        if (error != null) return new byte[]{'C', 'E', (byte) (int) error};
        int mm = (int) Math.round(lengthMetres * 1000);
        long positive = microohms(tester.positiveCableMilliohms), negative = microohms(tester.negativeCableMilliohms);
        byte[] out = new byte[18];
        out[0] = 'C';
        out[1] = 0x01;
        out[2] = verdict(tester.positiveCableMilliohms);
        out[3] = verdict(tester.negativeCableMilliohms);
        put(out, 4, mm, 2);
        put(out, 6, positive, 4);
        put(out, 10, negative, 4);
        put(out, 14, testMillis(mm), 4);
        return out;
    }

    private Integer refusal() {
        if (!tester.clampsOn || tester.clampsReversed) return 0x02;
        if (tester.volts > 15) return 0x01;
        if (tester.volts < 12) return 0x05;
        if (tester.ownBatteryCritical() || tester.temperatureOutOfRange()) return 0xF0;
        return null;
    }

    private byte verdict(double milliohms) {
        if (Double.isInfinite(milliohms)) return 3;
        double perMetre = milliohms / lengthMetres;
        return (byte) (perMetre >= BAD ? 0 : perMetre >= CAUTION ? 1 : 2);
    }

    private static long microohms(double milliohms) {
        return Double.isInfinite(milliohms) ? 0xFFFFFFFFL : Math.round(milliohms * 1000);
    }

    /** The pulse train runs 500 ms plus 40 ms for each metre of cable. */
    static long testMillis(int mm) {
        return 500 + mm * 40L / 1000;
    }

    static void put(byte[] out, int at, long value, int bytes) {
        for (int i = 0; i < bytes; i++) out[at + i] = (byte) (value >> (8 * i));
    }
}

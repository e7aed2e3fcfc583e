// Stands in for a BTW350 battery tester (letter commands, advertises "BTW350" in its manufacturer data);
// the GATT link and the simulated values are StandInTester's.
package com.pelvelia.syncplus.tester;

import java.time.LocalDateTime;

public class BTW350Tester extends StandInTester {
    public final CableCheck cable = new CableCheck(this);
    public final MemorySaver memorySaver = new MemorySaver(this);

    public BTW350Tester(String address) {
        super(address, "BTW350");
        firmware = "BTW350_V06";
        serialNumber = "350" + address.replace(":", "").substring(6);
    }

    @Override
    protected byte[] advertisingData() {
        byte[] company = {(byte) 0xFF, (byte) 0xFF};
        return concat(ad(0x01, new byte[]{0x06}), ad(0x09, ascii(name)), ad(0xFF, concat(company, ascii("BTW350"))));
    }

    @Override
    protected byte[] reply(byte[] command) {
        switch (command[0]) {
            case 'Z': // clock sync: year-2000, month, day, hour, minute, second; answers with its firmware
                clock = LocalDateTime.of(2000 + command[1], command[2], command[3], command[4], command[5], command[6]);
                return ascii("Z" + firmware + "@" + serialNumber);
            case 'C':
                return cable.reply(command);
            case 'M':
                return memorySaver.reply(command);
            case 'B': // battery test
                return vehicle.batteryTest350(command);
            case 'R': // "RS": abort the test
                vehicle.engineOff();
                return null;
            default:
                return null;
        }
    }

    static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] out = new byte[n];
        n = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, n, p.length);
            n += p.length;
        }
        return out;
    }
}

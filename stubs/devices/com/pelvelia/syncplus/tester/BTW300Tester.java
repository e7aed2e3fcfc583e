// Stands in for a BTW300 battery tester (ASCII digit commands ending in 0xFF, 8-byte status packets,
// advertises its name "BTW300"); the GATT link and the simulated values are StandInTester's.
package com.pelvelia.syncplus.tester;

public class BTW300Tester extends StandInTester {

    public BTW300Tester(String address) {
        super(address, "BTW300");
        firmware = "V1.05";
        serialNumber = "300" + address.replace(":", "").substring(6);
    }

    @Override
    protected byte[] advertisingData() {
        return BTW350Tester.concat(ad(0x01, new byte[]{0x06}), ad(0x09, ascii(name)));
    }

    @Override
    protected byte[] reply(byte[] command) {
        String code = new String(command, 0, 2);
        switch (code) {
            case "00": // firmware version and PSN
                return ascii(firmware + "," + serialNumber + "@");
            case "44": // clamp status
                return status();
            case "20": // system test: cranking, then idle, ripple and load
            case "32":
            case "33":
            case "34":
                return vehicle.systemTest300(code);
            default: // battery test: 0x01, type and rating, capacity digits, 0xFF
                return command[0] == 0x01 ? vehicle.batteryTest300(command) : null;
        }
    }

    /** 0x04, group, code: group 0x06 an error (1 voltage too high, 2 temperature, 3 internal battery critical), 0x04 the clamps (1 on, 2 check). */
    byte[] status() {
        byte[] packet = new byte[8];
        packet[0] = 0x04;
        packet[1] = 0x06;
        if (overVoltage()) packet[2] = 0x01;
        else if (temperatureOutOfRange()) packet[2] = 0x02;
        else if (ownBatteryCritical()) packet[2] = 0x03;
        else {
            packet[1] = 0x04;
            packet[2] = (byte) (clampsOn && !clampsReversed && volts > 1 ? 0x01 : 0x02);
        }
        return packet;
    }
}

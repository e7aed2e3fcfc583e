/*
 * Stores one test record for a vehicle as public string fields: test time, call id, overall
 * result, four voltage judgements (cranking, alternator idle, ripple, alternator load) and an
 * error text. Callers assign the fields directly, and each getter returns its field unchanged.
 */
package com.pelvelia.syncplus.InVehicleTest;

public class RecordByVin {

    public String testTime;

    public String callId;

    public String result;

    public String vin;

    public String crankingVoltageJudgement;

    public String altIdleVoltageJudgement;

    public String rippleVoltageJudgement;

    public String altLoadVoltageJudgement;

    public String error;

    /**
     * Sets only the VIN. Every other field stays null until a caller assigns it.
     */
    public RecordByVin(String vin)
    {
        this.vin = vin;
    }

    public String getTestTime() {
        return testTime;
    }

    public String getCallId() {
        return callId;
    }

    public String getResult() {
        return result;
    }

    public String getCrankingVoltageJudgement() {
        return crankingVoltageJudgement;
    }

    public String getAltIdleVoltageJudgemen() {
        return altIdleVoltageJudgement;
    }

    public String getRippleVoltageJudgement() {
        return rippleVoltageJudgement;
    }

    public String getAltLoadVoltageJudgement() {
        return altLoadVoltageJudgement;
    }

    public String getError() {
        return error;
    }

}

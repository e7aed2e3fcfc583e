/*
 * Holds basic vehicle details (model year, make, model, engine and fuel type) as public string
 * fields. They start as empty strings rather than null, and each getter returns its field
 * unchanged.
 */
package com.pelvelia.syncplus.InVehicleTest;

public class VinInfo {
    public String yearID = "";
    public String makeName = "";
    public String modelName = "";
    public String engine = "";
    public String fuelType = "";

    public String getYearID() {
        return yearID;
    }

    public String getMakeName() {
        return makeName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getEngine() {
        return engine;
    }

    public String getFuelType() {
        return fuelType;
    }

}

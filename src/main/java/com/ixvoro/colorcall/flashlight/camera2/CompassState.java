/*
 * Mutable holder of the latest azimuth in degrees and its reliability flag. The setters are
 * package-private, so only code in this package such as CompassSensor writes it.
 */
package com.ixvoro.colorcall.flashlight.camera2;

public class CompassState extends DebugValueLog {
    private double azimuth = 0;
    private boolean reliable = true;

    static {
        touch();
        logDoubleValue(3428);
        logFloatAndChar(1945, 'o');
    }

    public double getAzimuth() {
        return azimuth;
    }

    void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public boolean isReliable() {
        return reliable;
    }

    void setReliable(boolean reliable) {
        this.reliable = reliable;
    }
}

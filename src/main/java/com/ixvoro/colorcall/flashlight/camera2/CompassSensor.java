/*
 * Publishes compass azimuth and reliability as LiveData built from the accelerometer and
 * magnetometer. The sensors are registered only while the LiveData has active observers. Each
 * sensor event stores the latest event for its type and recomputes the azimuth from both. It then
 * re-posts one shared CompassState object. getInstance hands out a single process-wide instance.
 */
package com.ixvoro.colorcall.flashlight.camera2;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class CompassSensor extends LiveData<CompassState> implements SensorEventListener {
    //region Variables
    private static volatile CompassSensor instance = null;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private final float[] rotationMatrix;
    private final float[] orientationAngles;
    private SensorEvent magneticEvent;
    private SensorEvent accelerometerEvent;
    /**
     * The same object is mutated and re-posted on every event, so observers always receive one
     * reference whose contents change.
     */
    CompassState compassState;
    //endregion

    //region Constructors
    public CompassSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        rotationMatrix = new float[9];
        orientationAngles = new float[3];

        compassState = new CompassState();
    }

    //endregion

    //region Singleton
    public static CompassSensor getInstance(Context context) {
        // Double-checked locking on the volatile field; only the first caller's context is used to
        // reach SensorManager, and later contexts are ignored.
        if (instance == null) {
            synchronized (CompassSensor.class) {
                if (instance == null) {
                    instance = new CompassSensor(context);
                }
            }
        }
        return instance;
    }

    //endregion

    //region Override Services
    @Override
    protected void onActive() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onInactive() {
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
    }

    double computeAzimuth() {
        SensorEvent accelerometerEvent = this.accelerometerEvent;
        // A missing event becomes a zero vector. getRotationMatrix then returns false without
        // touching rotationMatrix, so the azimuth stays at its previous value, 0 degrees before
        // the first full pair.
        float[] accelerometerValues = accelerometerEvent == null ? new float[3] : accelerometerEvent.values;
        SensorEvent magneticEvent = this.magneticEvent;
        float[] magnetic = magneticEvent == null ? new float[3] : magneticEvent.values;
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetic);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
        // Element 0 is the azimuth in radians, -π to π, so the result runs from -180 to 180
        // degrees.
        return Math.toDegrees(orientationAngles[0]);
    }

    // The reading counts as reliable unless the magnetic sensor reports unreliable or low accuracy.
    boolean isReliable() {
        SensorEvent magneticEvent = this.magneticEvent;
        // With no magnetic event yet the reading counts as reliable.
        return !(magneticEvent != null && (magneticEvent.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || magneticEvent.accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any exception is swallowed, including the one LiveData.setValue throws when called off
        // the main thread.
        try {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                this.accelerometerEvent = event;
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                this.magneticEvent = event;
            }

            this.compassState.setAzimuth(computeAzimuth());
            this.compassState.setReliable(isReliable());
            setValue(this.compassState);
        } catch (Exception exception) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    //endregion
}

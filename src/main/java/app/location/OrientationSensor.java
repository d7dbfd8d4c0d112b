/*
 * Turns rotation-vector sensor events into a compass azimuth in degrees and passes it to a
 * callback. Nothing is delivered until start registers the listener, and stop has to be called to
 * end the updates.
 */
package app.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {

    public interface OrientationCallback {
        void onAzimuthChanged(float azimuthDegrees);
    }

    private SensorManager sensorManager;
    private Sensor rotationSensor;
    private OrientationCallback listener;

    public OrientationSensor(Context context, OrientationCallback listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without a rotation vector sensor.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    public void start() {
        sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // The 9-element array holds a 3x3 rotation matrix, which is the form getOrientation
            // reads.
            float[] R = new float[9];
            SensorManager.getRotationMatrixFromVector(R, event.values);

            float[] orientation = new float[3];
            SensorManager.getOrientation(R, orientation);

            // Index 0 is the azimuth around the vertical axis, from -π to π radians, so after
            // conversion it runs from -180 to 180 degrees; for example, -π/2 becomes -90.
            float azimuthRadians = orientation[0];
            float azimuthDegrees = (float) Math.toDegrees(azimuthRadians);

            if (listener != null) {
                listener.onAzimuthChanged(azimuthDegrees);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy changes are not used
    }
}

/*
 * Connects or disconnects a SensorEventListener and the first accelerometer the SensorManager
 * lists, using the game delay rate. Each call fetches the SensorManager again and stores it in a
 * static field. turnOff must get the same listener instance that was passed to turnOn.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.List;

/**
 * AccelerometerManager registers and unregisters a listener
 * for the Accelerometer sensor
 */
public final class AccelerometerManager {

  private static SensorManager sm;
  
  //-------------------public methods-----------------------
  public static void turnOn(Context m, SensorEventListener sl) {
    try {
      sm = (SensorManager) m.getSystemService(Context.SENSOR_SERVICE);
      
      final List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);

      // If no accelerometer is listed, get(0) throws; the catch logs the exception and the call
      // does nothing.
      final Sensor sensor = (Sensor)sensors.get(0);

      sm.registerListener(sl,
          sensor,
          SensorManager.SENSOR_DELAY_GAME);
    }
    catch(Exception e)
    {
    	Log.d("turnOn", "e:" + e.toString());
    }
  }

  public static void turnOff(Context m, SensorEventListener sl) 
  {
    try
    {
      sm = (SensorManager) m.getSystemService(Context.SENSOR_SERVICE);
      
      final List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);

      final Sensor sensor = (Sensor)sensors.get(0);
      
      sm.unregisterListener(sl,
          sensor);
    }
    catch(Exception e)
    {
    	Log.d("turnOn", "e:" + e.toString());
    }
  }
}

package com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds;

import android.util.Log;

/**
 * Event log: writes each event to the Android log, tagged with the event's name.
 */
public class Logger {
    static void log(String event, String value) {
        Log.i(event, value);
    }
}

package com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Store helper of the "Adobe Reader" dialog: tells the device's app store by its maker and opens
 * a store page there, or its web address when no app takes the store link.
 */
public class StoreHelper {
    // True on an Amazon device.
    static boolean isAmazonStore() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // True on a Samsung device.
    static boolean isSamsungStore() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // The Samsung store link of the given package.
    static String samsungStoreUri(String packageName) {
        return "samsungapps://ProductDetail/" + packageName;
    }

    static void openStore(Context context, String storeUri, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}

/*
 * Copies one PDF bundled in the app's assets into internal storage and asks the system to display
 * it. runIntent reads the asset name from a string resource, checks a folder under getFilesDir(),
 * copies the asset with createProviderFile and wraps the copy in a FileProvider content uri. A
 * package manager query then picks openUsingGenericViewer or openUsingAdobe. Both launch paths
 * start from getDataAndTypePDFIntent, and the generic one falls back to the fixed-package one when
 * no activity accepts the intent. No fields are kept, so each call is independent.
 */
package com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf21373 {
    /**
     * Swallows a close failure after printing its stack trace, so the finally block that calls it
     * cannot throw; null, as when the asset never opened, is ignored.
     */
    private void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Succeeds when the "Pdf21373" folder under getFilesDir() exists or is created; runIntent
     * treats it purely as a gate, since the PDF is written to getFilesDir() directly.
     */
    private boolean createActivityFolder(Context context) {
        File file = new File(context.getFilesDir() + File.separator + "Pdf21373");
        return file.exists() || file.mkdirs();
    }

    // Copies the named asset into the given file, replacing any existing copy.
    private boolean createProviderFile(Context context, String assetName, File file) {
        // Whether delete() worked is not checked; opening FileOutputStream without append
        // truncates the file anyway, so an old copy is overwritten.
        if (file.exists()) {
            file.delete();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // Moves up to 1024 bytes per pass: a 2500-byte asset takes passes of 1024, 1024 and
            // 452 bytes, and the next read returns -1, ending the loop; a 0 also ends it.
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(inputStream);
            close(outputStream);
        }
    }

    /**
     * Serves only the package manager query, so it needs no read grant; its action, type and
     * category match the launch intent so the query predicts the launch.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // The read grant lets the chosen viewer read the uri.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Gives true as soon as the query returns one or more default PDF activities, false for a null
     * context or no matches.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
        boolean installed = false;
        if (context != null) {
            Intent basePDFIntent = getBasePDFIntent(uri);
            // With MATCH_DEFAULT_ONLY, only activities accepting the DEFAULT
            // category count.
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(basePDFIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities != null && !activities.isEmpty()) {
                installed = true;
            }
        }
        return installed;
    }

    /**
     * Launches only within one fixed package via setPackage; when it is absent, startActivity
     * throws ActivityNotFoundException and a cancellable yes/no dialog is shown, whose yes button
     * hands a store uri and a web fallback to StoreHelper.openStore. Nothing happens, not even
     * logging, for a null context or uri.
     */
    void openUsingAdobe(final Context context, Uri uri) {
        if (context != null && uri != null) {
            Intent intent = getDataAndTypePDFIntent(uri);
            intent.setPackage("com.adobe.reader");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Adobe Reader is missing: offer to install it from the available store
                try {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            // The last link pair is used when neither StoreHelper.isAmazonStore() nor StoreHelper.isSamsungStore() is true.
                            if (StoreHelper.isAmazonStore()) {
                                StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                            } else if (StoreHelper.isSamsungStore()) {
                                String samsungUri = StoreHelper.samsungStoreUri("com.adobe.reader");
                                StoreHelper.openStore(context, samsungUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                            } else {
                                StoreHelper.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                            }
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.create().show();
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            // Reached after either a launch or the dialog, logging the uri under the "PDF" tag.
            Logger.log("PDF", uri.toString());
        }
    }

    /**
     * Leaves the viewer choice to the system; only an ActivityNotFoundException sends it to
     * openUsingAdobe, so this path can still end in the install dialog.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if (context != null && uri != null) {
            Intent intent = getDataAndTypePDFIntent(uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                openUsingAdobe(context, uri);
            }
        }
    }

    /**
     * One resource value names both the asset to read and the file to write: "a.pdf" is read from
     * assets/a.pdf and written to getFilesDir()/a.pdf. An empty value stops here with nothing
     * shown.
     */
    public void runIntent(Context context) {
        String assetName = context.getApplicationContext().getResources().getString(R.string.Pdf21373_pdf);
        if (!assetName.isEmpty() && createActivityFolder(context)) {
            File file = new File(context.getFilesDir(), assetName);
            if (createProviderFile(context, assetName, file)) {
                // The authority must match a FileProvider declared by the app; getUriForFile
                // throws IllegalArgumentException when the file lies outside that provider's
                // configured paths, and it propagates to the caller.
                Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", file);
                if (isMoreThanOnePDFReaderInstalled(context, uri)) {
                    openUsingGenericViewer(context, uri);
                } else {
                    openUsingAdobe(context, uri);
                }
            }
        }
    }
}

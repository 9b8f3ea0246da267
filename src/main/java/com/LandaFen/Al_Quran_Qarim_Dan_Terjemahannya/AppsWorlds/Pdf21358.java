/*
 * Copies a PDF from the app's assets into its private files directory and opens it in an external
 * viewer through a FileProvider content URI. runIntent drives each step: it reads the asset name
 * from the Pdf21358_pdf string, ensures a Pdf21358 folder exists, copies the asset, builds the
 * URI, then launches. If the package manager finds a matching viewer, an implicit view intent is
 * used. Otherwise, or if that launch fails, openUsingAdobe targets one fixed package and falls
 * back to a store dialog.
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

public class Pdf21358 {
    /**
     * Ignores null for streams that were never opened and only prints a failed close, so cleanup
     * in the finally block cannot override createProviderFile's result.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True if the folder already exists or mkdirs creates it; false makes runIntent stop before
     * any copying.
     */
    private boolean createActivityFolder(Context context) {
        File folder = new File(context.getFilesDir() + File.separator + "Pdf21358");
        return folder.exists() || folder.mkdirs();
    }

    private boolean createProviderFile(Context context, String assetName, File file) {
        // Removes a previous copy so each call rewrites the file from the current asset.
        if (file.exists()) {
            file.delete();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
            outputStream = new FileOutputStream(file);
            // Copies in 1 KB chunks; for example a 2500-byte asset takes reads of 1024, 1024 and
            // 452 bytes, then a read of -1 ends the loop with true.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    return true;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Any failure opening the asset, creating the file or writing returns false, so
            // runIntent builds no URI and launches nothing.
            e.printStackTrace();
            return false;
        } finally {
            close(inputStream);
            close(outputStream);
        }
    }

    /**
     * Lacks the read-grant flag because this intent only queries handlers and is never launched.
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
        // grants the viewer read access to the content URI
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when at least one activity handles a PDF view of this URI; false for a null context or
     * an empty or null list.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
        if (context == null) {
            return false;
        }
        Intent intent = getBasePDFIntent(uri);
        // MATCH_DEFAULT_ONLY keeps only activities in the DEFAULT category, the
        // ones an implicit startActivity can reach.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    void openUsingAdobe(final Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(uri);
        intent.setPackage("com.adobe.reader");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Adobe Reader is missing: offer to install it from the store available on the device
            try {
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // Checked in order, so the first matching store flag picks the link pair,
                        // and the last openStore call is the default when neither flag is set.
                        if (StoreHelper.isAmazonStore()) {
                            StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                            return;
                        }
                        if (StoreHelper.isSamsungStore()) {
                            String link = StoreHelper.samsungStoreUri("com.adobe.reader");
                            StoreHelper.openStore(context, link, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                            return;
                        }
                        StoreHelper.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            } catch (ActivityNotFoundException e2) {
                // Shown if building or showing the dialog throws ActivityNotFoundException.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after any outcome past the null check: viewer launched, dialog shown or toast
        // shown.
        Logger.log("PDF", uri.toString());
    }

    void openUsingGenericViewer(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Retries the same URI, now restricted to the fixed viewer package.
            openUsingAdobe(context, uri);
        }
    }

    /**
     * Needs a non-null context, since getApplicationContext is called before any check.
     */
    public void runIntent(Context context) {
        String assetName = context.getApplicationContext().getResources().getString(R.string.Pdf21358_pdf);
        if (assetName.isEmpty() || !createActivityFolder(context)) {
            return;
        }
        File file = new File(context.getFilesDir(), assetName);
        if (createProviderFile(context, assetName, file)) {
            // The authority must match a manifest-declared provider whose paths cover this file,
            // or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", file);
            if (isMoreThanOnePDFReaderInstalled(context, uri)) {
                openUsingGenericViewer(context, uri);
                return;
            }
            openUsingAdobe(context, uri);
        }
    }
}

/*
 * Copies the PDF asset named by R.string.Pdf21404_pdf into the app's files directory and asks the
 * system to open it. runIntent checks the name and a "Pdf21404" folder, copies the asset with
 * createProviderFile, wraps the copy in a FileProvider content URI, and then picks a viewer. When
 * the package manager lists a default-category PDF viewer, openUsingGenericViewer launches an open
 * view intent. Otherwise, or when that launch fails, openUsingAdobe targets one fixed package and,
 * if that package is missing, offers a store dialog.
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

public class Pdf21404 {
    /**
     * The null check matters because a stream stays null when opening the asset or the file throws
     * first; a failed close is only printed.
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
     * True when the "Pdf21404" directory under getFilesDir() exists or mkdirs() creates it; on
     * false, runIntent returns before any copy.
     */
    private boolean createActivityFolder(Context context) {
        File folder = new File(context.getFilesDir() + File.separator + "Pdf21404");
        if (folder.exists() || folder.mkdirs()) {
            return true;
        }
        return false;
    }

    // Copies the named asset into the given file, replacing any previous copy.
    private boolean createProviderFile(Context context, String assetName, File file) {
        if (file.exists()) {
            file.delete();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
            outputStream = new FileOutputStream(file);
            // Copies in 1024-byte chunks: a 2500-byte asset is read as 1024, 1024 and 452 bytes,
            // then read returns -1 and the loop stops, since only positive counts are written.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // A missing asset or an unwritable file returns false, so runIntent skips the viewer
            // step; the finally block still closes both streams.
            e.printStackTrace();
            return false;
        } finally {
            close(inputStream);
            close(outputStream);
        }
    }

    /**
     * Serves only the package-manager query and is never started, so it has no permission flag.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Both launch methods start this intent; setFlags replaces any earlier flags rather than
     * adding to them.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // The read grant lets the viewer read the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    // Returns true when at least one installed app can view PDFs.
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
        boolean installed = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(uri);
            // With MATCH_DEFAULT_ONLY, only DEFAULT-category activities count; a null
            // context gives false.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                installed = true;
            }
            return installed;
        }
        return installed;
    }

    /**
     * Restricts the intent to one package so only that app can handle it. If that app is absent,
     * startActivity throws ActivityNotFoundException and a cancellable yes/no dialog offers its
     * store page. The early return needs both arguments to be null.
     */
    void openUsingAdobe(final Context context, Uri uri) {
        if (context == null && uri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(uri);
        intent.setPackage("com.adobe.reader");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // StoreHelper.isAmazonStore() is checked first, then StoreHelper.isSamsungStore(); the last store link pair applies
                        // when neither holds.
                        if (StoreHelper.isAmazonStore()) {
                            // This call and the last one pass an app-scheme store link first and a
                            // web URL second.
                            StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                            return;
                        }
                        if (StoreHelper.isSamsungStore()) {
                            String storeUri = StoreHelper.samsungStoreUri("com.adobe.reader");
                            StoreHelper.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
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
            } catch (ActivityNotFoundException e1) {
                // Reached only if building or showing the dialog throws ActivityNotFoundException.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Logs the content URI under "PDF" whether the launch worked or the dialog was shown.
        Logger.log("PDF", uri.toString());
    }

    /**
     * No package is set, so any matching viewer may take the intent; if none can, control falls
     * back to openUsingAdobe and its store dialog.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if (context == null && uri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, uri);
        }
    }

    public void runIntent(Context context) {
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf21404_pdf);
        if (fileName.isEmpty() || !createActivityFolder(context)) {
            return;
        }
        // The copy goes directly into getFilesDir() under the asset's own name, e.g. "book.pdf"
        // gives files/book.pdf, and it is overwritten on each call.
        File file = new File(context.getFilesDir(), fileName);
        if (createProviderFile(context, fileName, file)) {
            // getUriForFile throws IllegalArgumentException unless this authority matches a
            // FileProvider the app declares and the file lies under one of its configured paths.
            Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", file);
            if (isMoreThanOnePDFReaderInstalled(context, uri)) {
                openUsingGenericViewer(context, uri);
                return;
            }
            openUsingAdobe(context, uri);
        }
    }
}

/*
 * Copies one bundled PDF asset into internal storage and launches a viewer for it. runIntent looks
 * up the asset name in the Pdf21347_pdf string, ensures a Pdf21347 folder, copies the asset with
 * createProviderFile and wraps the result in a FileProvider URI. An activity query then decides
 * between openUsingGenericViewer and openUsingAdobe; the latter falls back to a dialog linking to
 * a store. An empty name, a folder error or a failed copy ends the flow with no message.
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

public class Pdf21347 {

    /**
     * Null means the stream was never opened and is skipped; close failures are printed so the
     * second stream is still closed.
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
     * Creates the activity directory if it does not exist yet
     *
     * @param context The application context
     */
    private boolean createActivityFolder(Context context) {
        // The result only gates runIntent; the copied PDF goes directly into the files directory,
        // not this folder.
        File file = new File(context.getFilesDir() + File.separator + "Pdf21347");
        return file.exists() || file.mkdirs();
    }

    /**
     * True only if the entire asset reached the file without an IOException; otherwise false and
     * the caller stops.
     */
    private boolean createProviderFile(Context context, String asset, File file) {
        InputStream pdfInputStream = null;
        OutputStream pdfOutputStream = null;
        boolean success = false;

        try {
            if (file.exists()) {
                file.delete();
            }

            pdfInputStream = context.getAssets().open(asset);

            pdfOutputStream = new FileOutputStream(file);
            int read;
            byte[] bytes = new byte[1024];

            // Stops on -1 at end of stream; a 1500-byte asset read in full chunks is written as
            // 1024 then 476 bytes.
            while ((read = pdfInputStream.read(bytes)) > 0) {
                pdfOutputStream.write(bytes, 0, read);
            }
            success = true;

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // In finally so an exception during the copy still closes whichever streams were
            // opened.
            close(pdfInputStream);
            close(pdfOutputStream);
        }

        return success;

    }

    /**
     * basic PDF intent
     *
     * @param uri intent URI
     * @return PDF Intent
     */

    private Intent getBasePDFIntent(Uri uri) {


        Intent intent1 = new Intent(Intent.ACTION_VIEW);


        intent1.setDataAndType(uri, "application/pdf");

        // Matches the MATCH_DEFAULT_ONLY query so only activities that accept implicit starts are
        // found.
        intent1.addCategory(Intent.CATEGORY_DEFAULT);

        return intent1;
    }

    /**
     * pdf intent that grants read permission on the URI
     *
     * @param uri intent URI
     * @return pdf Intent
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {

        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        intent1.setDataAndType(uri, "application/pdf");
        // The read grant lets an external viewer open the private file through the content URI;
        // setFlags drops any earlier flags.
        intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent1.addCategory(Intent.CATEGORY_DEFAULT);

        return intent1;
    }

    /**
     * @param context The application context
     * @param uri     the pdf asset path or file
     */

    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
        // Set to true by any non-empty query result, so a single reader is enough; a null context
        // keeps false.
        boolean isMoreThanOneReaderInstalled = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(uri);
            PackageManager pm = context.getPackageManager();

            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities != null && !activities.isEmpty()) {
                isMoreThanOneReaderInstalled = true;
            }
        }

        return isMoreThanOneReaderInstalled;
    }


    /**
     * Load the PDF file or Alert dialog to download the PDF reader from the
     * Play Store
     *
     * @param context The application context
     * @param path    the pdf asset path or file
     */

    void openUsingAdobe(Context context, Uri path) {
        if (context != null && path != null) {

            Intent intent = getDataAndTypePDFIntent(path);
            // Only the Adobe package may handle this intent, so its absence throws
            // ActivityNotFoundException and leads to the dialog.
            intent.setPackage("com.adobe.reader");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                try {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed)

                            .setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(final DialogInterface dialog, final int which) {
                                    // Checks Amazon, then Samsung, and defaults to the Play Store,
                                    // passing StoreHelper an app URI and a web URI.
                                    if (StoreHelper.isAmazonStore()) {
                                        StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    } else if (StoreHelper.isSamsungStore()) {
                                        final String marketApplicationUri = StoreHelper.samsungStoreUri("com.adobe.reader");
                                        StoreHelper.openStore(context, marketApplicationUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                    } else {
                                        StoreHelper.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    android.support.v7.app.AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            // Logged after the start or dialog attempt, whichever happened, when both arguments
            // were non-null.
            Logger.log("PDF", path.toString());
        }
    }

    void openUsingGenericViewer(Context context, Uri path) {
        if (context != null && path != null) {

            Intent intent = getDataAndTypePDFIntent(path);

            try { // asks the user what pdf viewer will use
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) { // no pdf viewer on the device, fall back to Adobe Reader
                openUsingAdobe(context, path);
            }

        }
    }
    /**
     * Get the PDF file from asset folder, copy into the device and opens it
     *
     * @param context The application context
     */

    public void runIntent(Context context) {
        // One string serves as the asset name and the output file name; an empty value stops the
        // flow.
        String filePath = context.getApplicationContext().getResources().getString(R.string.Pdf21347_pdf);
        if (!"".equals(filePath)) {
            if (createActivityFolder(context)) {
                // The copy is written as <filesDir>/<name>; a name with a subfolder fails since
                // that folder is never created.
                File destinationFile = new File(context.getFilesDir(), filePath);
                if (createProviderFile(context, filePath, destinationFile)) {

                    // Throws IllegalArgumentException, not caught here, unless the authority names
                    // a manifest FileProvider covering this file's path.
                    Uri documentUri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", destinationFile);
                    if(isMoreThanOnePDFReaderInstalled(context, documentUri) ){
                        openUsingGenericViewer(context, documentUri);
                    } else {
                        openUsingAdobe(context, documentUri);
                    }

                }
            }
        }
    }

}

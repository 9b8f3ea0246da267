/*
 * Puts the PDF asset named by R.string.Pdf21337_pdf into the app's files directory and opens it in
 * another app. runIntent runs the steps in order: it checks the Pdf21337 folder, replaces the copy
 * from assets, and builds a FileProvider URI. It then starts either a general viewer or one fixed
 * reader package. The helpers share no fields; each call works only on its arguments.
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

public class Pdf21337 {

    /**
     * Used only to ask which activities can view a PDF. A lookup needs no read grant, so none is
     * added.
     */
    private Intent getBasePDFIntent(Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(data, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Used for the real launch. Without the read grant, the other app could not read the content
     * URI into this app's private files.
     */
    private Intent getDataAndTypePDFIntent(Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(data, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Makes sure a Pdf21337 folder exists under the files directory, and returns true if it
     * already existed or mkdirs() succeeded. The asset copy is placed beside this folder, not
     * inside it.
     */
    private boolean createActivityFolder(Context context) {
        File folder = new File(context.getFilesDir() + File.separator + "Pdf21337");
        // mkdirs() is reached only when exists() is false, and returns false when the folder
        // cannot be created.
        return folder.exists() || folder.mkdirs();
    }

    /**
     * Replaces file with a fresh byte copy of the asset fileName. Returns true once the whole
     * stream is copied, and false after any IOException, which is only printed.
     */
    private boolean createProviderFile(Context context, String fileName, File file) {
        // If the file exists, delete it so it can be refreshed.
        if (file.exists()) {
            file.delete();
        }

        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            inStream = context.getAssets().open(fileName);
            outStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            // The loop ends when read() returns -1. A 1500-byte asset takes two passes, of 1024
            // and 476 bytes.
            while ((read = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally frees both streams on success and on failure; a stream that never
            // opened is null, and close ignores it.
            close(inStream);
            close(outStream);
        }
        return false;
    }

    /**
     * Swallows close errors by printing them, so closing the input never stops the output from
     * being closed.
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
     * Returns true when the package manager lists at least one default activity for a PDF view of
     * data. Returns false when context is null.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri data) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();

            Intent intent = getBasePDFIntent(data);
            // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, the ones an
            // implicit startActivity can reach.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            return list != null && !list.isEmpty();
        }

        return false;
    }

    /**
     * Opens data in one fixed reader package. If that package is not installed, offers a yes/no
     * dialog that leads to a store page.
     */
    void openUsingAdobe(final Context context, final Uri data) {
        if (context != null || data != null) {
            Intent intent = getDataAndTypePDFIntent(data);
            intent.setPackage("com.adobe.reader");

            try {
                // Throws ActivityNotFoundException when the named package has no activity for this
                // intent, which leads into the dialog path.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    new android.support.v7.app.AlertDialog.Builder(context)
                            .setTitle("Adobe Reader")
                            .setMessage(R.string.adobe_reader_not_installed)
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface arg0, int arg1) {
                                    // StoreHelper.isAmazonStore() is checked before StoreHelper.isSamsungStore(), and the last branch is the
                                    // default.
                                    if (StoreHelper.isAmazonStore()) {
                                        StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    } else if (StoreHelper.isSamsungStore()) {
                                        String samsungUri = StoreHelper.samsungStoreUri("com.adobe.reader");
                                        StoreHelper.openStore(context, samsungUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                    } else {
                                        StoreHelper.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .create().show();
                } catch (android.content.ActivityNotFoundException ex) {
                    // Shown only if building or showing the dialog raises
                    // ActivityNotFoundException.
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }

            Logger.log("PDF", data.toString());
        }
    }

    /**
     * Lets the system pick any PDF handler. On ActivityNotFoundException, retries through
     * openUsingAdobe, which may end in the store dialog.
     */
    void openUsingGenericViewer(Context context, Uri data) {
        if (context != null || data!=null) {
            Intent intent = getDataAndTypePDFIntent(data);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //Just in case when such an intent is not catered for, revert to Adobe reader
                openUsingAdobe(context, data);
            }
        }
    }


    /**
     * Entry point. An empty asset name, a folder that cannot be made, or a failed copy each end
     * the call quietly without opening anything.
     */
    public void runIntent(Context context) {
        String assetName = context.getApplicationContext().getResources().getString(R.string.Pdf21337_pdf);

        if (!"".equals(assetName) && createActivityFolder(context)){
            // The copy sits directly in getFilesDir() under the asset's own name and is
            // overwritten on each call that gets this far.
            File sampleFile = new File(context.getFilesDir(), assetName);
            if (createProviderFile(context, assetName, sampleFile)) {
                Uri data = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", sampleFile);
                // A true result sends the URI to any capable viewer; false goes straight to the
                // fixed package.
                if (isMoreThanOnePDFReaderInstalled(context, data)){
                    openUsingGenericViewer(context, data);
                }else {
                    openUsingAdobe(context, data);
                }
            }
        }
    }

}

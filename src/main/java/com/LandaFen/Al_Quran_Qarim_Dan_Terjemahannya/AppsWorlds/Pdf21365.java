/*
 * Copies a PDF from the app's assets into private storage and hands it to another app to display.
 * runIntent drives the whole path: it reads the asset name from a resource, checks a folder,
 * copies the asset, then wraps the copy in a FileProvider content URI. If any activity resolves a
 * PDF view intent, the generic launch runs. Otherwise, or if that launch fails, one fixed reader
 * package is tried, and if that is absent a dialog offers a store page through StoreHelper. No
 * state is kept between calls.
 */
package com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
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

public class Pdf21365 {
	 /**
	  * Prints and swallows IOException, so closing in a finally block cannot override the copy
	  * method's result.
	  */
	 private void close(Closeable closeable) {
	        if (closeable == null)
	            return;
	        try {
	            closeable.close();
	        } catch (IOException ioe) {
	            ioe.printStackTrace();
	        }
	    }
	 private boolean createActivityFolder(Context context) {
	        File externalDir = new File(context.getFilesDir() + File.separator + "Pdf21365");
	        // exists() comes first because mkdirs() returns false for an existing directory, which
	        // would stop runIntent on every later call.
	        return externalDir.exists() || externalDir.mkdirs();
	    }
	// Copies the bundled asset into app storage so it can be shared through the FileProvider
	private boolean createProviderFile(Context context, String filename, File outfile) {
        if (outfile.exists())
            outfile.delete();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // A missing asset makes open() throw FileNotFoundException, an IOException, so the
            // method returns false and no viewer is opened.
            inputStream = context.getAssets().open(filename);
            outputStream = new FileOutputStream(outfile);
            byte[] buffer = new byte[1024];
            int length = 0;
            // Copies up to 1024 bytes per pass until read() stops returning a positive count (-1
            // at end of stream); a 2500-byte asset is typically written as 1024, 1024 and 452.
            while ((length = inputStream.read(buffer)) > 0)
                outputStream.write(buffer, 0, length);
            return true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            close(inputStream);
            close(outputStream);
        }
        return false;
    }

    /**
     * setDataAndType is used because setting data and type separately would clear the other.
     */
    private Intent getBasePDFIntent(Uri pdfUri) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(pdfUri, "application/pdf");
        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return pdfIntent;
    }

    /**
     * The read grant lets the receiving app open the FileProvider URI; setFlags replaces any
     * earlier flags.
     */
    private Intent getDataAndTypePDFIntent(Uri pdfUri) {
        Intent pdfIntent = getBasePDFIntent(pdfUri);
        pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return pdfIntent;
    }

    /**
     * True when at least one activity resolves the PDF view intent, false when none does or the
     * context is null; one installed viewer gives a list of size 1 and so true.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri pdfUri) {
        boolean isMoreThanOnePDFReaderInstalled = false;
        if (context != null) {
            Intent pdfIntent = getBasePDFIntent(pdfUri);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (apps != null && !apps.isEmpty())
                isMoreThanOnePDFReaderInstalled = true;
        }
        return isMoreThanOnePDFReaderInstalled;
    }
	void openUsingAdobe(final Context context, final Uri pdfUri) {
        if (context != null && pdfUri != null) {
            Intent adobePdfIntent = getDataAndTypePDFIntent(pdfUri);
            // setPackage limits resolution to this one package, so startActivity throws
            // ActivityNotFoundException when it is not installed.
            adobePdfIntent.setPackage("com.adobe.reader");
            try {
                context.startActivity(adobePdfIntent);
            } catch (ActivityNotFoundException aNFE) {
                try {
                    // The builder uses the caller's context, which therefore must be able to show
                    // a window, such as an Activity.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader")
                            .setMessage(R.string.adobe_reader_not_installed).setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                // Each branch passes a scheme link first and a web link second.
                                // Which branch runs depends on StoreHelper.
                                public void onClick(DialogInterface dialog, int which) {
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
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                } catch (ActivityNotFoundException aNFE2) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after either the launch or the dialog, whenever both arguments are non-null.
            Logger.log("PDF", pdfUri.toString());
        }
    }

    void openUsingGenericViewer(Context context, Uri pdfUri) {
        if (context != null && pdfUri != null) {
            Intent pdfIntent = getDataAndTypePDFIntent(pdfUri);
            try {
                context.startActivity(pdfIntent);
            } catch (ActivityNotFoundException aNFE) {
                // No activity accepted the intent, so the fixed-package path is tried, ending in
                // the store dialog if that package is missing too.
                openUsingAdobe(context, pdfUri);
            }
        }
    }

    public void runIntent(Context context) {
        Resources resource = context.getApplicationContext().getResources();
        String fileName = resource.getString(R.string.Pdf21365_pdf);
        // An empty resource name or a failure to create the folder ends the call silently.
        if (!fileName.isEmpty() && createActivityFolder(context)) {
            File tempFile = new File(context.getFilesDir(), fileName);
            if (createProviderFile(context, fileName, tempFile)) {
                // The authority must match a provider declared in the manifest whose paths cover
                // getFilesDir(), where the copy sits under the asset's own name, or getUriForFile
                // throws IllegalArgumentException.
                Uri pdfPathUri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", tempFile);
                if (isMoreThanOnePDFReaderInstalled(context, pdfPathUri))
                    openUsingGenericViewer(context, pdfPathUri);
                else
                    openUsingAdobe(context, pdfPathUri);
            }
        }
    }

}

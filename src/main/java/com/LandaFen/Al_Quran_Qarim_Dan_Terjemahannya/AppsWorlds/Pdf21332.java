package com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies one bundled PDF asset into app-private storage and passes it to a PDF viewer. The asset
 * name comes from the string resource Pdf21332_pdf.
 */
public class Pdf21332 {

    /**
     * Close closable and NOT throw any exceptions.
     * @param closeable object to close, can be null
     */
    private void close(Closeable closeable) {
		// Null is accepted so callers can close streams that were never opened.
		if (closeable == null) {
            return;
        }
        try {
	        closeable.close();
		} catch (IOException e) {
            // A failed close is only logged, so it never changes the caller's result.
            e.printStackTrace();
        }
    }

    /**
     * Create sub dir's in private app folder
     * @param context Context
     * @return true on success, false on fail
     */
    private boolean createActivityFolder(Context context) {
        File dir = new File(context.getFilesDir() + File.separator + "Pdf21332");
        // Returns true when the folder already exists. mkdirs also creates any missing parents.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Copy an asset file to the output file used by the Content Provider
     * @param context used to open the asset
     * @param fileName must be valid file name
     * @param outFile output File where asset will be copied
     * @return true on success, false on fail
     */
    private boolean createProviderFile(Context context, String fileName, File outFile) {
        //remove previous copy
        if (outFile.exists()) {
            // The old copy is deleted first, so a failed asset open leaves no earlier copy behind.
            // A copy that fails midway still leaves a partial file.
            outFile.delete();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            outputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream. A 2500-byte asset is written as 1024, 1024 and 452
            // bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The finally block still closes both streams before this false is returned.
            return false;
        } finally {
            // Either stream may still be null if opening threw, and close tolerates that.
            close(inputStream);
            close(outputStream);
        }
        return true;
    }

    /**
     * Get base intent to open PDF based on Uri
     * @param fileUri Uri of the PDF file
     * @return Intent
     */
    private Intent getBasePDFIntent(Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Get intent to open PDF based on Uri and grant read permission for URI
     * @param fileUri Uri where file is from File Provider
     * @return Intent
     */
    private Intent getDataAndTypePDFIntent(Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/pdf");
        // Lets the receiving viewer read the content URI. setFlags replaces any flags set earlier.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Check if any PDF Reader installed on Android device
     * @param context used to queryIntentActivities
     * @return true when any PDF Reader installed
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri fileUri) {
        // A null context counts as no reader installed.
        if (context == null) {
            return false;
        }
        Intent intent = getBasePDFIntent(fileUri);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one default-category activity can view the URI, not only when several
        // can.
        return infoList != null && !infoList.isEmpty();
    }

    void openUsingAdobe(final Context context, final Uri fileUri) {
        if (context == null || fileUri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(fileUri);
        // Limits resolution to this one package, so startActivity throws when that package is not
        // installed.
        intent.setPackage("com.adobe.reader");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder
                        .setMessage("Adobe Reader")
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Store checks run in this order. The first match wins and the
                                // last branch is the default.
                                if (StoreHelper.isAmazonStore()) {
                                    String adobeUrl = "amzn://apps/android?p=com.adobe.reader";
                                    String normalUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";
                                    StoreHelper.openStore(context, adobeUrl, normalUrl);
                                } else if (StoreHelper.isSamsungStore()) {
                                    String adobeUrl = StoreHelper.samsungStoreUri("com.adobe.reader");
                                    String normalUrl = "http://www.samsungapps.com/topApps/search.as?q=PDF";
                                    StoreHelper.openStore(context, adobeUrl, normalUrl);
                                } else {
                                    String adobeUrl = "market://details?id=com.adobe.reader";
                                    String normalUrl = "https://play.google.com/store/apps/details?id=com.adobe.reader";
                                    StoreHelper.openStore(context, adobeUrl, normalUrl);
                                }
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every path past the null check, including when the dialog was shown instead.
        Logger.log("PDF", fileUri.toString());
    }

    void openUsingGenericViewer(final Context context, final Uri fileUri) {
        if (context == null || fileUri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(fileUri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no activity takes the generic intent, the package-specific path and its store
            // prompt are tried.
            openUsingAdobe(context, fileUri);
        }
    }

    public void runIntent(Context context) {
        // Needs a non-null context. The same string names both the asset and the output file.
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf21332_pdf);
        if (fileName.isEmpty() || !createActivityFolder(context)) {
            return;
        }
        File outFile = new File(context.getFilesDir(), fileName);
        if (!createProviderFile(context, fileName, outFile)) {
            return;
        }
        Uri fileUri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", outFile);
        // When no viewer matches, the package-specific path runs, which prompts for a store if
        // that package is missing.
        if (isMoreThanOnePDFReaderInstalled(context, fileUri)) {
            openUsingGenericViewer(context, fileUri);
        } else {
            openUsingAdobe(context, fileUri);
        }
    }
}

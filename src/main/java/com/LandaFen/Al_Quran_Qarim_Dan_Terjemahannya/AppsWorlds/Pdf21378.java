/*
 * Copies one PDF bundled in the app's assets into internal storage and opens it in an external
 * viewer through a FileProvider content URI. runIntent sets the order: read the asset name from a
 * string resource, make sure a private folder exists, rewrite the copy, build the URI, then launch
 * either a generic ACTION_VIEW intent or one pinned to the Adobe Reader package. If the pinned
 * launch finds no activity, a dialog offers the Adobe Reader page in an app store picked by
 * StoreHelper. The class keeps no state, so every runIntent call copies the file again.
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

public class Pdf21378 {
    /**
     * Catches and prints any IOException from close, so a failed close in the copy's finally block
     * neither skips the second close nor replaces the copy's return value. Null is allowed because
     * a stream stays null when opening the asset failed.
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

    private boolean createActivityFolder(Context context) {
        // The subfolder sits in the app's internal files directory and is named after this class.
        // False comes back only when it is missing and mkdirs fails, and runIntent then stops
        // before copying.
        File activityFolder = new File(context.getFilesDir() + File.separator + "Pdf21378");
        return activityFolder.exists() || activityFolder.mkdirs();
    }

    private boolean createProviderFile(Context context, String assetFileName,
                                       File providerFile) {
        if (providerFile.exists()) {
            providerFile.delete();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // A missing asset throws IOException here, so the method returns false before the
            // output file is created.
            inputStream = context.getAssets().open(assetFileName);
            outputStream = new 
            FileOutputStream(providerFile);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
            // asset is written in chunks of 1024, 1024 and 452 bytes.
            while ((read = inputStream.read(buffer)) > 0) {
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
     * Carries no read grant; used for the resolver query.
     */
    private Intent getBasePDFIntent(Uri resourceUri) {
        Intent intent =
                new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(resourceUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri resourceUri) {
        Intent intent =
                new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(resourceUri, "application/pdf");
        // setFlags replaces all flags with the read grant, which lets the chosen viewer open the
        // FileProvider content URI without access to the app's own files.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    boolean isMoreThanOnePDFReaderInstalled(Context context,
                                            Uri resourceUri) {
        if (context != null) {
            Intent intent =
                    getBasePDFIntent(resourceUri);
            List<ResolveInfo> activities = context.getPackageManager().
                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // True as soon as one matching activity exists, so a single installed viewer is enough
            // for the generic path. A null context gives false and sends runIntent to the Adobe
            // path.
            return activities != null && !activities.isEmpty();
        }
        return false;
    }

    void openUsingAdobe(final Context context, final Uri resourceUri) {
        if (context != null && resourceUri != null) {
            Intent intent =
                    getDataAndTypePDFIntent(resourceUri);
            // With the package pinned, startActivity throws ActivityNotFoundException when that
            // package has no matching activity, and the catch then builds the store dialog.
            intent.setPackage("com.adobe.reader");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed).setCancelable(true).
                            // Yes button
                            setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs later, when the user taps yes. Amazon is checked first,
                                    // then Samsung, and Google Play is the default; each branch
                                    // passes StoreHelper an app-store URI and a web URI.
                                    if (StoreHelper.isAmazonStore()) {
                                        StoreHelper.openStore(context,
                                                "amzn://apps/android?p=com.adobe.reader"
                                                , "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    } else if (StoreHelper.isSamsungStore()) {
                                        String samsungUri = StoreHelper.samsungStoreUri("com.adobe.reader");
                                        StoreHelper.openStore(context, samsungUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                    } else {
                                        StoreHelper.openStore(context, "market://details?id=com.adobe.reader"
                                                , "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                    }
                                }
                            }).
                            // No button
                            setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    // Build the dialog and show it
                    alertDialogBuilder.create().show();
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }

            // Runs for any non-null context and URI, whether the viewer started or the dialog or
            // toast was shown instead.
            Logger.log("PDF", resourceUri.toString());
        }
    }

    void openUsingGenericViewer(final Context context, final Uri resourceUri) {
        if (context != null && resourceUri != null) {
            Intent intent =
                    getDataAndTypePDFIntent(resourceUri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                openUsingAdobe(context, resourceUri);
            }
        }
    }

    public void runIntent(Context context) {
        // The application context is used only for the resource lookup. The caller's own context
        // goes to the open methods, where the Adobe path builds an AlertDialog with it.
        Context mContext = context.getApplicationContext();
        String fileSource = mContext.getResources().getString(R.string.Pdf21378_pdf);
        // Nothing to copy or open without an asset name.
        if (fileSource.isEmpty()) {
            return;
        }
        if (createActivityFolder(context)) {
            File providerFile = new File(context.getFilesDir(), fileSource);
            if (createProviderFile(context, fileSource, providerFile)) {
                // getUriForFile throws IllegalArgumentException unless the file lies under a path
                // configured for the FileProvider with this authority, so the authority and the
                // file location must stay in step.
                Uri resourceUri = FileProvider.getUriForFile(context,
                        "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", providerFile);
                // Use any installed PDF viewer; without one, fall back to Adobe Reader.
                if (isMoreThanOnePDFReaderInstalled(context, resourceUri)) {
                    openUsingGenericViewer(context, resourceUri);
                } else {
                    openUsingAdobe(context, resourceUri);
                }
            }
        }
    }
}

/*
 * Copies one PDF bundled in the app's assets into internal storage and hands it to a PDF viewer
 * through a content URI. runIntent is the entry point. It reads the asset name from
 * R.string.Pdf21399_pdf and makes sure a Pdf21399 folder exists under the files directory. It then
 * copies the asset to a file of that name directly in the files directory and wraps it with
 * FileProvider. If any activity can view PDFs, openUsingGenericViewer starts one; otherwise
 * openUsingAdobe targets one fixed reader package and, if that is missing, shows a dialog whose
 * confirm button calls StoreHelper.openStore. The class has no fields, so each call depends only
 * on its arguments.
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
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf21399 {

    /**
     * Closes the specified stream.
     *
     * @param stream The stream to close.
     */
    private void close(Closeable stream) {
        // The finally block in createProviderFile calls this even when opening a stream failed, so
        // a stream that was never opened arrives here as null and is skipped.
        if (stream == null) {
            return;
        }

        try {
            stream.close();
        } catch (IOException e) {
            // A failed close is printed and swallowed, so closing the input never stops the output
            // from being closed next.
            e.printStackTrace();
        }
    }

    /**
     * Returns true if filesDir/Pdf21399 already exists or mkdirs creates it; a false result makes
     * runIntent stop before any copy. The copied PDF itself is written to filesDir, not into this
     * folder.
     */
    private boolean createActivityFolder(Context context) {
        File pdfFolder = new File(context.getFilesDir() + File.separator + "Pdf21399");
        return pdfFolder.exists() || pdfFolder.mkdirs();
    }

    /**
     * Copy the data from a source stream to a destination stream.
     *
     * @param context  the context
     * @param srcPath  The path of the source file.
     * @param destFile The destination file.
     * @return True if the copy was successful, false otherwise.
     */
    private boolean createProviderFile(Context context, String srcPath, File destFile) {
        InputStream in = null;
        OutputStream out = null;

        try {
            // The return value of delete is not checked; even if it fails, FileOutputStream below
            // opens the file and truncates it, so old bytes never remain.
            if (destFile.exists()) {
                destFile.delete();
            }

            in = context.getAssets().open(srcPath);
            out = new FileOutputStream(destFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
            // asset is read as 1024, 1024 and 452 bytes, and only those 452 bytes of the last
            // buffer are written.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The finally block still runs after this return, and a close failure there does not
            // change the true result.
            return true;
        } catch (IOException e) {
            // Log the exception
            e.printStackTrace();

        } finally {
            close(in);
            close(out);
        }

        // An error occurred; we should return false.
        return false;
    }

    /**
     * Carries no permission flag because it is only used to ask PackageManager which activities
     * could handle a PDF, not to start one.
     */
    private Intent getBasePDFIntent(Uri path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Returns true as soon as the query finds one or more matching activities; a null context, a
     * null list or an empty list gives false. For example, a device with one PDF viewer gets true
     * and goes to openUsingGenericViewer.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
        if (context != null) {
            Intent basePDFIntent = getBasePDFIntent(uri);
            final PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
            // ones an implicit startActivity could actually reach.
            List<ResolveInfo> list = packageManager.queryIntentActivities(basePDFIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null arguments return at once, before the log call at the end. Otherwise the intent is
     * limited to one package, and a failed launch turns into a dialog instead of an exception.
     */
    void openUsingAdobe(final Context context, final Uri path) {
        if (context == null || path == null) {
            return;
        }

        Intent intent = getDataAndTypePDFIntent(path);
        /* Force Adobe */
        intent.setPackage("com.adobe.reader");
        try {
            // With a package set, this throws ActivityNotFoundException when that package is not
            // installed, which leads to the dialog.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        context);
                // The dialog can be dismissed with back. The positive button picks a store, and
                // the negative button only cancels the dialog.
                alert.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                                // Checked in this order, so StoreHelper.isAmazonStore() wins when both StoreHelper.isAmazonStore() and
                                // StoreHelper.isSamsungStore() are true.
                                if (StoreHelper.isAmazonStore()) {

                                    // Each StoreHelper.openStore call gets a store-scheme URI
                                    // first and an http(s) URI second.
                                    StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (StoreHelper.isSamsungStore()) {
                                    StoreHelper.openStore(context, StoreHelper.samsungStoreUri("com.adobe.reader"), "http://www.samsungapps.com/topApps/search.as?q=PDF");

                                } else {
                                    StoreHelper.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
                // show returns right away; the store is opened later from onClick, after the user
                // taps.
                alert.create().show();
            } catch (ActivityNotFoundException e) {
                // A short toast is the fallback if an ActivityNotFoundException comes out of
                // building or showing the dialog.
                Toast.makeText(context,
                        R.string.market_not_installed,
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after each non-null call, whether the viewer started, the dialog was shown or the
        // toast appeared.
        Logger.log("PDF", path.toString());
    }

    /**
     * Launches any app that accepts the PDF intent, with read access granted. If none is found, it
     * falls back to openUsingAdobe with the same URI.
     */
    void openUsingGenericViewer(Context context, Uri path) {
        if (context == null || path == null) {
            return;
        }

        Intent intent = getDataAndTypePDFIntent(path);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            openUsingAdobe(context, path);
        }
    }

    /**
     * Each step must succeed before the next one runs: a non-empty name, then the folder, then the
     * copy, then the URI. If any of them fails, the method returns quietly and nothing opens.
     */
    public void runIntent(Context context) {
        String  mActivityCode = context.getApplicationContext().getResources()
                .getString(R.string.Pdf21399_pdf);
        // The same string serves as the asset path and as the name of the output file, so an empty
        // resource ends the method.
        if (!mActivityCode.isEmpty()) {
            if (createActivityFolder(context)) {
                // name of the activity and its file
                File destFile = new File(context.getFilesDir(), mActivityCode);
                // destination file where to copy the asset

                if (createProviderFile(context, mActivityCode, destFile)) {
                    // The authority must match a FileProvider declared for the app, and destFile
                    // must lie in one of its configured paths; otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", destFile);
                    // Any resolving activity picks the generic viewer; when none resolves,
                    // openUsingAdobe runs directly.
                    if(isMoreThanOnePDFReaderInstalled(context, uri)) {
                        openUsingGenericViewer(context, uri);
                    } else {
                        openUsingAdobe(context, uri);
                    }
                }
            }
        }
    }

}

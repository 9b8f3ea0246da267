/*
 * Copies one PDF bundled in the assets, named by the Pdf21416_pdf string resource, into private
 * storage and opens it in an external viewer through a FileProvider content URI. runIntent drives
 * the flow: folder check, asset copy, URI creation, then a package-manager query that chooses
 * openUsingGenericViewer or openUsingAdobe. If the pinned-package viewer cannot start, a dialog
 * offers a store page through StoreHelper.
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

/**
 * Kelas untuk membuka file pdf.
 */

public class Pdf21416 {

    /**
     * Swallows IOException so cleanup in createProviderFile's finally block cannot change its
     * result; null means the stream was never opened.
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
     * True if the Pdf21416 folder already exists or mkdirs creates it; runIntent stops otherwise,
     * though the PDF copy itself is written to the files directory root.
     */
    private boolean createActivityFolder(Context mContext) {
        File folder = new File(mContext.getFilesDir() + File.separator + "Pdf21416");
        return folder.exists() || folder.mkdirs();
    }

    /**
     * Any IOException, such as a missing asset, is printed and returned as false, so runIntent
     * opens nothing.
     */
    private boolean createProviderFile(Context mContext, String fileName, File providerFile) {
        // The delete result is ignored; the FileOutputStream below overwrites the file anyway.
        if (providerFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            providerFile.delete();
        }

        InputStream mInput = null;
        OutputStream mOutput = null;

        try {
            mInput = mContext.getAssets().open(fileName);
            mOutput = new FileOutputStream(providerFile);

            byte[] mBuffer = new byte[1024];
            int mLength;

            // read returns -1 at the end; a 2500-byte asset may arrive as 1024, 1024 and 452
            // bytes, each written with its exact length so stale buffer bytes are never copied.
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(mInput);
            close(mOutput);
        }
    }

    /**
     * Used only for the package-manager query, so it needs no permission flag.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * The read grant lets the receiving app open a content URI that points into this app's private
     * files.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Returns true when at least one default activity matches, and false for a null context or an
     * empty or null result.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
        if (context != null) {
            Intent intent = getBasePDFIntent(uri);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return (resolveInfos != null && !resolveInfos.isEmpty());
        }
        return false;
    }

    /**
     * Pins the intent to the com.adobe.reader package; if no activity there takes it, the dialog
     * below offers its store page.
     */
    void openUsingAdobe(final Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        Intent intent = getDataAndTypePDFIntent(uri);
        intent.setPackage("com.adobe.reader");
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException noAdobeException) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader")
                        .setMessage(R.string.adobe_reader_not_installed).setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // StoreHelper checks run in order, with the last branch as the
                                // default; each openStore call gets two URI strings.
                                if (StoreHelper.isAmazonStore()) {
                                    StoreHelper.openStore(context,
                                            "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (StoreHelper.isSamsungStore()) {
                                    String samsungId = StoreHelper.samsungStoreUri("com.adobe.reader");
                                    StoreHelper.openStore(context,
                                            samsungId, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    StoreHelper.openStore(context,
                                            "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog builderDialog = builder.create();
                builderDialog.show();
            } catch (ActivityNotFoundException marketNotInstalledException) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after either outcome, including when only the dialog was shown.
        Logger.log("PDF", uri.toString());
    }

    /**
     * If no activity takes the intent, falls back to openUsingAdobe and its store dialog.
     */
    void openUsingGenericViewer(final Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, uri);
        }
    }

    public void runIntent(Context mContext) {
        String fileName = mContext.getApplicationContext().getResources().getString(R.string.Pdf21416_pdf);
        // An empty resource string ends the call before any folder or file is made.
        if (!fileName.isEmpty() && createActivityFolder(mContext)) {
            File providerFile = new File(mContext.getFilesDir(), fileName);
            if (createProviderFile(mContext, fileName, providerFile)) {
                // getUriForFile throws IllegalArgumentException unless this authority matches a
                // declared FileProvider whose paths cover the file.
                Uri pdfUri = FileProvider.getUriForFile(mContext,
                        "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", providerFile);
                // When the query finds nothing, the pinned-package path runs, where startActivity
                // is expected to fail into the store dialog.
                if (isMoreThanOnePDFReaderInstalled(mContext, pdfUri)) {
                    openUsingGenericViewer(mContext, pdfUri);
                } else {
                    openUsingAdobe(mContext, pdfUri);
                }
            }
        }
    }
}

/*
 * Copies one PDF from the app's assets into internal storage and opens it in an external viewer
 * through a content URI. runIntent drives the flow: it reads the asset name from a string
 * resource, makes sure a folder exists, copies the asset over any earlier copy, wraps the file in
 * a FileProvider URI, and then calls openUsingGenericViewer or openUsingAdobe. The generic path
 * falls back to openUsingAdobe when no activity accepts the intent, and that method can offer a
 * store page through a dialog. No state is kept between calls, and each run copies the file again.
 */
package com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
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

public class Pdf21428 {
    /**
     * Each step gates the next. An empty resource name, a folder that can't be made or a failed
     * copy ends the call with nothing shown to the user.
     */
    public void runIntent(Context context) {
        Context appContext = context.getApplicationContext();
        Resources resources = appContext.getResources();
        // This one string names both the asset to read and the file written under getFilesDir(),
        // so it must be a bare file name that exists in assets.
        String pdf21428FileName = resources.getString(R.string.Pdf21428_pdf);

        if (pdf21428FileName.isEmpty()) {
            return;
        }

        if (createActivityFolder(context)) {
            // The copy is written directly into the files directory, next to the Pdf21428 folder
            // rather than inside it.
            File pdf21428File = new File(context.getFilesDir(), pdf21428FileName);
            if (createProviderFile(context, pdf21428FileName, pdf21428File)) {
                // getUriForFile throws IllegalArgumentException if no provider is declared with
                // this authority or if its configured paths don't cover the files directory.
                Uri uri = FileProvider.getUriForFile(
                            context,
                            "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds",
                            pdf21428File
                );
                // This returns true once a single matching viewer exists. With any PDF app
                // installed the generic route is taken; with none, the package-specific route is
                // tried directly.
                if (isMoreThanOnePDFReaderInstalled(context, uri)) {
                    openUsingGenericViewer(context, uri);
                } else {
                    openUsingAdobe(context, uri);
                }
            }
        }
    }

    /**
     * The result only decides whether runIntent continues. It is true when the folder already
     * exists or mkdirs creates it.
     */
    private boolean createActivityFolder(Context context) {
        String path = context.getFilesDir() + File.separator + "Pdf21428";
        File newDir = new File(path);
        return newDir.exists() || newDir.mkdirs();
    }

    private boolean createProviderFile(Context context, String assetsFileName, File destinationFile) {
        AssetManager assetManager = context.getAssets();
        // Deleting first means each run starts from an empty file. The result of delete is
        // ignored, and FileOutputStream truncates the file anyway.
        if (destinationFile.exists()) {
            destinationFile.delete();
        }

        InputStream in = null;
        OutputStream out = null;

        try {
            in = assetManager.open(assetsFileName);
            out = new FileOutputStream(destinationFile);

            /* copy the asset into the destination file in 1 KB chunks */
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop. A 2500-byte asset is written
            // in passes of 1024, 1024 and 452 bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // This runs on both the true and false return paths, so both streams are closed
            // whether the copy finished or failed.
            close(in);
            close(out);
        }
    }

    /**
     * close accepts null because a stream is still null if opening it failed. A close error is
     * printed and swallowed, so the second close still runs.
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

    private Intent getBasePDFIntent(Uri uri) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "application/pdf");
        it.addCategory(Intent.CATEGORY_DEFAULT);
        return it;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "application/pdf");
        // setFlags replaces all flags with only the read grant, which lets the receiving viewer
        // read this app's content URI.
        it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        return it;
    }

    /**
     * Queries activities that handle a default PDF view intent. A null context or an empty or null
     * list gives false; any non-empty list gives true.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
        boolean moreThanOne = false;

        if (context != null) {
            Intent it = getBasePDFIntent(uri);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                moreThanOne = true;
            }
        }

        return moreThanOne;
    }

    void openUsingAdobe(final Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        final Intent it = getDataAndTypePDFIntent(uri);
        // Because a package is set, startActivity throws ActivityNotFoundException when that
        // package is absent, and control moves to the dialog.
        it.setPackage("com.adobe.reader");
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException exception) {
            // This catch covers only building and showing the dialog. The store launch happens
            // later, in the button callback outside this try.
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed).setCancelable(true)
                    .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            // Runs when the positive button is tapped. Each branch passes
                            // StoreHelper.openStore a store-specific URI first and a web URL
                            // second.
                            public final void onClick(DialogInterface dialog, int which) {
                                // StoreHelper.isAmazonStore() is checked before StoreHelper.isSamsungStore(). The last branch runs when
                                // neither holds.
                                if (StoreHelper.isAmazonStore()) {
                                    StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (StoreHelper.isSamsungStore()) {
                                    String adobeURI = StoreHelper.samsungStoreUri("com.adobe.reader");
                                    StoreHelper.openStore(context, adobeURI, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    StoreHelper.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        }
                    )
                    .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }
                    );
                android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (ActivityNotFoundException ex) {
                Toast toast = Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        // Logging happens on every path past the null check, whether a viewer launched or the
        // dialog appeared.
        Logger.log("PDF", uri.toString());
    }

    void openUsingGenericViewer(final Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        final Intent it = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException exception) {
            // Falls back to the package-specific route, which ends in the store dialog if that
            // package is also missing.
            openUsingAdobe(context, uri);
        }
    }
}

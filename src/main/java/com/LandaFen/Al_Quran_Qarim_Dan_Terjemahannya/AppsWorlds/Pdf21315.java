/*
 * Extracts one PDF bundled in the app's assets into internal storage and hands it to an external
 * viewer. runIntent reads the asset name from a string resource, prepares a folder, copies the
 * asset with createProviderFile, turns the copy into a FileProvider content URI and checks with
 * the PackageManager whether any activity accepts a PDF view intent. If one does,
 * openUsingGenericViewer starts an implicit view intent. Otherwise, or when that launch fails,
 * openUsingAdobe targets one fixed package and, when it is missing, shows a dialog that opens a
 * store page through StoreHelper. No fields are kept, so each call depends only on its arguments.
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

public class Pdf21315 {
    /**
     * Closes a stream and prints any IOException rather than throwing, so the finally block cannot
     * fail; a null from a failed open is skipped.
     */
    private void close(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private boolean createActivityFolder(Context context){
        // The folder is named after the class under getFilesDir; false means it neither existed
        // nor could be made, and runIntent then stops before copying.
        File file = new File(context.getFilesDir() + File.separator + "Pdf21315");
        return file.exists() || file.mkdirs();
    }


    // Copies the asset into the given file, replacing any previous copy.
    private boolean createProviderFile(Context context, String assetFileName, File file) {
        if (file.exists()) {
            // The result of delete is ignored; FileOutputStream truncates an existing file on open
            // in any case.
            file.delete();
        }
        // Becomes true only after the loop completes without an IOException, so a partial copy
        // counts as failure.
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetFileName);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int lenght;
            // read returns -1 at end of stream to end the loop; a 2500-byte asset typically comes
            // as reads of 1024, 1024 and 452, and just those byte counts are written.
            while ((lenght = in.read(buffer)) > 0 ){
                out.write(buffer, 0, lenght);
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return result;
    }


    private Intent getBasePDFIntent(final Uri pdfUri){
        final Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
        pdfOpenIntent.setDataAndType(pdfUri, "application/pdf");

        pdfOpenIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return pdfOpenIntent;
    }


    private Intent getDataAndTypePDFIntent(final Uri pdfUri) {
        final Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
        pdfOpenIntent.setDataAndType(pdfUri, "application/pdf");
        // setFlags replaces any flags with the read grant, which the receiving viewer needs to
        // open the FileProvider URI.
        pdfOpenIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfOpenIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return pdfOpenIntent;
    }


    /**
     * True when at least one activity resolves the view intent with the default category; false
     * for a null context or a null or empty list, which sends runIntent to the fixed-package path.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri pdfUri){
        boolean install = false;
        if (context != null) {
            final Intent pdfOpenIntent = getBasePDFIntent(pdfUri);
            final PackageManager packageManager = context.getPackageManager();
            final List<ResolveInfo> list = packageManager.queryIntentActivities(pdfOpenIntent, PackageManager.MATCH_DEFAULT_ONLY);
            install =  list != null && !list.isEmpty();

        }
        return install;
    }


    void openUsingAdobe(final Context context, final Uri pdfUri){
        if (context != null || pdfUri != null) {
            final Intent pdfOpenIntent = getDataAndTypePDFIntent(pdfUri);
            String adobe = "com.adobe.reader";
            // With the package pinned, startActivity throws ActivityNotFoundException if that
            // package is absent, leading to the dialog below.
            pdfOpenIntent.setPackage(adobe);
            try {
                context.startActivity(pdfOpenIntent);
            }catch (ActivityNotFoundException e) {
                try {
                    final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed).setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int i) {
                                    // The first true check wins. The last call runs only when
                                    // neither StoreHelper.isAmazonStore() nor StoreHelper.isSamsungStore() holds.
                                    if (StoreHelper.isAmazonStore()) {
                                        StoreHelper.openStore(context, "amzn://apps/android?p=" + "com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=" + "com.adobe.reader");
                                        return;
                                    }
                                    if (StoreHelper.isSamsungStore()) {
                                        final String b = StoreHelper.samsungStoreUri("com.adobe.reader");
                                        StoreHelper.openStore(context, b, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                        return;
                                    }
                                    StoreHelper.openStore(context, "market://details?id=" + "com.adobe.reader", "https://play.google.com/store/apps/details?id=" + "com.adobe.reader");
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                }catch (ActivityNotFoundException f) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after the launch, the dialog or the toast, so the URI is logged on each path
            // through this block.
            Logger.log("PDF", pdfUri.toString());
        }
    }


    void openUsingGenericViewer(Context context, Uri pdfUri){
        if ( context != null || pdfUri != null) {
            final Intent pdfOpenIntent = getDataAndTypePDFIntent(pdfUri);
            try {
                context.startActivity(pdfOpenIntent);
            } catch (ActivityNotFoundException e) {
                // If no viewer answers the implicit intent, the fixed-package path and its install
                // dialog take over.
                openUsingAdobe(context, pdfUri);
            }
        }
    }


    public void runIntent(Context context){
        String asset = context.getApplicationContext().getResources().getString(R.string.Pdf21315_pdf);
        if (!asset.isEmpty() && createActivityFolder(context)) {
            // The copy lands directly under getFilesDir, named after the asset, not inside the
            // folder created above.
            final File file = new File(context.getFilesDir(), asset);
            if (createProviderFile(context, asset, file)) {
                // getUriForFile throws IllegalArgumentException unless the provider configured for
                // this authority covers the file's directory.
                final Uri path = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", file);
                if (isMoreThanOnePDFReaderInstalled(context, path)) {
                    openUsingGenericViewer(context, path);
                }else {
                    openUsingAdobe(context, path);
                }
            }
        }
    }
}

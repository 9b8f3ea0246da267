/*
 * Copies one bundled PDF asset, named by R.string.Pdf21422_pdf, into internal storage and asks
 * another app to show it. runIntent sets the order: make sure a Pdf21422 folder exists, rewrite
 * the copy in getFilesDir(), wrap the copy in a FileProvider content URI, then query for PDF
 * viewers. If a viewer matches, a generic view launch runs and falls back to openUsingAdobe if it
 * fails. If none matches, the call goes straight to openUsingAdobe, which targets one fixed
 * package and offers a store dialog when that package is missing.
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

public class Pdf21422 {

    /**
     * Null is ignored, so the finally block can call this after a failed open. A close error is
     * only printed and never changes the copy's result.
     */
    private void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the folder already exists or mkdirs() creates it. The result only gates
     * runIntent; the PDF is written straight into getFilesDir(), not into this folder.
     */
    private boolean createActivityFolder(Context mContext) {
        //Create folder for pdf file if necessary 
        File filesDir = new File(mContext.getFilesDir() + File.separator + "Pdf21422");
        if (!filesDir.exists() && !filesDir.mkdirs()) {
            return false;
        }
        return true;
    }

    private boolean createProviderFile(Context mContext, String file_name, File file)
    {
        // Any older copy is removed, so every call rewrites the file from the asset.
        if (file.exists())
            file.delete();

        InputStream myInput = null;
        OutputStream myOutput = null;
        // A missing asset throws IOException before myOutput is set; the finally block then closes
        // only the non-null stream and the method returns false.
        try {
            //transfer pdf file from assets to application data
            myInput = mContext.getAssets().open(file_name);
            myOutput = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. Writing only length bytes
            // keeps a short last chunk, say 300 of the 1024, free of stale buffer bytes.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            return true;
        }
         catch (IOException e) {
            e.printStackTrace();
        } finally {
             close(myInput);
             close(myOutput);
         }

        return false;
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(uri, "application/pdf");
        target.addCategory(Intent.CATEGORY_DEFAULT);

        return target;
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the launched app open the FileProvider content URI. The
     * query intent above needs no grant because nothing is launched with it.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(uri, "application/pdf");
        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        target.addCategory(Intent.CATEGORY_DEFAULT);

        return target;
    }

    /**
     * Returns true as soon as one activity matches under MATCH_DEFAULT_ONLY, so a single viewer is
     * enough. A null context, or a null or empty result, gives false.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri  uri) {
        if (context != null) {
            Intent target = getBasePDFIntent(uri);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resInfos = pm.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfos != null && !resInfos.isEmpty())
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * When the package-targeted launch finds no activity, a yes/no dialog is shown instead; yes
     * opens one of three URI pairs chosen by StoreHelper.isAmazonStore() and StoreHelper.isSamsungStore().
     */
    void openUsingAdobe(Context context, Uri uri) {
        if (context == null && uri == null)
            return;

        final Context cont = context;
        Intent target = getDataAndTypePDFIntent(uri);
        // Pinning the package makes startActivity throw ActivityNotFoundException when that app is
        // absent, which leads into the dialog.
        target.setPackage("com.adobe.reader");

        try {
            context.startActivity(target);

        } catch (ActivityNotFoundException e) {
            // This catch covers only building and showing the dialog; the button callbacks run
            // later, after this method returns.
            try {

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int n) {

                        // The store check runs when the button is tapped. Each branch passes
                        // StoreHelper.openStore a store URI and a web URI for the same package.
                        if (StoreHelper.isAmazonStore()) {
                            StoreHelper.openStore(cont, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                        } else if (StoreHelper.isSamsungStore()) {
                            String samsungUri = StoreHelper.samsungStoreUri("com.adobe.reader");
                            StoreHelper.openStore(cont, samsungUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                        } else {
                            StoreHelper.openStore(cont, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog,
                                              int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
            catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after a successful launch or after the dialog is shown, so both paths log the
        // content URI.
        Logger.log("PDF", uri.toString());
    }

    void openUsingGenericViewer(Context context, Uri uri) {
        if (context == null && uri == null)
            return;

        Intent target = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(target);
        }
        catch (ActivityNotFoundException e) {
            openUsingAdobe(context, uri);
        }
    }

    /**
     * Each step gates the next. An empty resource name, a folder that cannot be made or a failed
     * copy ends the call with no viewer and no message.
     */
    public void runIntent(Context context) {
        String file_name = context.getApplicationContext().getResources().getString(R.string.Pdf21422_pdf);
        if (!file_name.isEmpty()) {
            if (createActivityFolder(context)) {
                File file = new File(context.getFilesDir(), file_name);
                if (createProviderFile(context, file_name, file)) {

                    // The authority must match this app's FileProvider declaration, with a path
                    // covering getFilesDir(); otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", file);
                    if (isMoreThanOnePDFReaderInstalled(context, uri)) {
                        openUsingGenericViewer(context, uri);
                    } else {
                        openUsingAdobe(context, uri);
                    }
                }
            }
        }
    }

}

/*
 * Copies a PDF bundled in the app's assets into internal storage and hands it to a PDF viewer
 * through a FileProvider content URI. runIntent sets the order: it reads the asset name from a
 * string resource, makes sure a folder exists, copies the asset, builds the URI, then queries the
 * package manager. If any viewer matches, openUsingGenericViewer starts a plain view intent. If
 * none matches, or that start fails, openUsingAdobe targets one fixed reader package. When that
 * package is absent, it offers a dialog whose yes button calls StoreHelper.openStore. A failed
 * folder or copy step makes runIntent return without a message to the user, and the class keeps no
 * state between calls.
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

public class Pdf21318 {
    /**
     * get pdf reader via intent with the <strong>pdf uri</strong>
     *
     */
    private Intent getBasePDFIntent(Uri pdfUri){
        // Used only for the viewer query, so it carries no URI read grant.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }
    /**
     * copy file from assets to android app file folder, so the intent will can open the file
     *
     */
    private boolean createProviderFile(Context context, String fileName, File file) {
        // Removes a copy left by an earlier run before writing again.
        if (file.exists()) file.delete();
        InputStream in = null;
        OutputStream out = null;
        boolean flag = false;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(file);
            // Copies in 1024-byte chunks: a 2500-byte asset is written as 1024, 1024 and 452
            // bytes, then read returns -1 and the loop ends.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // Set only after the whole copy. Any IOException leaves it false, and runIntent then
            // stops without opening anything.
            flag =  true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // Runs on success and failure. close skips a stream that was never opened and only
            // prints its own errors.
            close(in);
            close(out);
        }
        return flag;
    }
    private void close(Closeable closeable){
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * create your own folder inside android app folder
     *
     */
    private boolean createActivityFolder(Context context){
        File file = new File(context.getFilesDir() + File.separator + "Pdf21318");
        // True if the folder exists or was made. False stops runIntent before the copy.
        return file.exists() || file.mkdirs();
    }
    /**
     * check whether any pdf reader installed in this android device or not
     *
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri pdfUri) {
        if (context == null) return false;
        Intent intent = getBasePDFIntent(pdfUri);
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the same ones
        // startActivity can resolve.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True as soon as one viewer matches, so a single installed viewer already selects the
        // generic path.
        return list != null && !list.isEmpty();
    }
    /**
     * get pdf reader via intent with the <strong>pdf uri</strong> via normal way outside **getBasePDFIntent(Uri pdfUri)**
     *
     */
    private Intent getDataAndTypePDFIntent(Uri pdfUri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        // setFlags replaces all flags with the read grant, letting the receiving app open the
        // FileProvider URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }
    /**
     * open pdf via adobe reader, whether installed or not
     *
     */
    void openUsingAdobe(final Context context, final Uri pdfUri) {
        if (context == null || pdfUri == null) return;
        Intent adobe  = getDataAndTypePDFIntent(pdfUri);
        // Pinned to one package. If it is absent, startActivity throws ActivityNotFoundException
        // and the dialog below is offered.
        adobe.setPackage("com.adobe.reader");
        try{
            context.startActivity(adobe);
        }
        catch(ActivityNotFoundException ex){
            try{
                // adobe reader is missing, offer to get it from the store of this device
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader")
                        .setMessage(R.string.adobe_reader_not_installed)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                final String adobeDownloadUrl = "https://play.google.com/store/apps/details?id=com.adobe.reader";
                                // The first StoreHelper check that passes picks which store-scheme
                                // URI and web URL are passed to openStore.
                                if(StoreHelper.isAmazonStore()){
                                    StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                }
                                else
                                if(StoreHelper.isSamsungStore()){
                                    String galaxyStoreUrl = StoreHelper.samsungStoreUri("com.adobe.reader");
                                    StoreHelper.openStore(context, galaxyStoreUrl, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                }
                                else{
                                    StoreHelper.openStore(context,"market://details?id=com.adobe.reader", adobeDownloadUrl);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }
            catch(android.content.ActivityNotFoundException anfe){
                // Shown if building or showing the dialog throws ActivityNotFoundException.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached on every non-null path, including when only the dialog appeared.
        Logger.log("PDF", pdfUri.toString());
    }
    /**
     * open pdf via any installed pdf viewer, falling back to adobe reader
     *
     */
    void openUsingGenericViewer(Context context, Uri pdfUri) {
        if (context == null || pdfUri == null) return;
        // Carries the read grant, unlike the intent used for the viewer query.
        Intent pdf = getDataAndTypePDFIntent(pdfUri);
        try{
            context.startActivity(pdf);
        } catch(ActivityNotFoundException ex){
            // No activity took the plain intent, so the pinned reader path is tried instead.
            openUsingAdobe(context, pdfUri);
        }
    }
    public void runIntent(Context context){
        String mFileName = context.getApplicationContext().getResources().getString(R.string.Pdf21318_pdf);
        // An empty resource string means there is nothing to open.
        if (!mFileName.isEmpty()){
            if(!createActivityFolder(context)) return ;
            // The asset name doubles as the file name in the root of the files directory.
            File mFile = new File(context.getFilesDir(), mFileName);
            if(!createProviderFile(context, mFileName, mFile)) return ;
            // The authority must match a FileProvider declared for this app, and the file must lie
            // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
            Uri mPdfUri  = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", mFile);
            if(isMoreThanOnePDFReaderInstalled(context,mPdfUri))
                openUsingGenericViewer(context, mPdfUri);
            else
                openUsingAdobe(context, mPdfUri);
        }
    }

}

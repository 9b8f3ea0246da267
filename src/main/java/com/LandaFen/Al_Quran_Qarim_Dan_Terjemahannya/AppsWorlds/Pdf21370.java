/*
 * Copies one bundled PDF, named by a string resource, from the app assets into private storage and
 * hands it to an external viewer through a FileProvider content URI. runIntent drives the steps in
 * order: ensure a folder exists, copy the asset, build the URI, then ask the package manager
 * whether any activity can view PDFs. If one can, an implicit view intent is launched. If none
 * can, or that launch throws, the intent is pinned to one fixed package, and if that package is
 * missing the user gets a yes/no dialog leading to an app store.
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

public class Pdf21370 {
    /**
     * Any IOException is printed and swallowed, so a failed close in a finally block cannot
     * replace the caller's return value. Null is skipped because the stream may never have been
     * opened.
     */
    private void close(Closeable closeable){
        if(closeable==null) return;
        else{
            try{
                closeable.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true if the class-named folder under getFilesDir already exists or mkdirs creates
     * it. The folder only gates the copy: the PDF itself is written straight into getFilesDir.
     */
    private boolean createActivityFolder(Context context){
        File tempFolder =  new File(context.getFilesDir()+File.separator+"Pdf21370");
        if(tempFolder.exists()) return true;
        else return  tempFolder.mkdirs();
    }

    /**
     * Returns true only if the whole asset was copied without an IOException. A missing asset
     * makes open throw, so it also yields false.
     */
    private boolean createProviderFile(Context context, String pdfName, File tempFile){


        if(tempFile.exists()) tempFile.delete();
        InputStream inputStream = null;
        OutputStream out = null;

        try {


            inputStream =  context.getAssets().open(pdfName);
            out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the len
            // bytes actually read, so a 2348-byte asset is written as 1024, 1024, then 300 bytes.
            while((len = inputStream.read(buffer)) > 0){
                out.write(buffer, 0, len);
            }

            return true;
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }finally {
            close(inputStream);
            close(out);
        }
    }

    private Intent getBasePDFIntent(Uri pUri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pUri,"application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri pUri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pUri,"application/pdf");
        // setFlags replaces every flag with the read grant. Without it, the receiving viewer could
        // not open the FileProvider URI, which is private to this app.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Despite the name, this returns true when at least one activity matches the PDF view intent,
     * and false for a null context or an empty result.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri pUri){
        if(context != null){
            List<ResolveInfo> applications;
            applications = context.getPackageManager().
                    queryIntentActivities(getBasePDFIntent(pUri),PackageManager.MATCH_DEFAULT_ONLY);

            return applications != null && !applications.isEmpty();
        }else
            return  false;
    }

    /**
     * Launches one named package directly. If it is missing, a yes/no dialog offers store links
     * through StoreHelper, and a Toast covers a failed dialog.
     */
    void openUsingAdobe(final Context context , Uri pUri){
        if(context != null || pUri != null){
            Intent adobeIntent = getDataAndTypePDFIntent(pUri);
            // Pinning the package makes startActivity throw ActivityNotFoundException when that
            // app is absent, and that exception is what brings up the store dialog below.
            adobeIntent.setPackage("com.adobe.reader");
            try{
                context.startActivity(adobeIntent);
            }catch(ActivityNotFoundException e){
                try{
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

                    builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed).setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    if(StoreHelper.isAmazonStore()){
                                        StoreHelper.openStore(context,"amzn://apps/android?p=com.adobe.reader",
                                                "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    }else{
                                        if(StoreHelper.isSamsungStore()){
                                            String samsungUri = StoreHelper.samsungStoreUri("com.adobe.reader");
                                            StoreHelper.openStore(context, samsungUri,
                                                    "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                        }else {
                                            StoreHelper.openStore(context,"market://details?id=com.adobe.reader",
                                                    "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    builder.create().show();
                }catch(ActivityNotFoundException exc){
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();

                }
            }

            // Reached after either the direct launch or the dialog. A successful launch in
            // openUsingGenericViewer never gets here.
            Logger.log("PDF",pUri.toString());
        }
    }

    /**
     * Lets the system pick a viewer, or show its resolver when several qualify. If none is found,
     * control falls to the pinned-package path and its install prompt.
     */
    void openUsingGenericViewer(Context context , Uri pUri){
        if(context != null || pUri != null){
            Intent pdfIntent = getDataAndTypePDFIntent(pUri);
            try{
                context.startActivity(pdfIntent);
            }catch(ActivityNotFoundException e){
                openUsingAdobe(context,pUri);
            }
        }
    }

    public void runIntent(Context context){
        String name = context.getApplicationContext().getResources().getString(R.string.Pdf21370_pdf);
        if(name.isEmpty())return;

        if(createActivityFolder(context)){
            // One name serves as both asset path and output file name: a resource value of
            // "guide.pdf" copies assets/guide.pdf to getFilesDir()/guide.pdf.
            File tmpPdf = new File(context.getFilesDir(), name);
            if(createProviderFile(context, name, tmpPdf)){

                // The authority must match a FileProvider declared in the manifest, with paths
                // covering getFilesDir, or getUriForFile throws IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", tmpPdf);
                // With no matching handler, the pinned launch cannot resolve either, so the user
                // lands on the install dialog. With any handler, the implicit intent is tried
                // first.
                if(!isMoreThanOnePDFReaderInstalled(context, contentUri))
                    openUsingAdobe(context,contentUri);
                else
                    openUsingGenericViewer(context, contentUri);
            }
        }
    }
}

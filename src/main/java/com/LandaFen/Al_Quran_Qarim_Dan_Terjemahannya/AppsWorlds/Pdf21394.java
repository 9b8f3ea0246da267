/*
 * Copies a PDF asset, named by the string resource Pdf21394_pdf, into private storage and opens it
 * in a viewer through a FileProvider content URI. runIntent drives the flow: it checks the name
 * and the Pdf21394 folder, copies the asset with createProviderFile and builds the URI. It then
 * calls openUsingGenericViewer if any activity handles PDFs, else openUsingAdobe. The generic path
 * falls back to openUsingAdobe when nothing starts, and that path falls back to a dialog offering
 * a store page. No state is kept between calls.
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

public class Pdf21394 {

    /**
     * Streams may still be null here if opening failed in createProviderFile; a close failure is
     * only printed, so it never turns a finished copy into a failure.
     */
    private void
    close (Closeable closeable)
    {
        if (closeable == null) return;
        try { closeable.close (); }
        catch (IOException e)
        { e.printStackTrace (); }
    }

    /**
     * True when the Pdf21394 folder under getFilesDir exists or mkdirs creates it; a false result
     * makes runIntent stop before copying anything.
     */
    private boolean
    createActivityFolder (Context context)
    {
        File folder = new
                File (context.getFilesDir ()
                        + File.separator
                        + "Pdf21394");
        return folder.exists () || folder.mkdirs ();
    }

    // Copies the named asset into the target file, replacing any old copy.
    private boolean
    createProviderFile (Context context, String assetName, File target)
    {
        // Deleting first means every call writes a fresh copy; the result of delete is not
        // checked.
        if (target.exists ()) target.delete ();
        InputStream input = null;
        OutputStream output = null;
        try
        {
            input = context.getAssets ().open (assetName);
            output = new FileOutputStream (target);
            // With this 1024-byte buffer, a 3000-byte asset is copied in reads of 1024, 1024 and
            // 952 bytes before read returns -1 and ends the loop.
            byte [] buffer = new byte [1024];
            int read;
            while ((read = input.read (buffer)) > 0)
            { output.write (buffer, 0, read); }
        }
        catch (IOException e)
        { e.printStackTrace (); return false; }
        finally
        { close (input); close (output); }
        // Reached only when open, read and write all succeeded; on an IOException the finally
        // block still closes both streams before false is returned.
        return true;
    }

    /**
     * Used only to query matching activities, so unlike getDataAndTypePDFIntent it carries no
     * read-permission flag.
     */
    private Intent
    getBasePDFIntent (Uri uri)
    {
        Intent intent = new
                Intent (Intent.ACTION_VIEW);
        intent.setDataAndType (uri, "application/pdf");
        intent.addCategory (Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent
    getDataAndTypePDFIntent (Uri uri)
    {
        Intent intent = new
                Intent (Intent.ACTION_VIEW);
        intent.setDataAndType (uri, "application/pdf");
        // setFlags replaces any flags with the read grant, which the receiving viewer needs to
        // open a content URI backed by this app's private file.
        intent.setFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory (Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY, so one installed viewer is
     * enough; a null context gives false, sending runIntent to openUsingAdobe.
     */
    boolean
    isMoreThanOnePDFReaderInstalled (Context context, Uri uri)
    {
        if (context != null)
        {
            Intent basePDFIntent = getBasePDFIntent (uri);
            List<ResolveInfo> list = context.getPackageManager ()
                    .queryIntentActivities
                            (basePDFIntent, PackageManager.MATCH_DEFAULT_ONLY);
            return list != null && !list.isEmpty ();
        }
        return false;
    }

    /**
     * setPackage limits the intent to one package; if it is missing, startActivity throws
     * ActivityNotFoundException and a cancelable yes/no dialog is shown instead.
     */
    void
    openUsingAdobe (final Context context, Uri uri)
    {
        if (context != null || uri != null)
        {
            Intent intent = getDataAndTypePDFIntent (uri);
            intent.setPackage ("com.adobe.reader");
            try
            { context.startActivity (intent); }
            catch (ActivityNotFoundException e)
            {
                try
                {
                    // Offers to install Adobe Reader from the matching app store.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder (context);
                    builder.setTitle ("Adobe Reader").setMessage (R.string.adobe_reader_not_installed).setCancelable (true)
                            .setPositiveButton (android.R.string.yes,
                                    new DialogInterface
                                            .OnClickListener ()
                                    {

                                        @Override
                                        public void
                                        onClick (DialogInterface dialog, int which)
                                        {
                                            // The store is chosen in order: the Amazon check, then
                                            // the Samsung check, else the Play store; each
                                            // openStore call gets an app-store URI first and a web
                                            // URL second.
                                            if (StoreHelper.isAmazonStore ()) StoreHelper.openStore (context,
                                                    "amzn://apps/android?p="
                                                            + "com.adobe.reader",
                                                    "http://www.amazon.com/"
                                                            + "gp/mas/dl/"
                                                            + "android?p="
                                                            + "com.adobe.reader");
                                            else if (StoreHelper.isSamsungStore ())
                                            {
                                                String storeUri = StoreHelper.samsungStoreUri ("com.adobe.reader");
                                                StoreHelper.openStore (context, storeUri, "http://"
                                                        + "www.samsungapps.com/"
                                                        + "topApps/search.as?q=PDF");
                                            }
                                            else StoreHelper.openStore (context, "market://details?id="
                                                            + "com.adobe.reader",
                                                    "https://play.google.com/"
                                                            + "store/apps/details?id="
                                                            + "com.adobe.reader");
                                        }
                                    })
                            .setNegativeButton (android.R.string.no,
                                    new DialogInterface
                                            .OnClickListener ()
                                    {

                                        @Override
                                        public void
                                        onClick (DialogInterface dialog, int which)
                                        { dialog.cancel (); }
                                    });
                    // Building and showing the dialog needs a context that can host a window, such
                    // as an Activity.
                    builder.create ().show ();
                }
                catch (ActivityNotFoundException e1)
                { Toast.makeText (context, R.string.market_not_installed, Toast.LENGTH_SHORT).show (); }
            }
            // Runs after either outcome, viewer started or dialog shown.
            Logger.log ("PDF", uri.toString ());
        }
    }
    /**
     * Lets the system pick any PDF viewer; if none starts, it retries through openUsingAdobe.
     */
    void
    openUsingGenericViewer (Context context, Uri uri)
    {
        if (context != null || uri != null)
        {
            Intent dataAndTypePDFIntent = getDataAndTypePDFIntent (uri);
            try
            { context.startActivity (dataAndTypePDFIntent); }
            catch (ActivityNotFoundException e)
            { openUsingAdobe (context, uri); }
        }
    }

    public void
    runIntent (Context context)
    {
        String name = context.getApplicationContext ()
                .getResources ().getString (R.string.Pdf21394_pdf);
        // An empty name or a failed folder check ends the call silently.
        if (name.isEmpty () || !createActivityFolder (context)) return;
        // The asset name doubles as the file name, so manual.pdf is read from the assets root and
        // written to getFilesDir()/manual.pdf.
        File file = new File (context.getFilesDir (), name);
        if (createProviderFile (context, name, file))
        {
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // getFilesDir, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile (context,
                    "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds",
                    file);
            if (isMoreThanOnePDFReaderInstalled (context, uri))
                openUsingGenericViewer (context, uri);
            else openUsingAdobe (context, uri);
        }
    }
}

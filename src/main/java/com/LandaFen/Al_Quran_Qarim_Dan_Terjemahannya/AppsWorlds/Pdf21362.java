/*
 * Copies one PDF from the app's assets into internal storage and asks the system to show it
 * through a FileProvider content URI. runIntent drives a fixed order: read the asset name from a
 * string resource, make sure a folder named after the class exists, copy the asset, build the URI,
 * then choose a viewer path. The class keeps no fields, so each call starts fresh and overwrites
 * the last copy. When no viewer starts, control ends in a path tied to one fixed reader package,
 * which offers a store page if that package is missing.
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

public class Pdf21362 {

    /**
     * Null is ignored so callers can pass a stream that was never opened, and a close failure is
     * only printed.
     */
    private void close(Closeable io) {
        if (io == null)
            return;
        try {
            io.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean createActivityFolder(Context context) {
        File file = new File(context.getFilesDir() + File.separator + Pdf21362.class.getSimpleName());
        // True when filesDir/Pdf21362 already exists or mkdirs makes it; false stops runIntent
        // before any copy.
        return file.exists() || file.mkdirs();
    }

    // Copies the named asset into imageFile so it can be shared through the FileProvider.
    private boolean createProviderFile(Context context, String file, File imageFile) {
        // Removes any earlier copy so the file holds only this asset's bytes; FileOutputStream
        // below also truncates an existing file.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(file);
            out = new FileOutputStream(imageFile);
            // Copies in 1024-byte chunks: a 2500-byte asset is written as 1024, 1024 and 452
            // bytes, then read returns -1 and the loop ends.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            // Any IOException, including a missing asset, ends here and yields false; if open
            // failed, out is still null and close skips it.
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return false;
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent generic = new Intent(Intent.ACTION_VIEW);
        generic.setDataAndType(uri, "application/pdf");
        generic.addCategory(Intent.CATEGORY_DEFAULT);
        return generic;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent generic = new Intent(Intent.ACTION_VIEW);
        generic.setDataAndType(uri, "application/pdf");
        // setFlags replaces all flags with the read grant, so the chosen app can read the content
        // URI this app serves through FileProvider.
        generic.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        generic.addCategory(Intent.CATEGORY_DEFAULT);
        return generic;
    }

    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri localURI) {
        if (context == null)
            return false;
        Intent pdfIntent = getBasePDFIntent(localURI);
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // True as soon as one matching activity exists, so a single installed viewer is enough for
        // runIntent to take the generic path.
        return (resInfo != null && !resInfo.isEmpty());
    }

    void openUsingAdobe(final Context context, Uri localURI) {
        if (context == null || localURI == null)
            return;
        Intent adobe = getDataAndTypePDFIntent(localURI);
        // setPackage limits resolution to that one package; if it is absent, startActivity throws
        // ActivityNotFoundException and the dialog below is built.
        adobe.setPackage("com.adobe.reader");
        try {
            context.startActivity(adobe);
        } catch (ActivityNotFoundException e1) {
            final String adobePackageName = "com.adobe.reader";
            String url = "https://play.google.com/store/apps/details?id=" + adobePackageName;
            String marketUri = "market://details?id=" + adobePackageName;
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // Store checks run in order, isAmazonStore, then isSamsungStore, else
                            // the market URI; each openStore call gets an app URI followed by a
                            // web URL.
                            public final void onClick(DialogInterface d, int which) {
                                if (StoreHelper.isAmazonStore()) {
                                    StoreHelper.openStore(context, "amzn://apps/android?p=" + adobePackageName, "http://www.amazon.com/gp/mas/dl/android?p=" + adobePackageName);
                                } else if (StoreHelper.isSamsungStore()) {
                                    String samsungUri = StoreHelper.samsungStoreUri(adobePackageName);
                                    StoreHelper.openStore(context, samsungUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    StoreHelper.openStore(context, marketUri, url);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface d, int which) {
                                d.cancel();
                            }
                        });
                // show returns at once, so the log line below runs before the user answers.
                builder.create().show();
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached after a started viewer and after the dialog alike, logging the content URI under
        // the PDF tag.
        Logger.log("PDF", localURI.toString());
    }

    void openUsingGenericViewer(Context context, Uri localURI) {
        if (context == null || localURI == null) return;
        Intent generic = getDataAndTypePDFIntent(localURI);
        try {
            context.startActivity(generic);
        } catch (ActivityNotFoundException e1) {
            // With no activity able to take the PDF, control moves to the fixed-package path and
            // its store dialog.
            openUsingAdobe(context, localURI);
        }
    }

    public void runIntent(Context context) {
        // The asset name comes from R.string.Pdf21362_pdf; an empty value ends the call with
        // nothing done.
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf21362_pdf);
        if (fileName.isEmpty()) return;
        if (createActivityFolder(context)) {
            // The copy sits directly in filesDir under the asset name, so a value of guide.pdf
            // gives filesDir/guide.pdf.
            File outFile = new File(context.getFilesDir(), fileName);
            if (createProviderFile(context, fileName, outFile)) {
                // The authority must match a provider declared for this app; getUriForFile throws
                // IllegalArgumentException if the file lies outside that provider's configured
                // paths.
                Uri localURI = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", outFile);
                if (isMoreThanOnePDFReaderInstalled(context, localURI)) {
                    openUsingGenericViewer(context, localURI);
                } else {
                    openUsingAdobe(context, localURI);
                }
            }
        }
    }
}

/*
 * Copies one bundled PDF asset, named by a string resource, into the app's internal files
 * directory and asks the system to show it through a FileProvider content URI. runIntent drives
 * the whole path: it reads the name, makes sure a folder exists, overwrites the copy, builds the
 * URI, then picks a viewer. If any default-category PDF handler is found, it sends an unpinned
 * view intent. Otherwise it sends one pinned to a fixed package, and if that fails a yes/no dialog
 * offers a store link. Nothing is kept between calls, so every call repeats the copy.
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

public class Pdf21349 {

    public Pdf21349() {
    }

    private boolean createActivityFolder(Context activity) {
        File folder = new File(activity.getFilesDir() + File.separator + "Pdf21349");
        return folder.exists() || folder.mkdirs();
    }

    /**
     * Returns true only when the whole asset was copied without an IOException; failures are
     * printed and give false. Any existing file is deleted first so the new copy replaces it.
     */
    private boolean createProviderFile(Context activity, String pdfName, File file) {
        if (file.exists()) file.delete();

        InputStream in = null;
        OutputStream out = null;

        try {
            in = activity.getAssets().open(pdfName);
            out = new FileOutputStream(file);
            byte[] bf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; for example, a
            // 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while ((len = in.read(bf)) > 0) {
                out.write(bf, 0, len);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return false;
    }

    private void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty resource name, a folder that can't be made, or a failed copy each end the call with
     * nothing shown.
     */
    public void runIntent(Context activity) {
        String f = activity.getApplicationContext().getResources().getString(R.string.Pdf21349_pdf);
        if (!f.isEmpty()) {
            if (createActivityFolder(activity)) {
                File file = new File(activity.getFilesDir(), f);
                if (createProviderFile(activity, f, file)) {
                    // The authority must match a FileProvider declared for the app and the file
                    // must lie in a path it exposes, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(activity, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", file);
                    if (isMoreThanOnePDFReaderInstalled(activity, uri)) {
                        openUsingGenericViewer(activity, uri);
                    } else {
                        openUsingAdobe(activity, uri);
                    }
                }
            }
        }
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Adds FLAG_GRANT_READ_URI_PERMISSION so the receiving app can read the content URI; the
     * query-only intent leaves it out, and setFlags replaces any earlier flags.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when the package manager lists one or more activities for a default-category PDF view
     * intent, so a single viewer is enough; a null context, or a null or empty list, gives false.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
        if (context == null) return false;
        Intent intent = getBasePDFIntent(uri);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resInfos != null && !resInfos.isEmpty();
    }

    /**
     * The intent is pinned to one package. If no activity there matches, startActivity throws and
     * a cancelable dialog is shown instead. The uri is logged after either outcome, so a null uri
     * has to return early.
     */
    void openUsingAdobe(Context context, Uri uri) {
        if (context == null || uri == null) return;
        Intent intent = getDataAndTypePDFIntent(uri);
        intent.setPackage("com.adobe.reader");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public  void onClick(DialogInterface dialog, int which) {

                                // The checks run in order; each branch hands StoreHelper.openStore
                                // the context, an app-scheme URI and a web URL, and the last
                                // branch is the default.
                                if (StoreHelper.isAmazonStore()) {

                                    StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");

                                } else if (StoreHelper.isSamsungStore()) {
                                    String uriString = StoreHelper.samsungStoreUri("com.adobe.reader");

                                    StoreHelper.openStore(context, uriString, "http://www.samsungapps.com/topApps/search.as?q=PDF");

                                } else {

                                    StoreHelper.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");

                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public  void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog al = builder.create();
                al.show();
            } catch (ActivityNotFoundException marketIx) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        Logger.log("PDF", uri.toString());
    }

    /**
     * Lets the system resolve any viewer; when none is found it falls back to the pinned-package
     * path and its dialog.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if (context == null || uri == null) return;
        Intent intent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, uri);
        }
    }
}

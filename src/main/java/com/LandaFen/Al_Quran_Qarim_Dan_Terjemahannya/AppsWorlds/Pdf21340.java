/*
 * Copies one PDF out of the app's assets into its private files directory and hands it to a viewer
 * through a FileProvider content URI. The asset's name comes from a string resource. runIntent
 * chains the steps in order: check the name, ensure a folder exists, copy the file, build the URI,
 * then ask the package manager whether any activity views PDFs. If one does, the generic intent is
 * sent; otherwise, or when that send fails, the intent is pinned to one fixed reader package. A
 * dialog offering a store page covers the case where that package is missing. A failure before an
 * intent is sent ends the flow with no message to the user.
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

public class Pdf21340{
    /**
     * Needs a Context able to start activities; the authority passed below must match a
     * FileProvider declared for the app, or getUriForFile throws IllegalArgumentException.
     */
    public void runIntent(final Context context) {
        final String Pdf21340_pdf = context.getApplicationContext().getResources().getString(R.string.Pdf21340_pdf);

        if (!Pdf21340_pdf.isEmpty()) {
            if (createActivityFolder(context)) {
                // The copy is written straight into the files directory under the asset's own
                // name, not inside the folder created just above.
                final File pdf_file = new File(context.getFilesDir(), Pdf21340_pdf);
                if (createProviderFile(context, Pdf21340_pdf, pdf_file)) {
                    Uri pdf_uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", pdf_file);

                    // True comes back as soon as a single matching activity exists, so one
                    // installed viewer is enough to take the generic path.
                    if (isMoreThanOnePDFReaderInstalled(context, pdf_uri)) {
                        openUsingGenericViewer(context, pdf_uri);
                    } else {
                        openUsingAdobe(context, pdf_uri);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the folder named after the class already exists or mkdirs creates it;
     * false makes runIntent stop before any copy.
     */
    private boolean createActivityFolder(final Context context) {
        String activityFolderName = context.getFilesDir() + File.separator + "Pdf21340";
        File activityFolder = new File(activityFolderName);
        return activityFolder.exists() || activityFolder.mkdirs();
    }

    // Copies the bundled asset into the app's files directory so it can be shared through the FileProvider.
    private boolean createProviderFile(final Context context, final String Pdf21340_pdf, final File pdf_file) {
        // An existing copy is removed first, so each call writes the asset out afresh.
        if (pdf_file.exists()) {
            pdf_file.delete();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // A missing asset raises IOException here, which is printed and turned into a false
            // result.
            inputStream = context.getAssets().open(Pdf21340_pdf);
            outputStream = new FileOutputStream(pdf_file);

            final byte[] buffer = new byte[1024];
            int read;

            // Reads until read returns -1 at end of stream; a 2500-byte asset is written as 1024,
            // 1024 and 452 bytes.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(inputStream);
            close(outputStream);
        }
    }
    /**
     * Either stream can still be null if opening the asset or the output file threw, hence the
     * null check; close errors are printed and swallowed so they cannot change the copy result.
     */
    private void close(final Closeable closeable) {
        if (closeable == null) {return;}

        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private Intent getBasePDFIntent(final Uri pdf_uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(pdf_uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * Queries default-category activities for the PDF type at this URI; any non-empty list gives
     * true, while a null context or empty list gives false.
     */
    boolean isMoreThanOnePDFReaderInstalled(final Context context, final Uri pdf_uri) {
        boolean isMoreThanOnePDFReaderInstalled = false;

        if (context != null) {
            Intent test_intent = getBasePDFIntent(pdf_uri);

            List<ResolveInfo> resolve_info_list = context.getPackageManager().queryIntentActivities(test_intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (resolve_info_list != null && !resolve_info_list.isEmpty()) {
                isMoreThanOnePDFReaderInstalled = true;
            }
        }

        return isMoreThanOnePDFReaderInstalled;
    }

    /**
     * Unlike the query intent, this one carries FLAG_GRANT_READ_URI_PERMISSION so the receiving
     * app may read the provider-owned URI; setFlags replaces any earlier flags.
     */
    private Intent getDataAndTypePDFIntent(final Uri pdf_uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(pdf_uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }
    void openUsingGenericViewer(final Context context, final Uri pdf_uri) {
        if (context != null || pdf_uri != null) {
            final Intent intent = getDataAndTypePDFIntent(pdf_uri);
            try {
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                // If no activity accepts the generic intent, the same URI is retried against the
                // fixed reader package.
                openUsingAdobe(context, pdf_uri);
            }
        }
    }

    void openUsingAdobe(final Context context, final Uri pdf_uri) {
        if (context != null || pdf_uri != null) {
            Intent pdfIntent = getDataAndTypePDFIntent(pdf_uri);
            pdfIntent.setPackage("com.adobe.reader");
            try {
                context.startActivity(pdfIntent);
            } catch (ActivityNotFoundException ex) {
                try {
                    // Offer to install Adobe Reader from the store available on the device.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed).setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Store checks run in order and the first match wins; the
                                    // final openStore call is used when neither check matches,
                                    // each passing a store-scheme URI and a web URL.
                                    if (StoreHelper.isAmazonStore()) {
                                        StoreHelper.openStore(context, "amzn://apps/android?p=" + "com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=" + "com.adobe.reader");
                                        return;
                                    }
                                    if (StoreHelper.isSamsungStore()) {
                                        String packageName = StoreHelper.samsungStoreUri("com.adobe.reader");
                                        StoreHelper.openStore(context, packageName, "http://www.samsungapps.com/topApps/search.as?q=" + "PDF");
                                        return;
                                    }
                                    StoreHelper.openStore(context, "market://details?id=" + "com.adobe.reader", "https://play.google.com/store/apps/details?id=" + "com.adobe.reader");
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                } catch (ActivityNotFoundException anfex) {
                    // Reached if building or showing the dialog raises ActivityNotFoundException.
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after either outcome, whether the reader started or the dialog was offered.
            Logger.log("PDF", pdf_uri.toString());
        }
    }
}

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
 * Copies one bundled PDF asset into the app's files directory and opens it in a PDF viewer. The
 * asset name comes from a string resource, and the folder name matches the class name.
 */
public class Pdf21354 {

    private static final String PDF = "PDF";

    /**
     * Small utility method to close a {@link Closeable}.
     *
     * @param closeable closeable thing you want to close, can be {@code null}
     */
    private void close(Closeable closeable) {
        // Close failures are swallowed so that a failing input close still lets the output stream
        // close, and so that a value already returned from the try block is not replaced by an
        // exception.
        try {
            if (closeable == null) {
                return;
            }

            closeable.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks for the folder presence and either creates it or just returns true. {@code false}
     * will be returned if it could not be created.
     *
     * @param context needed to locate the package files directory.
     *
     * @return {@code true} either if the folder was successfully created or it was already there,
     *         {@code false} in case of any error.
     */
    private boolean createActivityFolder(Context context) {
        // create the folder
        File folder = new File(context.getFilesDir()
            + File.separator + "Pdf21354");

        if (!folder.exists()) {
            // mkdirs also returns false if the folder appears between the exists() check and this
            // call. Either way runIntent stops before any copy.
            return folder.mkdirs();
        }

        return true;
    }

    /**
     * Creates the provider file used to share the information between this app and the one running
     * the intent.
     *
     * @param context needed to create the file on the package storage
     * @param assetFileName name of the asset located in the {@code assets} folder
     * @param providerFile the {@link File} created on the package storage
     *
     * @return {@code true} if successfully created, {@code false} otherwise
     */
    private boolean createProviderFile(Context context, String assetFileName, File providerFile) {
        // if the file exists we delete it
        if (providerFile.exists()) {
            // The delete result is ignored because FileOutputStream truncates an existing file
            // anyway. Deleting first still clears a partial file left by an earlier failed copy.
            providerFile.delete();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // The asset name is also the destination file name. A missing asset throws
            // FileNotFoundException, an IOException, so outputStream stays null and close skips
            // it.
            inputStream = context.getAssets().open(assetFileName);
            outputStream = new FileOutputStream(providerFile);

            // Transfer bytes from in to out
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
            // asset is written as 1024, 1024 and 452 bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            // The finally block still closes both streams before this true reaches the caller.
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Ensure resources are closed
            close(inputStream);
            close(outputStream);
        }

        // This is reached only after an IOException. The destination may then hold a partial copy,
        // which the next call deletes first.
        return false;
    }

    /**
     * Builds a view intent for a PDF in the default category.
     *
     * @param uri used as a parameter needed by {@link Intent#setDataAndType(Uri, String)} method
     * @return the {@link Intent} to display a PDF
     */
    private Intent getBasePDFIntent(Uri uri) {
        // This variant carries no URI permission flag. It serves the package-manager query and the
        // package-restricted launch.
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(uri, "application/pdf");
        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);

        return pdfIntent;
    }

    /**
     * Builds a view intent for a PDF in the default category that grants read access to the uri.
     *
     * @param uri used as a parameter needed by {@link Intent#setDataAndType(Uri, String)} method
     * @return the {@link Intent} to display a PDF
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(uri, "application/pdf");
        // setFlags replaces every flag on the intent, so any flag set before this line would be
        // lost. The read grant lets the receiving app open the content URI.
        pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);

        return pdfIntent;
    }

    /**
     * Because an adobe PDF reader may not be installed on the device this method is here to check
     * if a generic pdf viewer will suffice or not, if the list is not null and not empty then
     * there is at least one option that can open our pdf asset.
     *
     * @param context needed to get access to the {@link PackageManager}.
     *
     * @return true if at least one pdf viewer is detected from the package manager.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
        boolean isMoreThanOnePDFReaderInstalled = false;

        // With a null context nothing is queried and false is returned.
        if (context != null) {
            // create the intent
            Intent pdfIntent = getBasePDFIntent(uri);

            // We use the package manager to get access to the resolved activities.
            PackageManager packageManager = context.getPackageManager();

            // Lastly we use the query method (with the intent and flags to only return default apps)
            List<ResolveInfo> list = packageManager.queryIntentActivities(
                pdfIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            );

            // if the list is not null and not empty then it means that there is at least one
            if (list != null && !list.isEmpty()) {
                // This becomes true as soon as a single match exists. MATCH_DEFAULT_ONLY keeps
                // only activities declaring CATEGORY_DEFAULT, which are the ones an implicit
                // startActivity can reach.
                isMoreThanOnePDFReaderInstalled = true;
            }
        }

        return isMoreThanOnePDFReaderInstalled;
    }

    /**
     * Opens the PDF with Adobe Reader, or offers to install it from a store if it is missing.
     *
     * @param context
     * @param uri
     */
    void openUsingAdobe(final Context context, final Uri uri) {
        if (context == null && uri == null) {
            return;
        }

        Intent intent = getDataAndTypePDFIntent(uri);
        // Restricting the intent to this package makes startActivity throw
        // ActivityNotFoundException when the package is absent, and that leads to the install
        // dialog below.
        intent.setPackage("com.adobe.reader");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                AlertDialog.Builder adobeDialog = new AlertDialog.Builder(context);
                adobeDialog.setTitle("Adobe Reader")
                        .setMessage(R.string.adobe_reader_not_installed)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int id) {
                                        // Each branch passes a store URI and a web URL for the
                                        // same listing to one call. Only the pair differs.
                                        if (StoreHelper.isAmazonStore()) {
                                            String uri = "amzn://apps/android?p=com.adobe.reader";
                                            String url = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";
                                            StoreHelper.openStore(context, uri, url);
                                        } else if (StoreHelper.isSamsungStore()) {
                                            String uri = StoreHelper.samsungStoreUri("com.adobe.reader");
                                            String url = "http://www.samsungapps.com/topApps/search.as?q=PDF";
                                            StoreHelper.openStore(context, uri, url);
                                        } else {
                                            String uri = "market://details?id=com.adobe.reader";
                                            String url = "https://play.google.com/store/apps/details?id=com.adobe.reader";
                                            StoreHelper.openStore(context, uri, url);
                                        }
                                    }
                                }
                        )
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }
                        );
                adobeDialog.create().show();
            } catch (ActivityNotFoundException anfe) {
                // The market Activity isn't installed
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        // This runs on every path past the guard, whether the viewer started or the dialog was
        // shown. uri must not be null here, because the guard above returns only when both
        // arguments are null.
        Logger.log(PDF, uri.toString());
    }

    /**
     * Opens the PDF with whatever viewer handles it, falling back to Adobe Reader.
     *
     * @param context
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if (context == null && uri == null) {
            return;
        }

        // create the intent
        Intent pdfIntent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(pdfIntent);
        } catch (ActivityNotFoundException ex) {
            // There are no applications installed that open a PDF by default. Try to open with
            // the adobe pdf reader.
            openUsingAdobe(context, uri);
        }
    }

    /**
     * Copies the PDF asset to the package storage and opens it with an installed viewer, or with
     * Adobe Reader if none is found.
     */
    public void runIntent(Context context) {
        // Grab the resources object and read the pdf file name
        Context mContext = context.getApplicationContext();
        // Only the resource lookup uses the application context. File work and startActivity use
        // the caller's context, since starting an activity from a non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK.
        String pdfFileName = mContext.getResources().getString(R.string.Pdf21354_pdf);
        if (pdfFileName.isEmpty() || !createActivityFolder(context)) {
            // An empty name would make the destination the files directory itself, so the method
            // stops here.
            return;
        }

        // Create the pdf file in the context of the activity and grab the uri for the new file
        File pdf = new File(context.getFilesDir(), pdfFileName);
        // Stop on a failed copy so that no URI is built and no viewer is started for a missing or
        // partial file.
        if (!createProviderFile(context, pdfFileName, pdf)) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", pdf);

        // See if we can get away with just showing this with what ever is installed.
        if (isMoreThanOnePDFReaderInstalled(context, uri)) {
            // The check above uses the intent without the read grant. This launch uses the granted
            // variant.
            openUsingGenericViewer(context, uri);
        } else { // Open with Adobe
            openUsingAdobe(context, uri);
        }
    }
}

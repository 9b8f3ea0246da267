/*
 * Copies one bundled PDF asset, named by a string resource, into internal storage and opens it in
 * an external viewer through a FileProvider content URI. runIntent drives the path: it ensures a
 * folder exists, copies the asset, builds the URI, then asks the package manager whether any
 * activity can view PDFs. If one can, the system picks it. Otherwise, or if that launch fails,
 * openUsingAdobe targets one fixed package and, when that package is absent, shows a dialog
 * offering its store page.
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

public class Pdf21383 {
	
    private void close(Closeable it) {
        if (it == null) return;

        try {
            it.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Resolves to a folder named after this class inside getFilesDir(). Returns true if the folder
	 * already exists or mkdirs() creates it; a false result stops runIntent before any copy.
	 */
	private boolean createActivityFolder(Context context) {
	    File file = new File(context.getFilesDir() + File.separator + "Pdf21383");
	    return file.exists() || file.mkdirs();
	}

	// Copies the named asset into the given file.
	private boolean createProviderFile(Context context, String source, File file){
	    // Removes any copy left by an earlier call, so each run writes the asset afresh.
	    if (file.exists()) file.delete();

	    InputStream is = null;
	    OutputStream os = null;
	    try {
	        is = context.getAssets().open(source);
	        os = new FileOutputStream(file);
	        byte[] buffer = new byte[1024];
	        int read;
	        // read() returns -1 at end of stream, which ends the loop; a 2500-byte asset is
	        // written as chunks of 1024, 1024 and 452 bytes.
	        while((read = is.read(buffer)) > 0) {
	            os.write(buffer, 0, read);
	        }
	        return true;
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        close(is);
	        close(os);
	    }
	    // Reached only after an IOException, such as an asset name that does not exist; the target
	    // file may be left partly written.
	    return false;
	}

	private Intent getBasePDFIntent(Uri pdfUri) {
	    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
	    pdfIntent.setDataAndType(pdfUri, "application/pdf");
	    pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    return pdfIntent;
	}

	private Intent getDataAndTypePDFIntent(Uri pdfUri) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(pdfUri, "application/pdf");
	    // setFlags replaces every flag on the intent. This grant lets the chosen viewer read the
	    // content URI that FileProvider issued, which it could not open otherwise.
	    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    intent.addCategory(Intent.CATEGORY_DEFAULT);
	    return intent;
	}

	/**
	 * Returns true when one or more activities match, and false when none do or the context is
	 * null.
	 */
	boolean isMoreThanOnePDFReaderInstalled(Context context, Uri pdfUri) {
	    if(context != null){
	        Intent pdfIntent = getBasePDFIntent(pdfUri);
	        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
	        return resolveInfoList != null && !resolveInfoList.isEmpty();
	    }
	    return false;
	}

	void openUsingAdobe(final Context context, Uri pdfUri) {
	    if (context == null || pdfUri == null) return;
	    Intent pdfIntent = getDataAndTypePDFIntent(pdfUri);
	    // Pinning the package makes startActivity throw ActivityNotFoundException when that app is
	    // not installed, which leads into the dialog below.
	    pdfIntent.setPackage("com.adobe.reader");
	    try {
	        context.startActivity(pdfIntent);
	    } catch (ActivityNotFoundException exAdobe) {
	        try {
	            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
	            builder
	                    .setTitle("Adobe Reader")
	                    .setMessage(R.string.adobe_reader_not_installed)
	                    .setCancelable(true)
	                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	                        @Override
	                        public final void onClick(DialogInterface dialogInterface, int id) {
	                            // StoreHelper.isAmazonStore() is checked before StoreHelper.isSamsungStore(); the last link pair applies when
	                            // neither holds.
	                            if (StoreHelper.isAmazonStore()){
	                                StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader","http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
	                            } else if (StoreHelper.isSamsungStore()){
	                                String downloadUrl = StoreHelper.samsungStoreUri("com.adobe.reader");
	                                StoreHelper.openStore(context, downloadUrl, "http://www.samsungapps.com/topApps/search.as?q=PDF");
	                            } else {
	                                StoreHelper.openStore(context, "market://details?id=com.adobe.reader","https://play.google.com/store/apps/details?id=com.adobe.reader");
	                            }
	                        }
	                    })
	                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	                        @Override
	                        public final void onClick(DialogInterface dialogInterface, int id) {
	                            dialogInterface.cancel();
	                        }
	                    });
	            builder.create().show();
	        } catch (ActivityNotFoundException exMarket) {
	        		Toast.makeText(context,R.string.market_not_installed,Toast.LENGTH_SHORT).show();
	        }
	    }
	    // Runs after both a successful launch and the dialog path; the null check at the top keeps
	    // toString() from failing.
	    Logger.log("PDF", pdfUri.toString());
	}

	void openUsingGenericViewer(Context context, Uri pdfUri) {
	    if (context == null || pdfUri == null) return;
	    Intent pdfIntent = getDataAndTypePDFIntent(pdfUri);
	    try {
	        context.startActivity(pdfIntent);
	    } catch (ActivityNotFoundException exAdobe) {
	        openUsingAdobe(context, pdfUri);
	    }
	}

	public void runIntent(Context context) {
		// The resource value serves both as the asset path to read and as the file name under
		// getFilesDir().
		String fileNameAssets = context.getApplicationContext().getResources().getString(R.string.Pdf21383_pdf);
		if(fileNameAssets != ""){
			File file = new File(context.getFilesDir(), fileNameAssets);
			if(createActivityFolder(context)){
				if(createProviderFile(context, fileNameAssets,file)){
					// The authority must match a provider declared in the manifest, and the file
					// must lie under one of its configured paths; otherwise getUriForFile throws
					// IllegalArgumentException.
					Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", file);
	    			// True whenever at least one viewer resolves; with none, the pinned-package
	    			// path and its dialog are used.
	    			if(isMoreThanOnePDFReaderInstalled(context, uri)){
	    				openUsingGenericViewer(context, uri);
	    			}else{
	    				openUsingAdobe(context, uri);
	    			}
				}
			}
		}
	}
}

/*
 * Copies one bundled PDF asset, whose file name comes from a string resource, into the app's
 * internal files directory and hands it to a viewer through a content URI. runIntent drives the
 * flow: it ensures a folder exists, copies the asset with createProviderFile, wraps the copy in a
 * FileProvider URI, then asks the package manager whether any default activity accepts PDF views.
 * If one does, openUsingGenericViewer starts an implicit view; otherwise, or when that start
 * fails, openUsingAdobe targets one fixed package and, if it is absent, offers a dialog leading to
 * a store page. Each call copies the asset again, so an earlier copy is never reused.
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

public class Pdf21424 {

    /**
     * Swallows IOException so cleanup in a finally block cannot replace the copy's own result;
     * null is skipped because a stream may never have been opened.
     */
    private void close(Closeable pStream) {
        if (pStream == null)
            return;
        try {
            pStream.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Returns true if the folder named "Pdf21424" under the files directory already exists or was
     * just made. The PDF itself is written to the files directory root, not into this folder.
     */
    private boolean createActivityFolder(Context pContext) {
    	File vDestDir = new File(pContext.getFilesDir() + File.separator + "Pdf21424");
    	return vDestDir.exists() || vDestDir.mkdirs();
    }
        
    private boolean createProviderFile(Context pContext, String pAssetFileName, File pDestFile) {
        // The old copy is removed first and the delete result is ignored; FileOutputStream would
        // truncate an existing file in any case.
        if (pDestFile.exists())
            pDestFile.delete();
        
        InputStream vAssetStream = null;
        OutputStream vDestStream = null;
        try {
            vAssetStream = pContext.getAssets().open(pAssetFileName);
            vDestStream = new FileOutputStream(pDestFile);
            byte vBuffer[] = new byte[1024];
            int vLength;
            // Copies in 1 KB chunks until read returns -1; a 2500-byte asset takes writes of 1024,
            // 1024 and 452 bytes.
            while ((vLength = vAssetStream.read(vBuffer)) > 0)
                vDestStream.write(vBuffer, 0, vLength);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A failure to open the asset or write the file yields false, and runIntent then stops
            // without trying a viewer.
            return false;
        } finally {
            // Runs on success and failure alike; either stream may still be null if opening
            // failed.
            close(vAssetStream);
            close(vDestStream);
        }
    }

	/**
	 * Used only for the package-manager query and never started, so it carries no permission flag.
	 */
	private Intent getBasePDFIntent(Uri pFileUri) {
    	Intent vIntent = new Intent(Intent.ACTION_VIEW);
		vIntent.setDataAndType(pFileUri, "application/pdf");		
		vIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return vIntent;
	}

	/**
	 * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI; setFlags
	 * replaces any earlier flags.
	 */
	private Intent getDataAndTypePDFIntent(Uri pFileUri) {
		Intent vIntent = new Intent(Intent.ACTION_VIEW);
		vIntent.setDataAndType(pFileUri, "application/pdf");
		vIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		vIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return vIntent;
	}
	
	/**
	 * Returns true when at least one activity resolves the intent, not only when several do; a
	 * null context gives false.
	 */
	boolean isMoreThanOnePDFReaderInstalled(final Context pContext, final Uri pFileUri) {
		if (pContext != null) {
			Intent vIntent = getBasePDFIntent(pFileUri);
			// MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the ones an implicit
			// startActivity can reach.
			int vStdFlags = PackageManager.MATCH_DEFAULT_ONLY;
			List<ResolveInfo> vReceiverList = pContext.getPackageManager().queryIntentActivities(vIntent, vStdFlags);
			return vReceiverList != null && !vReceiverList.isEmpty();
		}
		return false;
	}

	void openUsingAdobe(final Context pContext, final Uri pFileUri) {
		if (pContext != null || pFileUri != null) {
			Intent vPdfIntent = getDataAndTypePDFIntent(pFileUri);
			// Pinning the intent to one package makes startActivity throw
			// ActivityNotFoundException when that package is missing, which leads to the dialog.
			vPdfIntent.setPackage("com.adobe.reader");
			try {
				pContext.startActivity(vPdfIntent);
			} catch (ActivityNotFoundException vEx) {
				// An ActivityNotFoundException raised while building or showing the dialog is
				// answered with a short toast instead.
				try {
					AlertDialog.Builder vAlert = new AlertDialog.Builder(pContext);
					vAlert.setTitle("Adobe Reader").setMessage(R.string.adobe_reader_not_installed).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int id) {
								// StoreHelper's two store checks are tried in order, with a
								// default last; each branch passes a store-app URI and a web URL
								// to openStore.
								if (StoreHelper.isAmazonStore())
									StoreHelper.openStore(pContext, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
								else if (StoreHelper.isSamsungStore()) {
									String packageName = StoreHelper.samsungStoreUri("com.adobe.reader");
									StoreHelper.openStore(pContext, packageName, "http://www.samsungapps.com/topApps/search.as?q=PDF");
								} else
									StoreHelper.openStore(pContext, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
							}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							// Declining only dismisses the dialog; nothing else is opened.
							public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
					});
					vAlert.create().show();
				} catch (ActivityNotFoundException e) { Toast.makeText(pContext, R.string.market_not_installed, Toast.LENGTH_SHORT).show(); }
			}
			// Logs the URI after either outcome, whether a viewer started or the dialog was shown.
			Logger.log("PDF", pFileUri.toString());
		}
	}

	/**
	 * On ActivityNotFoundException this falls back to openUsingAdobe, so the dialog path is shared
	 * by both routes.
	 */
	void openUsingGenericViewer(final Context pContext, final Uri pFileUri) {
		if (pContext != null || pFileUri != null) {
			Intent vPdfIntent = getDataAndTypePDFIntent(pFileUri);
			try {
				pContext.startActivity(vPdfIntent);
			} catch (ActivityNotFoundException vEx) { openUsingAdobe(pContext, pFileUri); }
		}
	}

    public void runIntent(Context pContext) {
        // The asset name is read through the application context from a resource specific to this
        // class.
        String vPdfAssetFileName = pContext.getApplicationContext().getResources().getString(R.string.Pdf21424_pdf);
        // An empty name or a folder that cannot be created ends the call with no message.
        if (!vPdfAssetFileName.isEmpty() && createActivityFolder(pContext)) {
            // The destination keeps the asset's name, e.g. a resource value "a.pdf" gives
            // filesDir/a.pdf.
            File vFile = new File(pContext.getFilesDir(), vPdfAssetFileName);
            if (createProviderFile(pContext, vPdfAssetFileName, vFile)) {
                // The authority must match a FileProvider whose paths cover this file, or
                // getUriForFile throws IllegalArgumentException.
                Uri vFileUri = FileProvider.getUriForFile(pContext, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", vFile);
                if (isMoreThanOnePDFReaderInstalled(pContext, vFileUri)) openUsingGenericViewer(pContext, vFileUri);
                else openUsingAdobe(pContext, vFileUri);
            }
        }
    }
}

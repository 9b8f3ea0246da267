/*
 * Copies one PDF asset, named by a string resource, into the app's files directory and opens it in
 * an external viewer through a FileProvider content URI. runIntent drives the flow: it checks the
 * name, ensures a folder exists, copies the asset, builds the URI, then asks the package manager
 * for matching viewers. If a viewer matches, the generic view intent is launched. If none matches,
 * or that launch fails, one fixed reader package is targeted, and if that package is missing a
 * dialog offers a store page. Each call repeats the copy.
 */
package com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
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

public class Pdf21413 {

	/**
	 * Ignores null so it can run in a finally block after a failed open; close errors are printed,
	 * not rethrown.
	 */
	private void close(Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when a folder named after this class already exists or mkdirs creates it; false stops
	 * runIntent before any copy.
	 */
	private boolean createActivityFolder(Context context) {
		File pdf = new File(context.getFilesDir()+File.separator+"Pdf21413");
		return pdf.exists() || pdf.mkdirs();
	}

	// Copies the PDF asset into app storage so it can be shared through the FileProvider.
	private boolean createProviderFile(Context context, String PDFassetFileName, File PDFproviderFile) {
		if (PDFproviderFile.exists()) PDFproviderFile.delete();
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = assetManager.open(PDFassetFileName);
			outputStream = new FileOutputStream(PDFproviderFile);
			int read;
			byte data[] = new byte[1024];
			// read returns -1 at end of stream, ending the loop; a 2500-byte asset is copied as
			// 1024, 1024 and 452 bytes.
			while ((read = inputStream.read(data)) > 0) {
				outputStream.write(data, 0, read);
			}
			// The finally block still runs after this return, so both streams close on success and
			// on an IOException, such as a missing asset, which makes the method return false.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(inputStream);
			close(outputStream);
		}
		return false;
	}

	private Intent getBasePDFIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf" );
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	private Intent getDataAndTypePDFIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf" );
		// setFlags replaces any earlier flags; the read grant lets the receiving viewer open the
		// content URI.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;  
	}

	/**
	 * Returns true when at least one activity matches the view intent; a null context gives false.
	 */
	boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
		if (context != null) {
			Intent intent = getBasePDFIntent(uri);
			List<ResolveInfo> resolveInfosList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			return (resolveInfosList != null && !resolveInfosList.isEmpty());
		} else return false;
	}

	void openUsingAdobe(Context context, final Uri uri) {
		if (context != null && uri != null) {
			Intent intent = getDataAndTypePDFIntent(uri);
			intent.setPackage("com.adobe.reader");
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Reached when the fixed package is absent; the dialog's yes button opens a store
				// listing chosen by StoreHelper, passing an app URI and a web fallback URI.
				try {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
					builder.setTitle("Adobe Reader");
					builder.setMessage(R.string.adobe_reader_not_installed).setCancelable(true);
					builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							if (StoreHelper.isAmazonStore()){
								StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
							} else if (StoreHelper.isSamsungStore()){
								String storeBasePdf = StoreHelper.samsungStoreUri("com.adobe.reader");
								StoreHelper.openStore(context, storeBasePdf, "http://www.samsungapps.com/topApps/search.as?q=PDF");
							} else {
								StoreHelper.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
							}
						}
					});
					builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					android.support.v7.app.AlertDialog ad = builder.create();
					ad.show();
				} catch (ActivityNotFoundException e2) {
					Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
				}
			}
			// Runs after either outcome, so the URI is logged whether a viewer started or the
			// dialog was shown.
			Logger.log("PDF", uri.toString());
		}
	}

	void openUsingGenericViewer(Context context, Uri uri) {
		if (context != null && uri != null) {
			Intent intent = getDataAndTypePDFIntent(uri);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException unused) {
				// No activity accepted the unrestricted intent, so the fixed-package path with its
				// install prompt takes over.
				openUsingAdobe(context, uri);
			}
		}
	}

	public void runIntent(Context context) {
		String assetFilePDF = context.getApplicationContext().getResources().getString(R.string.Pdf21413_pdf);
		// An empty resource value disables the whole action.
		if (!"".equals(assetFilePDF)) {
			if (createActivityFolder(context)) {
				File providerFile = new File(context.getFilesDir(), assetFilePDF);
				if (createProviderFile(context, assetFilePDF, providerFile)) {
					// The authority must match a FileProvider declared for this app whose paths
					// cover the file's location, or getUriForFile throws IllegalArgumentException.
					Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", providerFile);
					boolean isGenericViewer = isMoreThanOnePDFReaderInstalled(context, uri);
					if (isGenericViewer) {
						openUsingGenericViewer(context, uri);
					} else {
						openUsingAdobe(context, uri);
					}
				}
			}
		}
	}
	
}

/*
 * Extracts one bundled PDF asset to internal storage and shows it in another app via a
 * FileProvider URI. runIntent runs the steps in order: read the asset name from a string resource,
 * ensure a folder under the files directory, overwrite the copy from assets, build the content
 * URI, then open it with any viewer or with one fixed reader package. A failed fixed-package start
 * leads to a dialog that can send the user to a store page, and a toast if building that dialog
 * fails. No fields are kept; each call depends only on the Context passed in.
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

public class Pdf21329 {

	/**
	 * Accepts null so finally can close streams that never opened; a close error is printed, not
	 * thrown, so the next close still happens.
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
	 * Gives true if the folder exists or mkdirs makes it. False stops runIntent before the copy.
	 */
	private boolean createActivityFolder(Context context) {
		String folderName = "Pdf21329";
		File dir = new File(context.getFilesDir() + File.separator + folderName);
		if (dir.exists()) return true;
		return dir.mkdirs();
	}

	/**
	 * Gives true only after every byte of the asset is written with no IOException.
	 */
	private boolean createProviderFile(Context context, String filenameActivity, File file) {
		if (file.exists()) file.delete();
		InputStream assetsInputStream = null;
		OutputStream outputStream = null;
		try {
			// The resource value is the asset path itself; an unknown name throws IOException and
			// leads to false.
			assetsInputStream = context.getAssets().open(filenameActivity) ;
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length;
			// The loop ends when read returns -1. A 3000-byte asset is written as 1024, 1024 and
			// 952 bytes.
			while ((length = assetsInputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			// finally still runs after this return, so both streams are closed first.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(assetsInputStream);
			close(outputStream);
		}
		return false;
	}

	/**
	 * Used only for the package-manager query, so it carries no URI grant.
	 */
	private Intent getBasePDFIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	private Intent getDataAndTypePDFIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		// This replaces every flag with the read grant the viewer needs to open the FileProvider
		// URI.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	/**
	 * True when at least one default activity matches; a null context yields false and selects the
	 * fixed-package path.
	 */
	boolean isMoreThanOnePDFReaderInstalled(Context context, Uri fileUri) {
		if (context == null) return false;
		Intent intent = getBasePDFIntent(fileUri);
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return activities != null && !activities.isEmpty();
	}

	void openUsingAdobe(final Context context, Uri uri) {
		if (context == null && uri == null) return ;

		Intent intent = getDataAndTypePDFIntent(uri) ;
		// With a package set, resolution tries only that app, and a missing app raises
		// ActivityNotFoundException.
		intent.setPackage("com.adobe.reader") ;
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			try {
				final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
				builder.setTitle("Adobe Reader");
				builder.setMessage(R.string.adobe_reader_not_installed).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{
					// Click listener on "Yes" button
					public final void onClick(DialogInterface dialog, int which)
					{
						// The store chosen depends on StoreHelper's checks; each branch passes an
						// app-scheme URI and a web URI.
						if (StoreHelper.isAmazonStore())
						{
							// Send the user to Amazon app page
							StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
						}
						else if (StoreHelper.isSamsungStore())
						{
							// Send the user to Samsung app page
							String samsungMarketUrl = StoreHelper.samsungStoreUri("com.adobe.reader");
							StoreHelper.openStore(context, samsungMarketUrl, "http://www.samsungapps.com/topApps/search.as?q=PDF");
						}
						else
						{
							// Send the user to Google Play app page
							StoreHelper.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
						}
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					// Click listener on "No" button
					public final void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.create().show();
			} catch (ActivityNotFoundException e1) {
				// Reached only if building or showing the dialog throws; the click handlers run
				// later and are outside this try.
				Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
			}
		}

		// This line is reached on both the success and the not-found paths.
		Logger.log("PDF", uri.toString()) ;
	}

	/**
	 * Lets the system resolve any PDF viewer and falls back to the fixed-package path when none
	 * matches.
	 */
	void openUsingGenericViewer(final Context context, Uri uri) {
		if (context == null && uri == null) return ;

		Intent intent = getDataAndTypePDFIntent(uri) ;
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			openUsingAdobe(context, uri);
		}
	}

	// Start execution file this class
	public void runIntent(Context context) {
		// The asset name comes from this resource; an empty value ends the run with no effect.
		String filenameActivity = context.getApplicationContext().getResources().getString(R.string.Pdf21329_pdf);
		if (!filenameActivity.isEmpty()) {
			if (createActivityFolder(context)) {
				// The copy is placed in the files directory itself, named after the asset.
				File file = new File(context.getFilesDir(), filenameActivity);
				if (createProviderFile(context, filenameActivity, file)) {
					// The authority string must equal a manifest-declared FileProvider that covers
					// this path, or an IllegalArgumentException is thrown.
					Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", file) ;
					if (isMoreThanOnePDFReaderInstalled(context, uri))
						openUsingGenericViewer(context, uri);
					else
						openUsingAdobe(context, uri) ;
				}
			}
		}
	}

}

/*
 * Opens the PDF named by the string resource Pdf21410_pdf: runIntent makes the Pdf21410 folder if
 * needed, copies the asset into the files directory, exposes it through a FileProvider URI and
 * launches a viewer. A query for any PDF handler picks between a system-resolved launch and an
 * Adobe-only launch; the latter shows a store prompt if Adobe is missing. Any failed step stops
 * the chain silently.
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

public class Pdf21410 {
	/**
	 * Lets the finally block close each stream independently, printing rather than throwing an
	 * IOException and skipping null.
	 */
	private void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	private boolean createActivityFolder(Context context) {
		File folder = new File(context.getFilesDir() + File.separator + "Pdf21410");
		if (!folder.exists()) {
			return folder.mkdirs();
		}
		return true;
	}
	
	/**
	 * Asset path and output file share FILE_NAME; a missing asset throws IOException from open,
	 * which is printed and returns false.
	 */
	private boolean createProviderFile(Context context, String FILE_NAME, File file) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		try {
			if (file.exists()) {
				file.delete();
			}
			
			inputStream = context.getAssets().open(FILE_NAME);
			outputStream = new FileOutputStream(file);
			
			byte[] buf = new byte[1024];
			int len;
			// Writes only len bytes each pass, so the last short read copies no stale bytes: 1500
			// bytes go out as 1024, then 476.
			while ((len = inputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			close(inputStream);
			close(outputStream);
		}
		return false;
	}
	
	private Intent getBasePDFIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}
	
	/**
	 * setFlags makes the read grant the only flag; otherwise the intent matches getBasePDFIntent.
	 */
	private Intent getDataAndTypePDFIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}
	
	/**
	 * Any non-empty query result yields true, so one viewer is enough to take the generic path.
	 */
	boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
		if (context != null) {
			Intent intent = getBasePDFIntent(uri);
			List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			return activities != null && !activities.isEmpty();
		}
		return false;
	}
	
	void openUsingAdobe(final Context context, final Uri uri) {
		if (context == null || uri == null) {
			return;
		}
		
		final Intent intent = getDataAndTypePDFIntent(uri);
		intent.setPackage("com.adobe.reader");
		
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException exception) {
			// The store choice happens only when the user presses the positive button; a toast
			// with market_not_installed is shown if ActivityNotFoundException is raised while
			// building or showing the dialog.
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder
					.setTitle("Adobe Reader")
					.setMessage(R.string.adobe_reader_not_installed)
					.setCancelable(true)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						// Amazon is checked before Samsung; when neither applies, the Google Play
						// app URI and web URL are used.
						public final void onClick(DialogInterface dialog, int id) {
							if (StoreHelper.isAmazonStore()) {
								StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader",
										"http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
							} else if (StoreHelper.isSamsungStore()) {
								final String packageName = StoreHelper.samsungStoreUri("com.adobe.reader");
								StoreHelper.openStore(context, packageName, "http://www.samsungapps.com/topApps/search.as?q=PDF");
							} else {
								StoreHelper.openStore(context, "market://details?id=com.adobe.reader",
										"https://play.google.com/store/apps/details?id=com.adobe.reader");
							}
						}
					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public final void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				builder.create().show();
			} catch (android.content.ActivityNotFoundException anfe) {
				Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after the try in both outcomes, so the URI is logged whether or not Adobe opened.
		Logger.log("PDF", uri.toString());
	}
	
	void openUsingGenericViewer(Context context, Uri uri) {
		if (context == null || uri == null) {
			return;
		}
		
		Intent intent = getDataAndTypePDFIntent(uri);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException exception) {
			// no viewer took the intent, fall back to Adobe Reader
			openUsingAdobe(context, uri);
		}
	}
	/**
	 * Reads the file name through the application context's resources; an empty value returns at
	 * once.
	 */
	public void runIntent(Context context) {
		String FILE_NAME = context.getApplicationContext().getResources().getString(R.string.Pdf21410_pdf);
		if (!FILE_NAME.isEmpty()){
			if (createActivityFolder(context)) {
				File file = new File(context.getFilesDir(), FILE_NAME);
				if (createProviderFile(context, FILE_NAME, file)) {
					// The authority string must match this app's FileProvider declaration, or
					// getUriForFile throws IllegalArgumentException.
					Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", file);
					if (isMoreThanOnePDFReaderInstalled(context, uri)) {
						openUsingGenericViewer(context, uri);
					} else {
						openUsingAdobe(context, uri);
					}
				}
			}
		}
	}
}

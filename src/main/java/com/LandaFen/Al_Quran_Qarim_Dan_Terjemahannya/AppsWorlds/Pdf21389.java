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

public class Pdf21389 {

	private boolean createActivityFolder(final Context context) {
		final File dest = new File(context.getFilesDir() + File.separator + "Pdf21389");
		if (!dest.exists() && !dest.mkdirs()) {
			return false;
		}
		return true;
	}

	/**
	 * Copies the asset into dest, replacing any existing file.
	 */
	private boolean createProviderFile(final Context context, final String source, final File dest) {
		// Any earlier copy is removed before the asset is opened, so a failed copy leaves no file
		// or only a partial one.
		if (dest.exists()) {
			dest.delete();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(source);
			out = new FileOutputStream(dest);
			final byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream; each pass writes only the bytes actually read.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			// True only after the whole asset is written; the finally block still closes both
			// streams.
			return true;
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			// Either stream may still be null if opening the asset or creating the output file
			// threw.
			this.close(in);
			this.close(out);
		}

		return false;
	}

	private void close(final Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks whether any installed app can view PDFs.
	 */
	boolean isMoreThanOnePDFReaderInstalled(final Context ctx, final Uri uri) {
		boolean more = false;
		if (ctx != null) {

			// Find all apps capable of handling PDFs.
			final Intent testIntent = getBasePDFIntent(uri);
			final PackageManager pm = ctx.getPackageManager();
			// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the same set
			// an implicit startActivity can reach.
			final List<ResolveInfo> list = pm.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

			// True when one or more activities match, not only when several do; a null context
			// gives false.
			if (list != null && !list.isEmpty()) {
				more = true;
			}
		}

		return more;
	}

	/**
	 * Open the PDF using the generic intent. If there are multiple applications
	 * to handle PDF's then they'll be shown in a list. If there is no app that
	 * can handle PDF's then the exception will be raised and Adobe check will
	 * be initiated.
	 */
	void openUsingGenericViewer(final Context ctx, final Uri uri) {
		// A null context or URI returns without starting anything.
		if (ctx != null && uri != null) {
			final Intent pdfIntentGeneric = getDataAndTypePDFIntent(uri);
			try {
				ctx.startActivity(pdfIntentGeneric);
			} catch (final ActivityNotFoundException e) {
				this.openUsingAdobe(ctx, uri);
			}
		}
	}

	/**
	 * Open using Adobe's application. If Adobe is not installed, a dialog
	 * offers to open its page in the Amazon, Samsung or Play store.
	 */
	void openUsingAdobe(final Context ctx, final Uri uri) {
		if (ctx != null && uri != null) {

			final Intent pdfIntentAdobe = this.getDataAndTypePDFIntent(uri);
			// Restricting the intent to this package makes startActivity throw
			// ActivityNotFoundException when the app is absent.
			pdfIntentAdobe.setPackage("com.adobe.reader");

			try {
				// Open the PDF using Adobe Reader.
				ctx.startActivity(pdfIntentAdobe);
			} catch (final ActivityNotFoundException e) {
				try {
					final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
					dialog.setTitle("Adobe Reader").setMessage("Adobe Reader not found. Install it now?")
							.setCancelable(true).setPositiveButton(
							android.R.string.yes, new DialogInterface.OnClickListener() {
								public final void onClick(final DialogInterface dialog, final int which) {

									if (StoreHelper.isAmazonStore()) {
										StoreHelper
												.openStore(
														ctx,
														"amzn://apps/android?p=com.adobe.reader",
														"http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
									} else if (StoreHelper.isSamsungStore()) {
										final String appName = StoreHelper.samsungStoreUri("com.adobe.reader");
										StoreHelper.openStore(ctx, appName, "http://www.samsungapps.com/topApps/search.as?q=PDF");
									} else {
										StoreHelper.openStore(
												ctx,
												"market://details?id=com.adobe.reader",
												"https://play.google.com/store/apps/details?id=com.adobe.reader");
									}
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public final void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
					final AlertDialog alert = dialog.create();
					alert.show();
				} catch (final ActivityNotFoundException e1) {
					Toast.makeText(ctx, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
				}
			}
			// Runs whether Adobe Reader opened or the dialog was shown.
			Logger.log("PDF", uri.toString());
		}
	}

	/**
	 * Creates a Intent for the PDF asset file.
	 */
	private Intent getBasePDFIntent(final Uri uri) {
		final Intent target = new Intent(Intent.ACTION_VIEW);
		target.setDataAndType(uri, "application/pdf");
		target.addCategory(Intent.CATEGORY_DEFAULT);
		return target;
	}

	private Intent getDataAndTypePDFIntent(final Uri uri) {
		final Intent target = new Intent(Intent.ACTION_VIEW);
		target.setDataAndType(uri, "application/pdf");
		// Lets the receiving viewer read the content URI; setFlags replaces any flags already set.
		target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		target.addCategory(Intent.CATEGORY_DEFAULT);

		return target;
	}

	/**
	 * Copies the PDF asset named by the string resource into the files directory and opens it
	 * through a content URI. Nothing happens if the name is empty, the folder cannot be made, or
	 * the copy fails.
	 */
	public void runIntent(Context context) {
		final String pdfName = context.getApplicationContext().getResources().getString(R.string.Pdf21389_pdf);
		if (!pdfName.isEmpty() && this.createActivityFolder(context)) {
			// The asset name is reused as the file name directly under the files directory.
			File dest = new File(context.getFilesDir(), pdfName);
			if (this.createProviderFile(context, pdfName, dest)) {
				// The authority must match a FileProvider declared for this app, and dest must lie
				// under a path that provider exposes.
				final Uri uri = FileProvider.getUriForFile(context,
						"com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", dest);
				// True means at least one viewer matched; otherwise Adobe Reader is tried
				// directly.
				if (this.isMoreThanOnePDFReaderInstalled(context, uri)) {
					this.openUsingGenericViewer(context, uri);
				} else {
					// No PDF viewer found, fall back to Adobe Reader.
					this.openUsingAdobe(context, uri);
				}
			}
		}
	}

}

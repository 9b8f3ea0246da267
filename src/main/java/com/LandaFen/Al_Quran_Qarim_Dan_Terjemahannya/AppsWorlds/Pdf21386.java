/*
 * Copies a PDF named by the string resource Pdf21386_pdf from the assets into the files directory
 * and shows it in an outside viewer. runIntent does the copy, turns the file into a FileProvider
 * content URI, and then picks a viewer. If any activity matches, openUsingGenericViewer starts it;
 * if none does, or the start throws, openUsingAdobe pins one reader package and offers an
 * app-store page when that package is absent.
 */
package com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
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

public class Pdf21386 {

  /**
   * Skips null and prints rather than rethrows an IOException, so both closes in
   * createProviderFile's finally block always run.
   */
  private void close(Closeable closeable) {
    if (closeable == null)
      return;
    try {
      closeable.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
	
  /**
   * Returns true if the folder is present or mkdirs makes it; runIntent stops when false. The
   * copied PDF lands in the files directory root, not in this folder.
   */
  private boolean createActivityFolder(Context context) {
    File file = new File(context.getFilesDir() + File.separator + "Pdf21386");
    return file.exists() || file.mkdirs();
  }
  
  /**
   * Deletes any earlier copy, then streams the asset named name into file. Returns true once the
   * stream is fully written, or false after printing the exception for a missing asset or failed
   * write.
   */
  private boolean createProviderFile(Context context, String name, File file) {
    if (file.exists()) {
      file.delete();
    }
    InputStream is = null;
    OutputStream os = null;
    try {
      is = context.getAssets().open(name);
      os = new FileOutputStream(file);
      byte[] buffer = new byte[1024];
      int byteCount = 0;
      // The loop ends when read returns -1; for example a 3000-byte asset goes out as 1024, 1024
      // and 952 bytes.
      while ((byteCount = is.read(buffer)) > 0) {
        os.write(buffer, 0, byteCount);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      close(is);
      close(os);
    }
    return false;
  }

  private Intent getBasePDFIntent(Uri uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, "application/pdf");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }
	
  private Intent getDataAndTypePDFIntent(Uri uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, "application/pdf");
    // The read grant lets the target app open a content URI for this app's private file; setFlags
    // overwrites any earlier flags.
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }

  /**
   * Gives true when one or more default-category activities handle application/pdf for the URI,
   * false when none do or context is null.
   */
  boolean isMoreThanOnePDFReaderInstalled(Context context, Uri uri) {
    if (context != null) {
			
      Intent intent = getBasePDFIntent(uri);
			
      PackageManager packageManager = context.getPackageManager();			
      List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);			
      if (activities != null && !activities.isEmpty()) {
        return true;
      }
		}		
		return false;
	}
	
  /**
   * No new-task flag is set and the fallback shows an AlertDialog on the same context, so it works
   * with an Activity context.
   */
  void openUsingAdobe(final Context context, Uri uri) {
    if (context == null || uri == null) {
      return;
    }

    Intent intent = getDataAndTypePDFIntent(uri);
    intent.setPackage("com.adobe.reader");
    
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e2) { 
      // Adobe Reader is missing: offer to install it from the device's app store
      try { 
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Adobe Reader")
          .setMessage(R.string.adobe_reader_not_installed)
          .setCancelable(true)
          .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
              // The store is chosen by checking StoreHelper.isAmazonStore, then isSamsungStore,
              // then a default pair; openStore always receives an app-store URI and a web URI.
              if (StoreHelper.isAmazonStore()) {
                StoreHelper.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                return;
              }
              if (StoreHelper.isSamsungStore()) {
                String storeUri = StoreHelper.samsungStoreUri("com.adobe.reader");
                StoreHelper.openStore(context, storeUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                return;
              }
              StoreHelper.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
            }
          })
          .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          });
        builder.create().show();
      } catch (ActivityNotFoundException e3) { 
        Toast.makeText(context,R.string.market_not_installed, Toast.LENGTH_SHORT).show();      
      }   
    }

    Logger.log("PDF", uri.toString());
  }
  
  void openUsingGenericViewer(Context context, Uri uri) {
    if (context == null || uri == null) {
      return;
    }
    Intent intent = getDataAndTypePDFIntent(uri);
		
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // Reached when no viewer resolves; the pinned reader package is tried next.
      openUsingAdobe(context, uri);
    }
	}

  public void runIntent(Context context) {
    Resources r = context.getApplicationContext().getResources();
    String sourcePdf = r.getString(R.string.Pdf21386_pdf);
    // An empty resource value means no PDF is configured, so the method returns without doing
    // anything.
    if ("".equals(sourcePdf)) {
      return ;
    }

    if (createActivityFolder(context)) {
      File targetPdf = new File(context.getFilesDir(),sourcePdf);
      if (createProviderFile(context,sourcePdf,targetPdf)) {
        // The authority must match a FileProvider declared in the manifest whose paths include the
        // files directory, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds", targetPdf);
        if (isMoreThanOnePDFReaderInstalled(context,uri)) {
          openUsingGenericViewer(context,uri);
        } else {
          openUsingAdobe(context, uri);        
        }
      }
    }     
  }
	
}

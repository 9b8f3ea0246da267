/*
 * Opens a PDF shipped in the app's assets in an external viewer. The asset is first copied into
 * internal storage, because the FileProvider URI that other apps receive must point at a real
 * file. runIntent sequences folder creation, the copy, URI creation and viewer choice, and it
 * returns silently at the first failure. When no viewer or no Adobe Reader is found,
 * openUsingAdobe falls back to an install dialog and then a toast.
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

public class Pdf21326 {


	  /**
	   * Null-safe close whose IOException is printed and dropped, so closing one stream never
	   * prevents closing the other.
	   */
	  private void close( final Closeable closeable ) {

	    if( closeable == null )
	      return;

	    try {
	      closeable.close();
	    } catch( IOException e ) {

	      e.printStackTrace();
	    }
	  }

	  /**
	   * Creates a directory named after this class under getFilesDir() when it is missing. The
	   * result gates runIntent, though the PDF copy goes to getFilesDir() itself.
	   */
	  private boolean createActivityFolder( final Context context ) {

	    File activityDir = new File( context.getFilesDir() + File.separator + "Pdf21326" );

	    return activityDir.exists() || activityDir.mkdirs();
	  }

	  private boolean createProviderFile( final Context context, final String srcFileName, final File pdf ) {

	    // Removes an existing copy first; the boolean from delete is ignored.
	    if( pdf.exists() )
	      pdf.delete();

	    InputStream is = null;
	    OutputStream os = null;

	    try {
	      is = context.getAssets().open( srcFileName );
	      os = new FileOutputStream( pdf );

	      final byte[]buff = new byte[1024];
	      int read;
	      // Chunked copy with a 1024-byte buffer. For example, a 1024-byte asset takes one full
	      // read followed by -1, which ends the loop.
	      while( ( read = is.read( buff ) ) > 0 )
	        os.write( buff, 0, read );

	      return true;

	    } catch( IOException e ) {

	      // An IOException from open, read or write returns false, and the file may remain partly
	      // written.
	      e.printStackTrace();

	      return false;

	    } finally {

	      // Closes the input, then the output, whatever the outcome.
	      close( is );
	      close( os );
	    }
	  }

	  /**
	   * Used only for the resolver query, so it omits the URI read grant.
	   */
	  private Intent getBasePDFIntent( final Uri uri ) {

	    final Intent target = new Intent( Intent.ACTION_VIEW );
	    target.setDataAndType( uri, "application/pdf" );
	    target.addCategory( Intent.CATEGORY_DEFAULT );

	    return target;
	  }

	  private Intent getDataAndTypePDFIntent( final Uri uri ) {

	    final Intent target = new Intent( Intent.ACTION_VIEW );
	    target.setDataAndType( uri, "application/pdf" );
	    // Grants the started viewer read access to the FileProvider URI. setFlags replaces, not
	    // adds.
	    target.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
	    target.addCategory( Intent.CATEGORY_DEFAULT );

	    return target;
	  }

	  /**
	   * Gives true when at least one matching default activity exists. With a null context it
	   * skips the query and returns false.
	   */
	  boolean isMoreThanOnePDFReaderInstalled( Context context, final Uri uri ) {

	    boolean ret = false;
	    if( context != null ) {

	      final Intent target = getBasePDFIntent( uri );

	      final List<ResolveInfo> activities = context.getPackageManager()
	                                               .queryIntentActivities( target, PackageManager.MATCH_DEFAULT_ONLY );

	      ret = ( activities != null && !activities.isEmpty() );

	    }

	    return ret;
	  }

	  /**
	   * Sends the intent only to Adobe Reader. When that activity is missing, it asks the user
	   * whether to install it; no leads to cancel, yes leads to a store.
	   */
	  void openUsingAdobe( final Context context, final Uri uri ) {

	    if( context == null || uri == null )
	      return;

	    Intent intent = getDataAndTypePDFIntent( uri );
	    intent.setPackage( "com.adobe.reader" );

	    try {
	      context.startActivity( intent );
	    } catch( ActivityNotFoundException ex ) {

	      try {
	        // Offer to install Adobe Reader from the store matching the device
	        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder( context );

	        builder.setTitle( "Adobe Reader" )
	          .setMessage(R.string.adobe_reader_not_installed)
	          .setCancelable( true )
	          .setPositiveButton( android.R.string.yes,
	          new DialogInterface.OnClickListener() {

	            @Override
	            public final void onClick( DialogInterface dialog,
	                                   int id ) {

	              // The store is chosen by checking Amazon first, then Samsung, then defaulting to
	              // Play.
	              if( StoreHelper.isAmazonStore() )
	                StoreHelper.openStore( context,
	                             "amzn://apps/android?p=com.adobe.reader",
	                             "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader" );
	              else if( StoreHelper.isSamsungStore() ) {

	                final String appId = StoreHelper.samsungStoreUri( "com.adobe.reader" );
	                StoreHelper.openStore( context, appId,
	                             "http://www.samsungapps.com/topApps/search.as?q=PDF" );

	              }
	              else
	                StoreHelper.openStore( context,
	                             "market://details?id=com.adobe.reader",
	                             "https://play.google.com/store/apps/details?id=com.adobe.reader" );

	            }
	          } )
	          .setNegativeButton( android.R.string.no,
	            new DialogInterface.OnClickListener() {

	              @Override
	              public final void onClick( DialogInterface dialog,
	                                   int id ) { dialog.cancel(); }
	            } );

	        builder.create().show();

	      } catch( final ActivityNotFoundException innerException ) {

	        // Covers ActivityNotFoundException thrown while the dialog is created or shown, not
	        // from the later click.
	        Toast.makeText( context, R.string.market_not_installed, Toast.LENGTH_SHORT )
	          .show();

	      }

	    }

	    // Records the URI after every attempt that passed the null check.
	    Logger.log( "PDF", uri.toString() );
	  }

	  /**
	   * Any PDF viewer may handle this intent. If none is found, it drops to the Adobe path.
	   */
	  void openUsingGenericViewer( final Context context, final Uri uri ) {

	    if( context == null || uri == null )
	      return;

	    final Intent intent = getDataAndTypePDFIntent( uri );

	    try {
	      context.startActivity( intent );
	    } catch( ActivityNotFoundException ex ) {
	      openUsingAdobe( context, uri );
	    }
	  }

	  public void runIntent( final Context context ) {

	    final String srcFileName = context.getApplicationContext()
	                                .getResources()
	                                .getString( R.string.Pdf21326_pdf );

	    // An empty name from resources means no file work and no viewer.
	    if( srcFileName.isEmpty() )
	      return;

	    if( !createActivityFolder( context ) )
	      return;

	    // The copy is named exactly like the asset and sits at the top of getFilesDir().
	    final File pdf = new File( context.getFilesDir(), srcFileName );
	    if( !createProviderFile( context, srcFileName, pdf ) )
	      return;

	    // The authority string must equal the manifest FileProvider's, and the file must fall
	    // under its paths, or IllegalArgumentException is thrown.
	    final Uri uri = FileProvider.getUriForFile( context,
	    		"com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds",
	                                          pdf );
	    // Any resolving viewer picks the generic intent; otherwise Adobe is tried.
	    if( isMoreThanOnePDFReaderInstalled( context, uri ) )
	    	openUsingGenericViewer( context, uri );
	    else
	    	openUsingAdobe( context, uri );

	  }
}

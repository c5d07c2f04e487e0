/*
 * Hands a saved catalog PDF to another app through a FileProvider content URI. sendPdf starts
 * ACTION_SEND with the non-empty email addresses as recipients, and falls back to openPdf, which
 * starts ACTION_VIEW, when neither address is set. Both rebuild the path from the preferences' PDF
 * directory and the file name, and grant the receiving app read access.
 */
package es.syvovio.bhtdroid.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import es.syvovio.bhtdroid.R;

import java.io.File;

import unnamed.AppPreferences;

public class Pdf extends FileProvider{
	/**
	 * Authority given to getUriForFile; it must match a FileProvider declared for the app, or the
	 * URI cannot be built.
	 */
	public static final String AUTHORITY = "es.syvovio.bhtdroid.fileprovider";
	public static void sendPdf(Context cont, String fileName, String emailAddress1, String emailAddress2){

		if((emailAddress1!=null&&!emailAddress1.isEmpty())||(emailAddress2!=null&&!emailAddress2.isEmpty())){
			
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			
			AppPreferences prefs= AppPreferences.newInstanceWithPreferences();
			Uri uri =  FileProvider.getUriForFile(cont, AUTHORITY, new File(prefs.getPdfDirectory(), fileName));
			
			// Only non-null, non-empty addresses become recipients; reaching the final else means
			// only emailAddress2 is set.
			if(emailAddress2!=null&&!emailAddress2.isEmpty()&&emailAddress1!=null&&!emailAddress1.isEmpty()){
			    shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress1,emailAddress2});
			}else if(emailAddress1!=null&&!emailAddress1.isEmpty()){
				shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress1});
			}else {
				shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress2});
			}
			
		    // Without this grant the receiving app cannot read the content URI.
		    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.setType("application/pdf");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			cont.startActivity(shareIntent);

		}else{
			Pdf.openPdf(cont, fileName);
		}
	}

	public static void openPdf(Context cont,String fileName){

		final Intent shareIntent = new Intent(Intent.ACTION_VIEW);

		AppPreferences prefs= AppPreferences.newInstanceWithLocks();

		Uri uri =  FileProvider.getUriForFile(cont, AUTHORITY, new File(prefs.getPdfDirectory(), fileName));

		shareIntent.setDataAndType(uri,"application/pdf");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// startActivity throws when no app handles the intent; a centred toast reports that
		// instead of a crash.
		try {
			cont.startActivity(shareIntent); 
		} catch (Exception e) {
		  Toast toast = Toast.makeText(cont,cont.getResources().getString(R.string.error_opendocument), Toast.LENGTH_LONG);
		  toast.setGravity(Gravity.CENTER, 0, 0);
		  toast.show();
		}
	}
	
}

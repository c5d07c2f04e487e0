/*
 * Shows the HTML report p_order001.html from external storage in a WebView and can send that page
 * to the Android print framework. onCreate applies the configured theme, inflates the layout,
 * loads the file and logs whether it exists. printPDF reuses the webView field, so it relies on
 * onCreate having run first. JavaScript is enabled, while on API 16 and later file-URL pages are
 * barred from reaching other file URLs or other origins.
 */
package es.syvovio.bhtdroid.reports;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.File;

import es.syvovio.bhtdroid.R;
import unnamed.AppSettings;
import unnamed.ThemeUtils;

public class ReportsActivity extends Activity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views pick it up; the array index
        // comes from the saved settings.
        setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);

        setContentView(R.layout.activity_reports);
        webView = (WebView) findViewById(R.id.wvReport);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        String testFile = Environment.getExternalStorageDirectory() + "/p_order001.html";
        File  tempFile =new File(testFile);
        // Only logs whether the file exists; the load below runs even when it is missing.
        Log.i("Error",tempFile.exists()?"Existe":"No existe");
        webView.loadUrl("file://" + Environment.getExternalStorageDirectory() + "/p_order001.html");

    }

    /**
     * PrintManager exists only from API 19, and this annotation adds no runtime check, so callers
     * must already be on that level.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printPDF(View view) {
        WebView mWebView = webView;
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter;
        // From API 21 the adapter takes a document name; older levels use the unnamed variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = mWebView.createPrintDocumentAdapter("my.pdf");
        } else {
            printAdapter = mWebView.createPrintDocumentAdapter();
        }

        String jobName = getString(R.string.app_name) + " Document";
        // The job name is the app name plus " Document"; A4, colour, no minimum margins and 200 x
        // 200 dpi are requested as the job's defaults.
        printManager.print(
                jobName,
                printAdapter,
                new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(
                        new PrintAttributes.Resolution("id", Context.PRINT_SERVICE, 200, 200)).setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
    }

}

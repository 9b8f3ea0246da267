/*
 * Robolectric tests that start MainActivity and drive its list through taps and dialog buttons,
 * checking the intents it starts and the log it writes. startApp gives each test a fresh activity
 * and list, and the FileProvider cache is cleared after each test. install adds fake apps to the
 * shadow package manager to control which intents resolve, and checkActivities(true) makes a start
 * with no matching app fail instead of being recorded. tap and click idle the main looper after
 * each action, so posted work is done before the assertions read the started intent, the dialog or
 * the log.
 */
package com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Authority expected in every content URI; it equals the app's package name.
     */
    private static final String AUTHORITY = "com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds";

    private MainActivity activity;
    private ListView list;

    @Before
    public void startApp() {
        // setupActivity drives the activity through create, start and resume, so the adapter is
        // set by the time the tests read rows.
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.getListView();
    }

    @After
    public void forgetFileProviderRoots() {
        // FileProvider keeps its roots per authority for the whole JVM, and the next test gets a
        // new files dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void startListsEveryBundledPdfInNumberOrder() throws IOException {
        List<String> assets = new ArrayList<>();
        for (String asset : activity.getAssets().list("")) {
            // Only root asset names made of Pdf, digits and .pdf count, so other assets don't
            // affect the comparison.
            if (asset.matches("Pdf\\d+\\.pdf")) {
                assets.add(asset);
            }
        }
        // A string sort equals number order only while every number has the same digit count.
        // Pdf9.pdf would sort after Pdf21314.pdf, because '9' comes after '2'.
        Collections.sort(assets);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        // The fixed count catches assets and rows shrinking together, which the list comparison
        // alone would pass.
        assertEquals(112, rows.size());
        assertEquals(assets, rows);
    }

    @Test
    public void tapOpensThatRowsPdfInTheInstalledViewer() throws Exception {
        // The DEFAULT category is needed because implicit activity starts only match filters that
        // include it.
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        install("com.example.viewer", pdf);
        for (int i = 0; i < list.getCount(); i++) {
            String name = (String) list.getItemAtPosition(i);
            tap(i);
            // getNextStartedActivity takes the intent off the recorded queue, so each pass sees
            // only the intent from its own tap.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(name, Intent.ACTION_VIEW, intent.getAction());
            assertEquals(name, "application/pdf", intent.getType());
            assertTrue(name, (intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = intent.getData();
            assertEquals(name, "content", uri.getScheme());
            assertEquals(name, AUTHORITY, uri.getAuthority());
            // The file name at the end of the URI must equal the row's asset name.
            assertEquals(name, uri.getLastPathSegment());
            // Bytes read back through the content URI must match the asset byte for byte, so the
            // file served is a full copy.
            assertArrayEquals(name, read(activity.getAssets().open(name)),
                    read(activity.getContentResolver().openInputStream(uri)));
        }
        // Only the no-viewer path logs the event.
        assertTrue(ShadowLog.getLogsForTag("PDF").isEmpty());
    }

    @Test
    public void withoutAViewerEachRowOpensInAdobeReaderOrOffersItAndNoCloses() {
        // The viewer query finds no app, and Robolectric, until checkActivities is on, starts any
        // intent, so the start pinned to Adobe Reader goes through as if that app were there.
        for (int i = 0; i < list.getCount(); i++) {
            String name = (String) list.getItemAtPosition(i);
            tap(i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The start is pinned to the Adobe Reader package, but it still carries the same
            // content URI and read grant as in the viewer case.
            assertEquals(name, "com.adobe.reader", intent.getPackage());
            assertEquals(name, "content://" + AUTHORITY + "/files/" + name, intent.getDataString());
            assertTrue(name, (intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }

        // From here on, a start with no matching app fails, so the pinned start no longer goes
        // through and the dialog path is taken instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (int i = 0; i < list.getCount(); i++) {
            String name = (String) list.getItemAtPosition(i);
            tap(i);
            assertNull(name, shadowOf(activity).getNextStartedActivity());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(name, dialog.isShowing());
            Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // The button labels come from the platform's yes and no strings, resolved in the
            // current locale.
            assertEquals(name, activity.getString(android.R.string.yes), yes.getText().toString());
            assertEquals(name, activity.getString(android.R.string.no), no.getText().toString());
            // Tapping No must dismiss the dialog without starting anything.
            click(no);
            assertFalse(name, dialog.isShowing());
            assertNull(name, shadowOf(activity).getNextStartedActivity());
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PDF");
            // Logs pile up over the loop, so only the newest PDF entry belongs to this row, and
            // its message is the row's content URI.
            assertEquals(name, "content://" + AUTHORITY + "/files/" + name, logs.get(logs.size() - 1).msg);
        }
    }

    @Test
    public void yesOpensTheStoreOfTheDevicesMaker() throws Exception {
        // With activity checks on and neither a viewer nor Adobe Reader installed, each tap
        // reaches the dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        // The browser takes http and https links, so the fallback to the web address has a target.
        install("com.example.browser", web);
        // Expected link for each maker. Google is matched by neither isAmazonStore nor
        // isSamsungStore. The samsung entry expects the web search page, because no app takes the
        // samsungapps link yet.
        String[][] makers = {
                {"Amazon", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader"},
                {"samsung", "http://www.samsungapps.com/topApps/search.as?q=PDF"},
                {"Google", "https://play.google.com/store/apps/details?id=com.adobe.reader"},
        };
        // Each row is tried with each of the three makers, 112 × 3 = 336 taps, and each tap is
        // followed by Yes.
        for (int i = 0; i < list.getCount(); i++) {
            for (String[] maker : makers) {
                // Sets Build.MANUFACTURER, which isAmazonStore and isSamsungStore read; their
                // match ignores case.
                ShadowBuild.setManufacturer(maker[0]);
                tap(i);
                click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
                assertEquals(list.getItemAtPosition(i) + " on " + maker[0], maker[1],
                        shadowOf(activity).getNextStartedActivity().getDataString());
            }
        }

        // With the store's own app installed, its link is opened instead of the web page.
        IntentFilter samsungStore = new IntentFilter(Intent.ACTION_VIEW);
        samsungStore.addCategory(Intent.CATEGORY_DEFAULT);
        samsungStore.addDataScheme("samsungapps");
        install("com.sec.android.app.samsungapps", samsungStore);
        ShadowBuild.setManufacturer("samsung");
        tap(0);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("samsungapps://ProductDetail/com.adobe.reader",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private void tap(int row) {
        // A null view is passed; only the position and id reach onListItemClick.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        // Runs what the tap posted to the main thread, such as showing the dialog, before the
        // caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Button button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String packageName, IntentFilter filter) throws Exception {
        // The activity name is built from the package, and only the package and the filter take
        // part in resolving intents.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // Because the add is skipped when the activity is already present, installing the same
        // package twice does not register a second activity.
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
    }
}

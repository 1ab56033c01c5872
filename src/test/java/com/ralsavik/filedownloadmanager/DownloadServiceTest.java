/*
 * Runs DownloadService under Robolectric and checks what DownloadObserver publishes for GET and
 * POST downloads that succeed or fail. Each test builds or captures an Intent and sets the static
 * ISPOST flag. It then calls the IntentService's handleIntent on the test thread and idles the
 * main looper, so work posted there runs before the assertions. The observer registered in
 * observe() appends every notification to updates, in order. A success ends with a
 * DOWNLOAD_COMPLETE update and a saved file that must match the data folder byte for byte. A
 * failure yields a single DOWNLOAD_FAILED update whose code is in DOWNLOAD_PROGRESS.
 */
package com.ralsavik.filedownloadmanager;

import static org.junit.Assert.*;
import static com.ralsavik.filedownloadmanager.DownloadService.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.*;

import com.evdafen.AppTestSupport;
import com.ralsavik.utility.Utility;

import java.io.File;
import java.nio.file.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends AppTestSupport {
    /**
     * Expected bytes are read from this folder. ContentServer reads the same stub.data property
     * with the same default, so both sides see the same files.
     */
    private static final Path DATA = Paths.get(System.getProperty("stub.data", "stubs/server-data"));
    private static final String DOWNLOAD_FILE = "http://content.example/CMS/index.php/webservice/downloadFile";

    /** What DownloadObserver raised, in order. */
    private final List<HashMap<String, Object>> updates = new ArrayList<>();

    @Before
    @SuppressWarnings("unchecked")
    public void observe() {
        // The cast assumes every notification's data is a HashMap; any other type fails later,
        // when an entry is read as a map.
        DownloadObserver.getSharedInstance().addObserver((observable, data) -> updates.add((HashMap<String, Object>) data));
    }

    @After
    public void restorePostMode() {
        // run() sets this on every call, but the launch path in the first test does not, so it
        // depends on this default being restored.
        ISPOST = true; // shared with the app's own downloads, which are POSTs
    }

    @Test
    public void demoActivityDownloadsItsSampleFileWithGetAndObservesIt() throws Exception {
        launch(DownloadActivity.class);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Starts the service with the exact Intent the activity sent and runs handleIntent
        // synchronously, so the download has finished when this returns.
        Robolectric.buildIntentService(DownloadService.class, started).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        HashMap<String, Object> last = updates.get(updates.size() - 1);
        assertEquals(true, last.get(DOWNLOAD_COMPLETE));
        // Joined into one string so a single assertion checks both the calling activity name and
        // the process id 123.
        assertEquals("DownloadActivity 123", last.get(CALLING_ACTIVITY_NAME) + " " + last.get(PROCESS_ID));
        assertArrayEquals(Files.readAllBytes(DATA.resolve("downloads.example/files/pdf/sample_document.pdf")),
                Files.readAllBytes(new File(Utility.getDestinationFilePath(context()), "test.pdf").toPath()));
        // The log line shows that the result reached the activity itself, not only the observer.
        assertTrue(ShadowLog.getLogsForTag("DownloadActivity").stream().anyMatch(log -> log.msg.equals("downloaded")));
    }

    @Test
    public void postDownloadsAFreeIssueWithProgressThenCompletion() throws Exception {
        // The bundle is only carried through; assertSame requires the completion update to return
        // this very object, not a copy.
        Bundle model = new Bundle();
        // The key/value pairs become the parallel KEYS_ARRAY and VALUES_ARRAY extras that the
        // service sends as form fields.
        Intent intent = download(DOWNLOAD_FILE, "collateral_id", "111", "path", "application/uploads/pdf/coastal-towns-1.pdf", "device_id", "test");
        intent.putExtra(MODEL, model);
        run(true, intent);

        // Removing the completion update leaves only progress updates for the loop below.
        HashMap<String, Object> last = updates.remove(updates.size() - 1);
        assertEquals(true, last.get(DOWNLOAD_COMPLETE));
        assertSame(model, last.get(MODEL));
        // Progress must rise strictly and stay below 100: 0 → 25 → 60 passes, but a repeated 60 or
        // a 100 fails, and the message prints the whole sequence.
        int previous = 0;
        for (HashMap<String, Object> update : updates) {
            int progress = (Integer) update.get(DOWNLOAD_PROGRESS);
            assertTrue(updates.toString(), progress > previous && progress < 100);
            previous = progress;
        }
        // The server serves the file named by the last segment of "path" from _issues/pdf.
        assertArrayEquals(Files.readAllBytes(DATA.resolve("_issues/pdf/coastal-towns-1.pdf")),
                Files.readAllBytes(new File(Utility.getDestinationFilePath(context()), "download.pdf").toPath()));
    }

    @Test
    public void postSavesASuccessfulReplyThatHasNoFileSizeHeader() throws Exception {
        // No form fields are sent; the JSON reply has no file-size header, yet the service must
        // still save its body under the requested name.
        run(true, download("http://content.example/API/index.php/webservice/getLatestTimeStamp"));

        assertEquals(true, updates.get(updates.size() - 1).get(DOWNLOAD_COMPLETE));
        String saved = Files.readString(new File(Utility.getDestinationFilePath(context()), "download.pdf").toPath());
        // Passing the saved text as the message shows what was written if the check fails.
        assertTrue(saved, saved.startsWith("{") && saved.contains("timeStamp"));
    }

    @Test
    public void failuresReportMinusOneWithoutAFileAndZeroOnAnErrorStatusOrException() {
        // 200 without a file: {"success": false} for an issue not bought, or a reply of no length.
        assertEquals(-1, failure(true, download(DOWNLOAD_FILE, "collateral_id", "112", "path", "application/uploads/pdf/coastal-towns-2.pdf", "device_id", "test")));
        assertEquals(-1, failure(true, download("http://content.example/echo", "a", "1")));
        // Any other status, or an exception such as missing key arrays, on either branch.
        assertEquals(0, failure(true, download("http://content.example/no-such-service", "a", "1")));
        Intent noKeys = download(DOWNLOAD_FILE);
        // Without KEYS_ARRAY the POST branch throws, which the service must report as code 0.
        noKeys.removeExtra(KEYS_ARRAY);
        assertEquals(0, failure(true, noKeys));
        // A GET for a file missing from the data folder gets a 404.
        assertEquals(0, failure(false, download("http://downloads.example/files/pdf/no-such-file.pdf")));
    }

    // ----- helpers

    private Intent download(String url, String... keysAndValues) {
        // Arguments are split into pairs; an odd trailing argument is dropped because 5 / 2 gives
        // 2 keys.
        String[] keys = new String[keysAndValues.length / 2], values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = keysAndValues[2 * i];
            values[i] = keysAndValues[2 * i + 1];
        }
        // The receiver's handler is on the main looper, so whatever it posts runs only when run()
        // idles that looper; its id 7 is also sent as PROCESS_ID.
        DownloadReceiver receiver = new DownloadReceiver(new Handler(Looper.getMainLooper()), "DownloadServiceTest");
        receiver.id = 7;
        // The name is always download.pdf, which the POST tests read back from the same
        // destination folder.
        return new Intent(context(), DownloadService.class)
                .putExtra(WEB_SERVICE_PATH, url)
                .putExtra(KEYS_ARRAY, keys)
                .putExtra(VALUES_ARRAY, values)
                .putExtra(DEST_FILE_PATH, Utility.getDestinationFilePath(context()))
                .putExtra(DEST_FILE_NAME, "download.pdf")
                .putExtra(PROCESS_ID, receiver.id)
                .putExtra(PROGRESS_RECIEVER, receiver);
    }

    private void run(boolean post, Intent intent) {
        // Set before handleIntent so the request made by this run uses the chosen method.
        ISPOST = post;
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a download that must fail with one update, and gives its code. */
    private int failure(boolean post, Intent intent) {
        // Clearing first ensures that only this run's updates are counted.
        updates.clear();
        run(post, intent);
        // Exactly one update is required, so a failing download must not publish any progress
        // before its failure.
        assertEquals(updates.toString(), 1, updates.size());
        assertEquals(true, updates.get(0).get(DOWNLOAD_FAILED));
        return (Integer) updates.get(0).get(DOWNLOAD_PROGRESS);
    }
}

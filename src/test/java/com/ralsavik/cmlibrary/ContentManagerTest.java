/*
 * Robolectric tests for the content manager. They cover how each request source type combines the
 * cache and a stub server, how cache keys are built and running duplicates dropped, how the Volley
 * and ASIHttpRequest paths encode each request type, JSON and image conversion, failure alerts,
 * offline resending, credentials and the demo activity. request() builds each RequestData with
 * this test as sender and onOk/onFail as callbacks named by string; these append {request,
 * outcome, responseData} to answers. countTasks routes AsyncTasks onto one counted background
 * thread, so settle can wait for every task and the main looper, while send waits only for the
 * first new answer. stopThread restores the default executor and ends the thread after each test.
 */
package com.ralsavik.cmlibrary;

import static org.junit.Assert.*;
import static com.ralsavik.cmlibrary.RequestData.RequestType.*;
import static com.ralsavik.cmlibrary.RequestData.ResponseDataType.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.evdafen.AppTestSupport;
import com.ralsavik.cmlibrary.RequestData.RequestSourceType;
import com.ralsavik.cmlibrary.RequestData.RequestType;

import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.nio.ByteBuffer;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest extends AppTestSupport {
    /**
     * Root of the stub server's files, overridable through the stub.data system property. Expected
     * timestamps and image sizes are read from here.
     */
    private static final Path DATA = Paths.get(System.getProperty("stub.data", "stubs/server-data"));
    private static final RequestSourceType URL = RequestSourceType.REQUEST_DATA_FROM_URL;

    /** Callbacks in order: {request, "ok" or "fail", responseData then}. */
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * A single thread runs tasks strictly in start order. That order is what makes the
     * duplicate-drop and cache-then-URL outcomes repeatable.
     */
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    /**
     * Counts tasks that are submitted but not yet finished. settle reads it from the test thread,
     * hence an atomic.
     */
    private final AtomicInteger running = new AtomicInteger();

    /**
     * AsyncTasks run one at a time in the order started, counted for settle().
     */
    @Before
    public void countTasks() {
        // Incremented before submitting, so settle never sees zero while a task is queued but not
        // yet started. The finally decrements even when the task throws.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            thread.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopThread() {
        // Null restores the default executor so the override does not outlive this test.
        ShadowPausedAsyncTask.overrideExecutor(null);
        thread.shutdown();
    }

    /**
     * Public because the request invokes its callbacks by name on sender. responseData is captured
     * at call time because one request can be answered twice (cache, then URL) with different
     * data.
     */
    public void onOk(RequestData data) {
        answers.add(new Object[]{data, "ok", data.responseData});
    }

    public void onFail(RequestData data) {
        answers.add(new Object[]{data, "fail", data.responseData});
    }

    @Test
    public void eachSourceTypeServesCacheUrlOrBothAsItsBranchSays() {
        // Type (after REQUEST_DATA_FROM_); answers and cache afterwards with nothing cached; the same with "cached" cached.
        String[][] expected = {
                {"CACHE", "fail", "-", "cached", "cached"},
                {"URL", "echo", "-", "echo", "cached"},
                {"URL_AND_UPDATE_CACHE", "echo", "echo", "echo", "echo"},
                {"CACHE_AND_URL", "echo fail", "echo", "cached echo", "echo"},
                {"CACHE_AND_UPDATE_CACHE_IN_BACKGROUND", "fail", "echo", "cached", "echo"},
                {"CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE", "echo fail", "echo", "cached", "echo"},
                {"CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE", "echo fail", "echo", "cached", "cached"},
                {"URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE", "echo", "echo", "echo", "echo"}};
        // Fails if a source type is added without a row in the table.
        assertEquals(RequestSourceType.values().length, expected.length);
        CacheManager cache = CacheManager.getSharedInstance(context());
        // Pass 0 starts with nothing cached, and pass 1 first stores "cached" under each key. Keys
        // are the type label plus the pass number, so pass 0's writes never reach pass 1.
        for (int pass = 0; pass < 2; pass++) {
            List<RequestData> sent = new ArrayList<>();
            for (String[] row : expected) {
                // The enum name is rebuilt from the row label, so each label must match a constant
                // after the prefix.
                RequestData request = request(context(), "echo", RequestSourceType.valueOf("REQUEST_DATA_FROM_" + row[0]));
                request.cacheKey = row[0] + pass;
                if (pass == 1) {
                    cache.setData(request.cacheKey, "cached".getBytes(), 0);
                }
                ContentManager.getSharedInstance().getContentForRequestObject(request);
                sent.add(request);
            }
            // All eight requests are sent before a single settle, so their tasks run back to back
            // on the one thread.
            settle();
            for (int i = 0; i < expected.length; i++) {
                HashMap<String, Object> stored = cache.getDataForKey(sent.get(i).cacheKey);
                // Pass p reads columns 1+2p and 2+2p; for pass 1 that is 3 and 4. For example,
                // CACHE_AND_UPDATE_CACHE_IN_BACKGROUND answers only "cached", yet "echo" is stored
                // afterwards because the background URL fetch updates the cache without a
                // callback.
                assertEquals(expected[i][0], expected[i][1 + 2 * pass], answersOf(sent.get(i)));
                assertEquals(expected[i][0] + " cache", expected[i][2 + 2 * pass], stored == null ? "-" : label(stored.get("value")));
            }
        }
    }

    @Test
    public void cacheKeyJoinsEveryParameterAndARunningDuplicateIsDropped() {
        // Sent together: the first of two alike and its duplicate; then, from the cache, one alike and one not.
        String[] ids = {"7", "7", "7", "8"};
        RequestData[] sent = new RequestData[4];
        // Requests 0 and 1 are identical URL requests sent together and then settled. Requests 2
        // and 3 read only the cache: 2 with 0's parameters, 3 with id 8.
        for (int i = 0; i < 4; i++) {
            sent[i] = request(context(), "echo", i < 2 ? RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE : RequestSourceType.REQUEST_DATA_FROM_CACHE);
            sent[i].getData = map("id", ids[i]);
            sent[i].postData = map("a", "b");
            sent[i].putData = "P";
            ContentManager.getSharedInstance().getContentForRequestObject(sent[i]);
            if (i % 2 == 1) {
                settle();
            }
        }
        // The key is base URL plus path, then "?" and the GET parameters, then "?" and the POST
        // parameters, then the PUT data appended directly.
        assertEquals("http://content.example/echo?id=7?a=bP", sent[0].cacheKey);
        // Request 0 answers echo. Request 1 gets nothing because it duplicated a running request,
        // which is why the joined string has a double space. Request 2 finds 0's cached echo, and
        // 3 misses its differently keyed entry and fails.
        assertEquals("echo  echo fail", String.join(" ", answersOf(sent[0]), answersOf(sent[1]), answersOf(sent[2]), answersOf(sent[3])));
    }

    @Test
    public void volleyAndAsiSendGetFormPostRawJsonAndMultipartPut() throws Exception {
        // The file sent as the PUT's multipart part on the ASIHttpRequest path.
        File upload = new File(context().getFilesDir(), "upload.txt");
        Files.write(upload.toPath(), "file body".getBytes());
        // method|Content-Type|query|body, for GET, POST, PUT, raw JSON; the value goes as UTF-8. Volley ends form fields with '&'.
        String form = "application/x-www-form-urlencoded.*", json = "application/json.*";
        // Patterns are indexed by RequestType ordinal, so their order must follow the enum's
        // declaration order. The "&?" allows Volley's trailing ampersand.
        String[] volley = {"GET\\|.*\\|q=1\\|", "POST\\|" + form + "\\|\\|a=%D0%96&?", "PUT\\|" + form + "\\|q=1\\|a=%D0%96&?", "POST\\|" + json + "\\|q=1\\|\\{\"a\":\"\u0416\"\\}"};
        String[] asi = {"GET\\|\\|q=1\\|", "POST\\|" + form + "\\|\\|a=%D0%96", // PUT is a multipart POST: files, then postData
                "POST\\|multipart/form-data.*\\|q=1\\|(?s).*name=\"upload\"; filename=\"upload.txt\".*file body.*name=\"a\".*\u0416.*",
                "POST\\|" + json + "\\|q=1\\|\\{\"a\":\"\u0416\"\\}"};
        for (RequestType type : RequestType.values()) {
            for (boolean useVolley : new boolean[]{true, false}) {
                RequestData request = request(context(), "echo", URL);
                request.useVolley = useVolley;
                request.requestType = type;
                // Asked for as XML so the stub's echo element, which reports what it received,
                // parses into a Document.
                request.responseDataType = RESPONSE_TYPE_XML;
                request.getData = map("q", "1");
                request.postData = map("a", "\u0416");
                // Only PUT carries a file. The other types send no multipart part.
                request.files = type == REQUEST_TYPE_PUT ? map("upload", upload.getPath()) : null;
                Element echo = ((Document) send(request)[2]).getDocumentElement();
                // Method, Content-Type and query come from the echo's attributes and the body from
                // its text, joined with "|" to match the patterns.
                String sent = String.join("|", echo.getAttribute("method"), echo.getAttribute("type"), echo.getAttribute("query"), echo.getTextContent());
                assertTrue((useVolley ? "Volley " : "ASIHttpRequest ") + type + ": " + sent, sent.matches((useVolley ? volley : asi)[type.ordinal()]));
            }
        }
    }

    @Test
    public void responsesConvertToJsonAndBitmap() throws Exception {
        RequestData json = request(context(), "API/index.php/webservice/getLatestTimeStamp", URL);
        // The timestamp service is posted to and answered as JSON.
        json.requestType = REQUEST_TYPE_POST;
        json.responseDataType = RESPONSE_TYPE_JSON;
        String cover = "CMS/application/uploads/cover/sea-battles-1.png";
        RequestData image = request(context(), cover, URL);
        // The image lives on another host of the stub server, so the base URL is replaced.
        image.baseURL = "http://digital.magazine-cms.example/";
        image.responseDataType = RESPONSE_TYPE_IMAGE;

        // The expected timestamp is the catalogue's version field, read from the stub data instead
        // of being written into the test.
        String version = new JSONObject(Files.readString(DATA.resolve("catalogue.json"))).getString("version");
        assertEquals(version, ((JSONObject) send(json)[2]).getJSONObject("response").getString("timeStamp"));
        // Only the decoded bitmap's size is compared, against the PNG's header.
        assertSize(DATA.resolve("digital.magazine-cms.example").resolve(cover), (Bitmap) send(image)[2]);
    }

    @Test
    public void failuresPickTheirAlertAndReachTheErrorCallback() {
        // Requests use this activity as their context so their alerts can be shown and read back.
        Activity host = launch(com.ralsavik.cmlibrary.test.Test.class);
        // 404 is "server down"; a failed connection (-2) a network error; a timeout (-1) a slow network.
        assertEquals("fail", send(request(host, "no-such-file", URL))[1]);
        // takeAlert also dismisses and forgets the alert, so each following check sees only its
        // own.
        assertEquals("Server Unavailable", takeAlert());
        RequestData unknownHost = request(host, "echo", URL);
        unknownHost.baseURL = "http://unknown-host.example/";
        assertEquals("fail -2", send(unknownHost)[1] + " " + unknownHost.responseCode);
        assertEquals("Network Error", takeAlert());
        RequestData timedOut = request(host, "echo", URL);
        timedOut.responseCode = -1;
        // The timeout is reproduced by setting responseCode to -1 and calling requestFailed
        // directly, not by a real slow request.
        ContentManager.getSharedInstance().requestFailed(timedOut);
        assertEquals("Slow Network", takeAlert());

        // parseErrorResponse hands the error body, as a string, to the error callback.
        RequestData parsed = request(host, "missing-page", URL);
        parsed.parseErrorResponse = true;
        // The alert is switched off so the check is only about the callback's data.
        parsed.shouldShowCallFailedAlert = false;
        Object[] answer = send(parsed);
        // The third element is the stub server's error body, delivered as a string.
        assertEquals("fail Not found: /missing-page", answer[1] + " " + answer[2]);

        // A body that does not convert, a miss of a cache-only request and a null parameter value
        // reach the error callback too, and each takes its loader away.
        RequestData[] failing = {request(host, "echo", URL), request(host, "API/index.php/webservice/getLatestTimeStamp", URL),
                request(host, "echo", RequestSourceType.REQUEST_DATA_FROM_CACHE), request(host, "echo", URL)};
        // Request 0 is the echo XML asked for as JSON, and request 1 is the JSON service asked for
        // as XML. Request 2 finds nothing cached, and request 3 carries a null GET value.
        failing[0].responseDataType = RESPONSE_TYPE_JSON;
        failing[1].responseDataType = RESPONSE_TYPE_XML;
        failing[3].getData = new HashMap<>();
        failing[3].getData.put("id", null);
        for (RequestData request : failing) {
            // isLoader shows a loading dialog. The latest dialog not showing after the failure
            // proves each of these failure paths takes it away.
            request.isLoader = true;
            assertEquals("fail", send(request)[1]);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void requestMadeOfflineIsResentWhenTheNetworkComesBack() {
        Activity host = launch(com.ralsavik.cmlibrary.test.Test.class);
        ConnectivityManager connectivity = host.getSystemService(ConnectivityManager.class);
        // Mobile is reported disconnected before sending, so neither request reaches the server.
        setMobileConnected(connectivity, false);
        RequestData kept = request(host, "echo", URL);
        kept.getData = map("n", "kept");
        // Only a request with maintainOffline set is held back for resending.
        kept.maintainOffline = true;
        RequestData notKept = request(host, "echo", URL);
        ContentManager.getSharedInstance().getContentForRequestObject(kept);
        ContentManager.getSharedInstance().getContentForRequestObject(notKept);
        shadowOf(Looper.getMainLooper()).idle();
        // Both fail at once, under one "no network" alert.
        assertEquals("fail fail 1", answersOf(kept) + " " + answersOf(notKept) + " " + ShadowDialog.getShownDialogs().size());
        assertEquals("No Network", takeAlert());

        setMobileConnected(connectivity, true);
        // Reconnecting alone is not noticed. The connectivity broadcast is what makes the manager
        // resend the kept request, and settle waits for that resend.
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // The answers are sorted across both requests: kept now has echo as well as its fail, and
        // notKept has only its one fail.
        assertEquals("echo fail fail", answersOf(kept) + " " + answersOf(notKept));
        // Index 2 is the resend, since the two offline fails came first. Its echo shows the
        // original GET parameters were kept.
        assertTrue(((String) answers.get(2)[2]).contains("query=\"n=kept\""));
    }

    @Test
    public void credentialsGoToThePasswordAuthenticator() {
        RequestData request = request(context(), "echo", URL);
        request.username = "demo";
        request.password = "demo1234";
        // The test relies on sending a request with credentials to install a default
        // Authenticator.
        send(request);
        try {
            // Asks the default Authenticator the way the platform's HTTP stack would, for
            // content.example on port 80.
            PasswordAuthentication answer = Authenticator.requestPasswordAuthentication("content.example", null, 80, "http", "echo", "basic");
            assertEquals("demo:demo1234", answer.getUserName() + ":" + new String(answer.getPassword()));
            // Other hosts get nothing.
            assertNull(Authenticator.requestPasswordAuthentication("other.example", null, 80, "http", "echo", "basic"));
        } finally {
            // Cleared in finally so the installed Authenticator cannot answer for later tests.
            Authenticator.setDefault(null);
        }
    }

    @Test
    public void demoButtonLoadsItsImageFromTheServerIntoTheImageView() throws Exception {
        com.ralsavik.cmlibrary.test.Test demo = launch(com.ralsavik.cmlibrary.test.Test.class);
        ImageView image = demo.findViewById(R.id.imageViewObj);
        demo.findViewById(R.id.button1).performClick();
        // The image loads asynchronously, so the wait lasts until the view holds a bitmap
        // drawable.
        idleUntil("the demo image", () -> image.getDrawable() instanceof BitmapDrawable);
        assertSize(DATA.resolve("www.travel-deals.example/imgs/iphone/hotdeals/iPad_contest.png"), ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    // ----- helpers

    private RequestData request(Context context, String path, RequestSourceType source) {
        RequestData request = new RequestData(context);
        // The named callbacks are invoked on sender, which is why onOk and onFail must stay
        // public.
        request.sender = this;
        request.baseURL = "http://content.example/";
        request.webServiceURL = path;
        request.requestSourceType = source;
        request.setOnResponseSelector("onOk");
        request.setOnErrorSelector("onFail");
        return request;
    }

    private static HashMap<String, Object> map(String key, Object value) {
        // Copies into a mutable HashMap because Map.of is immutable and rejects null values. For
        // the same reason, the null GET value in the failure test builds its map by hand.
        return new HashMap<>(Map.of(key, value));
    }

    /** Sends one request and waits for its first answer. */
    private Object[] send(RequestData request) {
        // Returns the first answer after those already recorded. Later answers to the same request
        // stay in answers for answersOf.
        int before = answers.size();
        ContentManager.getSharedInstance().getContentForRequestObject(request);
        idleUntil("an answer", () -> answers.size() > before);
        return answers.get(before);
    }

    /** The request's answers, sorted: "fail", or what the data was ("cached", "echo"). */
    private String answersOf(RequestData request) {
        List<String> labels = new ArrayList<>();
        for (Object[] answer : answers) {
            if (answer[0] == request) {
                labels.add("fail".equals(answer[1]) ? "fail" : label(answer[2]));
            }
        }
        // Sorting makes the result independent of callback order, for example "cached echo"
        // whichever arrives first.
        labels.sort(null);
        return String.join(" ", labels);
    }

    private static String label(Object data) {
        // Byte arrays are decoded with the platform charset. Anything starting with the echo
        // element collapses to "echo", so answers compare by their source and not by their exact
        // content.
        String text = data instanceof byte[] ? new String((byte[]) data) : String.valueOf(data);
        return text.startsWith("<echo") ? "echo" : text;
    }

    /** Runs the main looper until every AsyncTask has finished and nothing is left to deliver. */
    private void settle() {
        // Both conditions are needed. A running task may have posted nothing yet, and a finished
        // task may have left its result waiting on the looper.
        idleUntil("the requests to finish", () -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The title of the last alert, which is dismissed. */
    private static String takeAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("an alert", dialog);
        String title = String.valueOf(shadowOf(dialog).getTitle());
        dialog.dismiss();
        // Without reset, getLatestAlertDialog would return this dismissed dialog again. After it,
        // the next takeAlert fails with "an alert" unless a new one is shown.
        ShadowAlertDialog.reset();
        return title;
    }

    private static void setMobileConnected(ConnectivityManager connectivity, boolean on) {
        // Replaces the mobile network's info with one that is either connected or disconnected,
        // which is what the manager's offline check sees.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_MOBILE, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The PNG file's width and height against the bitmap's. */
    private static void assertSize(Path png, Bitmap bitmap) throws Exception {
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(png));
        // A PNG's width and height are 4-byte big-endian integers at offsets 16 and 20, after the
        // 8-byte signature and the IHDR chunk's length and type. ByteBuffer reads big-endian by
        // default.
        assertEquals(header.getInt(16) + "x" + header.getInt(20), bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}

/*
 * Checks ReaderActivity on a downloaded item. One test copies a sample PDF from the directory
 * named by the stub.data system property under the download name, then checks the title,
 * thumbnails, page text, search navigation and orientation kept by SharedPreferenceManager. The
 * other opens the reader with no file present. Texts are read by drawing views onto a Canvas that
 * records drawText calls, and buttons are found by their visible text.
 */
package com.evdafen.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdafen.AppTestSupport;
import com.evdafen.R;
import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.models.Collateral;
import com.evdafen.modules.pdf.ReaderActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reading a downloaded item in ReaderActivity (PDFReader on the PDF stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends AppTestSupport {

    @Test
    public void readerShowsTheIssueSearchesItAndKeepsTheOrientation() throws Exception {
        // The copy must take the download name, id plus underscore plus pdf url, because that is
        // the file the reader opens; Files.copy throws if the target already exists.
        Files.copy(Paths.get(System.getProperty("stub.data"), "_issues", "pdf", "coastal-towns-1.pdf"),
                new File(context().getFilesDir(), "111_coastal-towns-1.pdf").toPath());
        Intent intent = readerIntent();
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        View page = reader.findViewById(R.id.pdfReaderView);
        assertEquals("Coastal Towns: Issue 1", ((TextView) reader.findViewById(R.id.title_textview)).getText().toString());
        assertEquals(List.of("1", "2", "3"), drawn(reader.findViewById(R.id.pdfThumbsView)));
        // The page view draws only its caption, so the list shows which page is current.
        assertEquals(List.of("Page 1 of 3"), drawn(page));

        // Search: the term is on page 2 only
        press(reader, "Search");
        assertTrue(reader.findViewById(R.id.search_view_layout).isShown());
        ((EditText) reader.findViewById(R.id.search_edittext)).setText("Harbour");
        press(reader, "Next");
        // Next moves from page 1 to the next page holding the term and marks it as found.
        assertEquals(List.of("Page 2 of 3", "\"Harbour\" found on this page"), drawn(page));
        // The index is zero-based, so 2 is the third page.
        reader.OnPageClicked(2); // a tap on the third thumbnail
        assertEquals(List.of("Page 3 of 3"), drawn(page));
        press(reader, "Prev");
        assertEquals(List.of("Page 2 of 3", "\"Harbour\" found on this page"), drawn(page));
        press(reader, "Close"); // clears the term
        assertEquals("", ((EditText) reader.findViewById(R.id.search_edittext)).getText().toString());
        press(reader, "Close"); // closes the search
        assertFalse(reader.findViewById(R.id.search_view_layout).isShown());
        assertTrue(reader.findViewById(R.id.title_textview).isShown());
        assertEquals(List.of("Page 2 of 3"), drawn(page));

        // Orientation: vertical pages turn on a tap on the lower half, horizontal ones on the right half
        assertEquals(R.drawable.orientation_icon, icon(reader));
        reader.findViewById(R.id.orientation_view_button).performClick();
        assertEquals(R.drawable.orientation_icon_verticle, icon(reader));
        assertTrue(page.getWidth() > 0 && page.getHeight() > 0);
        // The tap is at 90% of the width and 10% of the height, on the right half but the upper
        // half, so it turns the page only because the layout is now horizontal.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() * 0.9f, page.getHeight() * 0.1f, 0));
        assertEquals(List.of("Page 3 of 3"), drawn(page));
        // The state is stored as 1 and read back by the new reader built from the same intent.
        assertEquals(1, SharedPreferenceManager.getSharedInstance().getOrientationState());

        ReaderActivity again = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        assertEquals(R.drawable.orientation_icon_verticle, icon(again));
        again.findViewById(R.id.orientation_view_button).performClick();
        assertEquals(R.drawable.orientation_icon, icon(again));
        assertEquals(0, SharedPreferenceManager.getSharedInstance().getOrientationState());
    }

    @Test
    public void missingFileShowsItsToastAndCloses() {
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, readerIntent()).setup().get();
        // The reader checks for the file during setup, shows this toast and finishes itself.
        assertEquals("File doesn't exists. Please re-download the file!", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
    }

    private static Intent readerIntent() {
        Collateral collateral = new Collateral();
        // The id and pdf url give the name 111_coastal-towns-1.pdf, which the first test creates.
        collateral.collateralID = "111";
        collateral.series_id = "11";
        collateral.collateralTitle = "Coastal Towns: Issue 1";
        collateral.collateralPdfUrl = "coastal-towns-1.pdf";
        collateral.collateralPreviewPdfUrl = "coastal-towns-1-preview.pdf";
        // As CollateralUtils.openPDFViewer makes it (its callers are activities)
        return new Intent(context(), ReaderActivity.class).putExtra(Collateral.class.getSimpleName(), collateral)
                .putExtra(ReaderActivity.PREVIEW_KEY, false);
    }

    private static int icon(ReaderActivity reader) {
        // getCreatedFromResId gives the resource the button's image was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageButton) reader.findViewById(R.id.orientation_view_button)).getDrawable()).getCreatedFromResId();
    }

    /** Presses the shown button with this text. */
    private static void press(ReaderActivity reader, String text) {
        List<View> found = new ArrayList<>();
        // Walks the whole decor view, so buttons anywhere in the window count; the first shown
        // Button with matching text is clicked.
        collect(reader.getWindow().getDecorView(), found);
        for (View view : found) {
            if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static void collect(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The texts the view draws. */
    private static List<String> drawn(View view) {
        List<String> texts = new ArrayList<>();
        // Only this drawText overload is recorded; text drawn through any other overload is not
        // captured.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}

/*
 * Checks that the launcher is the home screen, and that once the server answers, its featured list
 * fills with the offer's issues.
 */
package com.evdafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.evdafen.modules.featured.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    @Test
    public void launcherShowsTheFeaturedOfferFromTheServer() throws Exception {
        // Resolved from the manifest, so this fails if another activity becomes MAIN/LAUNCHER.
        assertEquals(HomeActivity.class, launcherActivity());

        Activity home = launch(launcherActivity());
        ListView featured = home.findViewById(R.id.featured_listview);
        // getCount includes header views, so a count above the header count means at least one
        // item has arrived.
        idleUntil("the featured items", () -> featured.getCount() > featured.getHeaderViewsCount());

        // The offer covers series 11, 21 and 22: their six issues, in catalogue order.
        assertEquals(6, featured.getCount() - featured.getHeaderViewsCount());
        // Only rows currently laid out and shown are read, and contains ignores their order.
        List<String> texts = shownTexts(featured);
        assertTrue(texts.toString(), texts.contains("Summer by the Sea"));
        assertTrue(texts.toString(), texts.contains("Coastal Towns: Issue 1"));
    }
}

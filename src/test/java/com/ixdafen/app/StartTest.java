/*
 * Robolectric test that starts the launcher activity through TestSupport.start, which also starts
 * the server replacement, and checks that the main pager and its tab bar each hold five pages. It
 * then asks the adapter for each page's fragment and requires that fragment to have a view.
 * Finally it measures, lays out and draws the window's decor view into a 480 by 800 bitmap. The
 * bitmap is saved as a PNG at the path in the start.png system property, or at
 * target/start-screen.png when that property is unset.
 */
package com.ixdafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Job 1: the launcher opens five tabs, each fragment's view created; the start screen as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensFiveTabsAndDrawsStartScreen() throws Exception {
        MainActivity activity = TestSupport.start();
        ViewPager pager = activity.findViewById(R.id.main_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabCount());
        for (int i = 0; i < 5; i++) {
            // With the pager as container, the adapter returns the fragment for page i. The
            // fragment's class name is the assertion message, so a page without a view is named in
            // the failure.
            Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertNotNull(fragment.getClass().getSimpleName(), fragment.getView());
        }

        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs fix the decor at 480 by 800 whatever the test display size is, so it fills
        // the bitmap created below exactly.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // Runs work posted to the main looper during setup and layout, so it is done before the
        // decor is drawn.
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("start.png", "target/start-screen.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // A non-empty file shows that compress wrote image data.
        assertTrue(out.length() > 0);
    }
}

/*
 * Robolectric tests that start the guide and main screens while StandIn's API server answers their
 * requests. The guide test pages through the banner, leaves for MainActivity from the last page,
 * and checks that a second launch forwards at once. The main test waits for the home data to
 * arrive, switches every tab, and then lowers the installed version so that a fresh MainActivity
 * raises the update dialog. updateAsked is the one check for that dialog in both cases.
 */
package com.taldelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.stx.xhb.xbanner.XBanner;
import com.taldelix.activity.guide.GuideActivity;
import com.taldelix.mvp.mine.ui.FragmentMine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first-run guide and the main shell, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void guideShowsThreePagesOnceThenLeadsToMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The banner's pages are read through the ViewPager that XBanner holds as its first child.
        ViewPager pages = (ViewPager) ((XBanner) guide.findViewById(R.id.xbanner)).getChildAt(0);
        View enter = guide.findViewById(R.id.iv_enter);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // The enter button stays hidden until the last of the three pages.
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second launch is expected to go straight on to MainActivity, which depends on state
        // left behind by the first run's enter click.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void mainSwitchesTabsFillsHomeAndAsksForUpdateOnlyOnAnotherVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final XBanner banner = main.findViewById(R.id.xbanner);
        final ViewGroup notices = main.findViewById(R.id.marquee_layout);
        // await idles the main looper until both the banner and the notice marquee have children,
        // that is, until the API answers have been shown.
        StandIn.await(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() > 0
                && notices.getChildCount() > 0);
        // No update prompt is expected while the installed version matches the one the server
        // reports.
        assertFalse("the installed version is the stand-in's", updateAsked());

        ViewPager pager = main.findViewById(R.id.vpager);
        int[] tabs = {R.id.layout_home, R.id.layout_market, R.id.layout_hall, R.id.layout_find, R.id.layout_person};
        // The tabs are walked from last to first: the pager starts on item 0, so clicking home
        // first would prove nothing.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentMine));

        // Lowering the installed versionName makes the next MainActivity see an older version and
        // ask for the update.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9.0";
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.await(LaunchTest::updateAsked);
    }

    /**
     * Any showing AlertDialog counts, not only the update prompt.
     */
    private static boolean updateAsked() {
        return ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof AlertDialog && d.isShowing());
    }
}

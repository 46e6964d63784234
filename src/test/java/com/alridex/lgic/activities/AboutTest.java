/*
 * Checks the About screen and the AboutAlridex page against answers from the test school server.
 * Before each test, `cacheTheSchoolPages` fetches the about and staff answers through
 * `HomeContentApi` and stores them raw in the default shared preferences, so About is always
 * opened with both answers already cached. The `page` helper moves the ViewPager to a tab and
 * hands back that page's view, which the tests search for contacts, staff headers, rules and the
 * principal's message. Later tests cover picking the staff tab straight away, a staff fragment
 * marked visible before it has a view, an emptied fax in the cached answer, and reading the
 * makers' page once the network is off.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.api.HomeContentApi;
import com.alridex.lgic.constants.PageKeys;
import com.alridex.lgic.fragments.StaffFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class AboutTest extends ServerTest {

    /**
     * The default shared preferences of the Robolectric application, shared by the setup and every
     * test, so each test can read or change the answers cached by setup.
     */
    private SharedPreferences prefs;

    /** What the first launch caches: the about and the staff answers. */
    @Before
    public void cacheTheSchoolPages() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // `commit()` writes synchronously, so the colour is stored before any screen is built.
        prefs.edit().putString("primaryColor", "#1E88E5").commit();
        // Both requests are started at once; each callback stores its raw answer under its own
        // key, and the wait below only ends once both keys exist.
        new HomeContentApi().fetchAbout(response -> prefs.edit().putString("aboutResponse", response).commit());
        new HomeContentApi().fetchStaffList(response -> prefs.edit().putString("staffResponse", response).commit());
        await(() -> prefs.contains("aboutResponse") && prefs.contains("staffResponse"));
    }

    /** Swipes tab by tab, as a user does, to the given tab. */
    private View page(About about, int tab) {
        ViewPager pager = (ViewPager) about.findViewById(R.id.viewpager);
        // Moves one page per step: going from tab 0 to tab 3 passes through 1 and 2, and going
        // from 3 back to 0 steps by -1 each time. The loop stops as soon as the current item
        // equals the tab.
        while (pager.getCurrentItem() != tab) {
            pager.setCurrentItem(pager.getCurrentItem() + Integer.signum(tab - pager.getCurrentItem()));
            // Runs the main-thread work each page change posts before the next step or the lookup
            // below.
            shadowOf(about.getMainLooper()).idle();
        }
        // Asks the pager's adapter for the fragment at that position and returns its view, which
        // the caller then searches by id.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    @Test
    public void showsTheSchoolInSixTabsWithStaffUnderTheirCategories() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        // The About screen has six tabs.
        assertEquals(6, ((TabLayout) about.findViewById(R.id.tabs)).getTabCount());
        // Only the cached answer is written before the screen opens, so this name is the one
        // stored from that answer once About is open.
        assertEquals("Hill Side School", prefs.getString("collegeName", ""));

        RecyclerView contacts = (RecyclerView) page(about, 0).findViewById(R.id.contactRecyclerView);
        // The address is compared with its leading space, exactly as it is shown.
        assertEquals(" Baneshwor, Kathmandu", ((TextView) contacts.getChildAt(0).findViewById(R.id.addressTV)).getText().toString());
        assertEquals(View.VISIBLE, contacts.getChildAt(0).findViewById(R.id.faxTV).getVisibility());

        // The grid's own adapter is the wrapper, so the test unwraps it to reach the per-header
        // counts.
        StickyGridHeadersBaseAdapter staff = ((StickyGridHeadersBaseAdapterWrapper)
                ((StickyGridHeadersGridView) page(about, 2).findViewById(R.id.staffGridView)).getAdapter()).getWrappedAdapter();
        // Two categories: the first holds two staff and the second, "Office", holds one, so three
        // staff in total.
        assertEquals(2, staff.getNumHeaders());
        assertEquals(2, staff.getCountForHeader(0));
        assertEquals(1, staff.getCountForHeader(1));
        View header = staff.getHeaderView(1, null, null);
        assertEquals("Office", ((TextView) header.findViewById(R.id.staffSectionHeader)).getText().toString());

        RecyclerView rules = (RecyclerView) page(about, 3).findViewById(R.id.ruleRecyclerView);
        // The rules come as one text with a blank line between them; `trim()` drops the whitespace
        // around it before the comparison.
        assertEquals("Be on time.\n\nWear the uniform.", ((TextView) rules.getChildAt(0).findViewById(R.id.rulesTV)).getText().toString().trim());

        // The principal's image shows on the message's first row only.
        RecyclerView message = (RecyclerView) page(about, 4).findViewById(R.id.messageRecyclerView);
        assertEquals(View.VISIBLE, message.getChildAt(0).findViewById(R.id.principal_image).getVisibility());
        assertEquals(View.GONE, message.getChildAt(1).findViewById(R.id.principal_image).getVisibility());
    }

    @Test
    public void theStaffTabChosenStraightFromContactsShowsTheStaff() {
        // Selects tab 2 straight from tab 0, so the pager jumps past tab 1 instead of stepping
        // through it as `page` does.
        About about = Robolectric.buildActivity(About.class).setup().get();
        ((TabLayout) about.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(about.getMainLooper()).idle();

        ViewPager pager = (ViewPager) about.findViewById(R.id.viewpager);
        // Confirms the jump landed on the staff page before its grid is read.
        assertEquals(2, pager.getCurrentItem());
        StickyGridHeadersBaseAdapter staff = ((StickyGridHeadersBaseAdapterWrapper)
                ((StickyGridHeadersGridView) page(about, 2).findViewById(R.id.staffGridView)).getAdapter()).getWrappedAdapter();
        assertEquals(2, staff.getNumHeaders());
    }

    @Test
    public void aStaffPageMarkedVisibleBeforeItsViewShowsTheStaff() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        // A pager marks its current page visible before it adds the page.
        StaffFragment early = new StaffFragment().newInstance();
        // The hint is set before the fragment is added, so it is already visible when its view is
        // created.
        early.setUserVisibleHint(true);
        // `commitNow()` runs the transaction at once, which is why `getView()` below is not null.
        about.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        StickyGridHeadersBaseAdapter staff = ((StickyGridHeadersBaseAdapterWrapper)
                ((StickyGridHeadersGridView) early.getView().findViewById(R.id.staffGridView)).getAdapter()).getWrappedAdapter();
        assertEquals(2, staff.getNumHeaders());
    }

    @Test
    public void anEmptyFaxHidesTheFaxRow() throws Exception {
        // Rewrites the cached about answer with an empty fax before the screen is built, so the
        // screen reads the altered copy.
        JSONObject about = new JSONObject(prefs.getString("aboutResponse", ""));
        prefs.edit().putString("aboutResponse", about.put("fax", "").toString()).commit();
        About screen = Robolectric.buildActivity(About.class).setup().get();

        RecyclerView contacts = (RecyclerView) page(screen, 0).findViewById(R.id.contactRecyclerView);
        // The fax row becomes INVISIBLE, not GONE, so it still takes its place in the row's
        // layout.
        assertEquals(View.INVISIBLE, contacts.getChildAt(0).findViewById(R.id.faxTV).getVisibility());
        assertEquals(View.INVISIBLE, contacts.getChildAt(0).findViewById(R.id.faxTitleTV).getVisibility());
    }

    @Test
    public void theMakersPageIsFetchedAndThenReadFromTheCacheOffline() {
        AboutAlridex online = Robolectric.buildActivity(AboutAlridex.class).setup().get();
        TextView text = (TextView) online.findViewById(R.id.aboutText);
        // The makers' text comes from the network first, so the test waits until it is filled.
        await(() -> text.getText().length() > 0);
        assertEquals(true, text.getText().toString().startsWith("School app"));

        // Turns off the default network through the Robolectric shadow, so the second AboutAlridex
        // cannot fetch anything.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        AboutAlridex offline = Robolectric.buildActivity(AboutAlridex.class).setup().get();
        // The offline page shows the same text as the online one, and the check below confirms it
        // is stored under `PageKeys.aboutKey`.
        assertEquals(text.getText().toString(), ((TextView) offline.findViewById(R.id.aboutText)).getText().toString());
        assertEquals(true, prefs.contains(PageKeys.aboutKey));
    }
}

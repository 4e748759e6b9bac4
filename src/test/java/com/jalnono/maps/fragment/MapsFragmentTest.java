/*
 * Robolectric tests of the maps screen opened from an event's menu tile. For an event with maps,
 * the screen shows one pager page per map with the page indicator visible and loads the first
 * page's image. For an event with no maps, it shows an empty pager and the no-results message.
 * Each test gets a fresh Backend, stopped afterwards.
 */
package com.jalnono.maps.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;
import com.jalnono.testing.NetworkingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsFragmentTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static MainActivity openMaps(String event) {
        // Null email and password start at the menu with no user logged in; the maps tile opens
        // without one.
        MainActivity main = NetworkingSupport.startAtMenu(event, null, null);
        NetworkingSupport.tap(main, R.id.btn_menu_maps);
        // The pager can exist before its adapter is set, so the wait needs both; reading the count
        // earlier would hit a null adapter.
        Backend.waitFor(() -> main.findViewById(R.id.item_viewpager) != null
                && ((ViewPager) main.findViewById(R.id.item_viewpager)).getAdapter() != null);
        return main;
    }

    @Test
    public void theEventsMapsArePagesWithTheIndicator() {
        MainActivity main = openMaps("Harbour Tech Summit 2027");
        ViewPager pager = main.findViewById(R.id.item_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.maps_no_result).getVisibility());
        ImageView map = pager.getChildAt(0).findViewById(R.id.maps_page_image);
        // The image is set on the page some time after the page is built, hence the wait on the
        // drawable.
        Backend.waitFor(() -> map.getDrawable() != null);
        // With a count of 2, index 1 is the last page, so this checks the second map is reachable.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anEventWithoutMapsSaysSo() {
        MainActivity main = openMaps("Harbour Logistics Forum 2025");
        assertEquals(0, ((ViewPager) main.findViewById(R.id.item_viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.maps_no_result).getVisibility());
        // The screen's texts are joined with newlines, so element 0 is the first text shown, which
        // must be the no-results message.
        assertEquals(main.getString(R.string.maps_no_results), NetworkingSupport.texts(main).split("\n")[0]);
    }
}

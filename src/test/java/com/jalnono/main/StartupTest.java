package com.jalnono.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void splashGetsTokenAndClientThenShowsTheEventsList() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(ORMToken.getInstance(RuntimeEnvironment.getApplication()).isToken());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        final ListView list = main.findViewById(com.jalnono.main.R.id.events_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        TextView title = list.getChildAt(0).findViewById(com.jalnono.main.R.id.event_title);
        assertEquals("Harbour Tech Summit 2027", title.getText().toString());
        assertNotNull(ORMevents.getInstance(RuntimeEnvironment.getApplication()).getEventById("103"));
    }
}

/*
 * Walks ORMUser.statusOfUserForThisEvent through its three results as state is added: 0 with no
 * stored user, and 1 once a user exists. It gives 2 only when the event's stored attendee list
 * holds an attendee whose user_id equals the user's id. Each step builds on the rows the previous
 * one stored, so the order of calls matters.
 */
package com.jalnono.eccore.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserStatusTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores the parsed attendees for event "1" only.
     */
    private void storeAttendees(String json) {
        ArrayList<Attendee> attendees = new Gson().fromJson(json, new TypeToken<ArrayList<Attendee>>() {}.getType());
        ORMAttendee.getInstance(context).insertAttendeesList(attendees, "1");
    }

    @Test
    public void statusIsNoUserThenUserThenAttendee() {
        ORMUser users = ORMUser.getInstance(context);
        assertEquals(0, users.statusOfUserForThisEvent("1", context));

        users.insertUser(new Gson().fromJson("{\"id\":\"40\",\"user_token\":\"t40\"}", User.class), "1");
        // no attendee list stored for the event yet: a user, not checked
        assertEquals(1, users.statusOfUserForThisEvent("1", context));

        storeAttendees("[{\"id\":\"500\",\"user_id\":\"41\",\"first_name\":\"Ann\"}]");
        // An attendee list without user_id 40 still gives 1.
        assertEquals(1, users.statusOfUserForThisEvent("1", context));

        // The second list adds user_id 40, which lifts the status for event 1 to 2.
        storeAttendees("[{\"id\":\"500\",\"user_id\":\"41\",\"first_name\":\"Ann\"},{\"id\":\"501\",\"user_id\":\"40\",\"first_name\":\"Bob\"}]");
        assertEquals(2, users.statusOfUserForThisEvent("1", context));
        // Event "2" has no such attendee, so the same user is only 1 there.
        assertEquals(1, users.statusOfUserForThisEvent("2", context));
    }
}

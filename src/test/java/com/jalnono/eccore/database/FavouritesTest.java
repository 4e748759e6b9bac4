/*
 * Checks the local like tables for speakers and sessions through DatabaseHandler. Each like is
 * stored with a sync flag, and the reads for favourites, pending posts, pending deletes and
 * whether anything is pending all depend on that flag. setUp stores a user for event "1" before
 * each test.
 */
package com.jalnono.eccore.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.LikeSession;
import com.jalnono.eccore.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private Context context;
    private DatabaseHandler db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHandler(context);
        ORMUser.getInstance(context).insertUser(new Gson().fromJson("{\"id\":\"40\",\"user_token\":\"t40\"}", User.class), "1");
    }

    @Test
    public void speakerLikesReadBackAndFeedTheSyncLists() {
        db.insertPonentLike(new LikePonents("7"), "1");   // liked offline, to post
        db.insertPonentLike(new LikePonents("8"), "2");   // unliked offline, to delete
        db.insertPonentLike(new LikePonents("9"), "0");   // in sync with the server

        assertTrue(db.isPonentFavourite("7"));
        assertTrue(db.isPonentFavourite("9"));
        // Flag "2" marks a pending unlike, so speaker 8 does not count as a favourite even though
        // its row exists.
        assertFalse(db.isPonentFavourite("8"));

        // Only the flag "1" row feeds the post list and only the flag "2" row the delete list; the
        // synced 9 appears in neither.
        ArrayList<LikePonents> toPost = db.getMyPonentsPostStringToSincro();
        ArrayList<LikePonents> toDelete = db.getMyPonentsDeleteStringToSincro();
        assertEquals(1, toPost.size());
        assertEquals("7", toPost.get(0).getEventSpeakerId());
        assertEquals(1, toDelete.size());
        assertEquals("8", toDelete.get(0).getEventSpeakerId());
        assertTrue(db.isAnyFavoritePonentPending());
    }

    @Test
    public void aSyncedListReplacesTheSessionLikesAndClearsThePending() {
        db.insertSessionLike(new LikeSession("3"), "1");
        assertTrue(db.isAnyFavoriteSessionPending());

        // Inserting a list with flag "0" replaces the session likes stored before, so the pending
        // like of "3" is gone rather than merged.
        db.insertSessionLikeList(Arrays.asList(new LikeSession("4"), new LikeSession("5")), "0");

        assertFalse(db.isSessionFavourite("3"));
        assertTrue(db.isSessionFavourite("4"));
        assertFalse(db.isAnyFavoriteSessionPending());
        // With the pending row replaced, nothing is left to post.
        assertTrue(db.getMySessionsPostStringToSincro().isEmpty());
    }
}

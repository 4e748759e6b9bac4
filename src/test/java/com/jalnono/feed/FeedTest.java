/*
 * Exercises the event feed wall on top of Firebase Realtime Database. Posts are written directly
 * under feeds/EVENT through FirebaseManager, while the wall, compose, comments and full-image
 * activities are driven through MessagingSupport. setUp resets Firebase before starting a Backend,
 * so each test begins with an empty feed. Most tests log in, seed data with anasPost and only then
 * open the wall, so its listeners find the data already in place. Assertions cover both the
 * rendered rows and the stored nodes read back with MessagingSupport.read.
 */
package com.jalnono.feed;

import static com.jalnono.testing.MessagingSupport.EVENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.database.DatabaseReference;
import com.jalnono.eccore.database.ORMStatus;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.FeedImage;
import com.jalnono.eccore.model.FeedMessage;
import com.jalnono.ecfirebase.R;
import com.jalnono.main.MainActivity;
import com.jalnono.testing.Backend;
import com.jalnono.testing.MessagingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private Backend backend;

    @Before
    public void setUp() {
        // The reset comes first, so no posts, likes or comments from an earlier test reach this
        // one.
        MessagingSupport.resetFirebase();
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads the text of a row's TextView by id; it throws ClassCastException if that id belongs to
     * some other kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Two posts by Ana (one hidden by the organizer) with a like and a comment on the visible one. */
    private static DatabaseReference anasPost() {
        // push() yields unique keys ordered by creation time, so the seeded posts keep their
        // insertion order.
        DatabaseReference feed = FirebaseManager.getInstance().getFirebaseReference().child("feeds").child(EVENT);
        DatabaseReference post = feed.push();
        // The visible post comes from user 9001, has an empty image and already carries one like
        // from 9003, which the wall shows as a like count of 1.
        post.setValue(new FeedMessage("Crane demo", "9001", "Pier 3 at 11:00", 1812616300L,
                new FeedImage("", 0, 0), false, new ArrayList<>(Arrays.asList("9003"))));
        // Stored under the post's own comments child, this reply makes the row's comments count 1.
        post.child("comments").push().setValue(new FeedMessage("", "9003", "See you there", 1812616400L, null, false, null));
        // This post differs from the first by true in the flag position, and the wall waits for a
        // count of 1, so it must not be listed.
        feed.push().setValue(new FeedMessage("Spam", "9001", "hidden", 1812616500L, new FeedImage("", 0, 0), true, null));
        return post;
    }

    @Test
    public void anAttendeeReadsTheWallAndPostsWithAPicture() {
        MessagingSupport.logIn(backend, "tom.berg@example.org", "quay-pass");
        anasPost();
        MessagingSupport.tapMenuTile(com.jalnono.main.R.id.btn_menu_feed);
        MainFeedActivity wall = MessagingSupport.next(MainFeedActivity.class);
        ListView list = wall.findViewById(R.id.messageRecyclerView);
        // Only the visible post counts, so the adapter settles at 1.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        MessagingSupport.laidOut(list);
        View ana = list.getChildAt(0);
        assertEquals("Crane demo", text(ana, R.id.feed_item_title));
        assertEquals("Ruiz, Ana", text(ana, R.id.feed_item_user_name));
        assertEquals("1", text(ana, R.id.feed_item_like_count));
        assertEquals("1", text(ana, R.id.feed_item_comments_count));

        // The compose action hangs on the s_action_filter id and only exists once the menu has
        // been built, hence the wait.
        Backend.waitFor(() -> wall.findViewById(R.id.s_action_filter) != null);
        wall.findViewById(R.id.s_action_filter).performClick();
        FeedMessageActivity post = MessagingSupport.next(FeedMessageActivity.class);
        ((EditText) post.findViewById(R.id.feed_title)).setText("Our stand");
        ((EditText) post.findViewById(R.id.feed_message)).setText("Come by B12");
        // With camera and storage already granted, the add-image click goes straight to the picker
        // instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        post.findViewById(R.id.feed_addimage).performClick();
        // The picker is started for a result, and its intent is needed to deliver that result
        // back.
        Intent chooser = shadowOf(post).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The picture comes back as a 400x300 bitmap in the "data" extra.
        shadowOf(post).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(View.VISIBLE, post.findViewById(R.id.feed_showimage).getVisibility());
        post.findViewById(R.id.feed_send).performClick();

        // Sending returns to a new wall activity, where the post must appear alongside the seeded
        // one.
        MainFeedActivity back = MessagingSupport.next(MainFeedActivity.class);
        ListView newest = back.findViewById(R.id.messageRecyclerView);
        Backend.waitFor(() -> newest.getAdapter().getCount() == 2);
        // The newest post sits at position 0.
        FeedMessage mine = (FeedMessage) newest.getAdapter().getItem(0);
        assertEquals("Our stand", mine.getTitle());
        // 9002 is the id of the user who logged in at the start of this test.
        assertEquals("9002", mine.getUserId());
        // The 400-pixel bitmap is stored with width 800, a twofold scale.
        assertEquals(800, mine.getImage().getWidth());
        // The image URL is a file URI whose path must point to an existing local file.
        assertTrue(new File(Uri.parse(mine.getImage().getUrl()).getPath()).isFile());
    }

    /**
     * Taps the feed tile and waits for exactly posts rows; callers pass the number of posts that
     * should be visible.
     */
    private static MainFeedActivity openWall(int posts) {
        MessagingSupport.tapMenuTile(com.jalnono.main.R.id.btn_menu_feed);
        MainFeedActivity wall = MessagingSupport.next(MainFeedActivity.class);
        ListView list = wall.findViewById(R.id.messageRecyclerView);
        Backend.waitFor(() -> list.getAdapter().getCount() == posts);
        return wall;
    }

    /**
     * Lays the list out again on each call, because likes and data changes rebind rows and a row
     * View held from earlier may be out of date.
     */
    private static View firstRow(MainFeedActivity wall) {
        return MessagingSupport.laidOut((ListView) wall.findViewById(R.id.messageRecyclerView)).getChildAt(0);
    }

    @Test
    public void aPostIsLikedUnlikedCommentedAndItsPictureOpened() {
        MessagingSupport.logIn(backend, "tom.berg@example.org", "quay-pass");
        DatabaseReference post = anasPost();
        // Giving the post a served image of 800x600 makes the row show a picture whose size is
        // checked below.
        post.child("image").setValue(new FeedImage(backend.server.baseUrl() + "/img/feed/crane.jpg", 800, 600));
        MainFeedActivity wall = openWall(1);

        // The first tap appends 9002 after the existing 9003.
        firstRow(wall).findViewById(R.id.feed_item_like).performClick();
        assertEquals(Arrays.asList("9003", "9002"), MessagingSupport.read("feeds/" + EVENT + "/" + post.getKey() + "/likes"));
        Backend.waitFor(() -> text(firstRow(wall), R.id.feed_item_like_count).equals("2"));
        // A second tap on the same button removes the like again, leaving only 9003.
        firstRow(wall).findViewById(R.id.feed_item_like).performClick();
        assertEquals(Arrays.asList("9003"), MessagingSupport.read("feeds/" + EVENT + "/" + post.getKey() + "/likes"));
        Backend.waitFor(() -> text(firstRow(wall), R.id.feed_item_like_count).equals("1"));

        View picture = firstRow(wall).findViewById(R.id.feed_item_image);
        // The row's layout params take the stored width and height directly, 800 and 600.
        assertEquals(800, picture.getLayoutParams().width);
        assertEquals(600, picture.getLayoutParams().height);
        picture.performClick();
        FullImageActivity image = MessagingSupport.next(FullImageActivity.class);
        // The full-image screen receives the URL in the "feedImage" extra.
        assertEquals(backend.server.baseUrl() + "/img/feed/crane.jpg", image.getIntent().getStringExtra("feedImage"));

        firstRow(wall).findViewById(R.id.feed_item_comments).performClick();
        MainCommentsFeedActivity comments = MessagingSupport.next(MainCommentsFeedActivity.class);
        ListView list = comments.findViewById(R.id.comments_list);
        // The seeded comment is already listed before anything is sent.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        ((EditText) comments.findViewById(R.id.comments_message)).setText("Count me in");
        comments.findViewById(R.id.comments_send).performClick();
        // The new comment is appended after the existing one, as the row order checked below
        // shows.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        MessagingSupport.laidOut(list);
        assertEquals("See you there", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        assertEquals("Count me in", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
        // Both comments are now stored under the post in Firebase.
        assertEquals(2, ((Map<?, ?>) MessagingSupport.read("feeds/" + EVENT + "/" + post.getKey() + "/comments")).size());

        // Paused, the wall no longer redraws; back, it shows what came meanwhile
        ListView posts = wall.findViewById(R.id.messageRecyclerView);
        // Pauses the wall so the post added next arrives while it is not in the foreground.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(wall);
        FirebaseManager.getInstance().getFirebaseReference().child("feeds").child(EVENT).push()
                .setValue(new FeedMessage("Late news", "9001", "Hall C", 1812616600L, new FeedImage("", 0, 0), false, null));
        // Runs pending main-looper work, so the new post would already have reached a listener
        // that was still attached.
        MessagingSupport.idle();
        // The count is still 1, so the paused wall did not redraw.
        assertEquals(1, posts.getAdapter().getCount());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(wall);
        // After resuming, the wall catches up to both posts.
        Backend.waitFor(() -> posts.getAdapter().getCount() == 2);
    }

    @Test
    public void withNoUserStoredTheWallOpensAskingForALoginAndGoesBack() {
        // No logIn happens in this test, so no user is stored; the wall is built directly with
        // only the event id extra.
        MainFeedActivity wall = Robolectric.buildActivity(MainFeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFeedActivity.class).putExtra("eventId", EVENT)).setup().get();
        assertEquals(wall.getString(R.string.user_registration_required), MessagingSupport.alertMessage());
        wall.onBackPressed();
        // Going back from the login prompt finishes the wall.
        assertTrue(wall.isFinishing());
    }

    @Test
    public void emptyPostsAndCommentsAreRefusedAndTheNewPostBroadcastMarksTheFeedUnread() {
        MessagingSupport.logIn(backend, "tom.berg@example.org", "quay-pass");
        DatabaseReference post = anasPost();
        MainFeedActivity wall = openWall(1);
        Backend.waitFor(() -> wall.findViewById(R.id.s_action_filter) != null);
        wall.findViewById(R.id.s_action_filter).performClick();
        FeedMessageActivity compose = MessagingSupport.next(FeedMessageActivity.class);
        ((EditText) compose.findViewById(R.id.feed_message)).setText("No title here");
        compose.findViewById(R.id.feed_send).performClick();
        assertEquals(compose.getString(R.string.error_empty_feed_post), MessagingSupport.alertMessage());
        // The feed still holds just the two seeded posts, so nothing was written.
        assertEquals(2, ((Map<?, ?>) MessagingSupport.read("feeds/" + EVENT)).size());

        firstRow(wall).findViewById(R.id.feed_item_comments).performClick();
        MainCommentsFeedActivity comments = MessagingSupport.next(MainCommentsFeedActivity.class);
        // Sending with an empty message gets the same refusal as the empty post.
        comments.findViewById(R.id.comments_send).performClick();
        assertEquals(compose.getString(R.string.error_empty_feed_post), MessagingSupport.alertMessage());
        // Only the seeded comment remains stored.
        assertEquals(1, ((Map<?, ?>) MessagingSupport.read("feeds/" + EVENT + "/" + post.getKey() + "/comments")).size());

        MainActivity menu = MessagingSupport.menu();
        // Comparing with Boolean.FALSE also fails if the flag comes back null.
        assertEquals(Boolean.FALSE, ORMStatus.getInstance(menu).isAnyFeedNotRead(EVENT));
        // The broadcast names the event in its eventId extra, and the flag checked below is read
        // for that same event.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jalnono.newFeednotread").putExtra("eventId", EVENT));
        MessagingSupport.idle();
        assertEquals(Boolean.TRUE, ORMStatus.getInstance(menu).isAnyFeedNotRead(EVENT));
    }
}

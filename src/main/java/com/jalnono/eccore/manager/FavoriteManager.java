/*
 * Keeps the user's favourite sessions, ponents, exhibitors, sponsors and attendees in the local
 * database and sends them to the server as Volley requests. getInstance must be called before
 * anything else, because it replaces the static DatabaseHandler and Context that every other
 * method reads, so all callers share whatever context was passed to it last. The add and remove
 * methods write a like row with a pending marker. manageFavourites calls them when the user taps a
 * favourite button, passing "1" when adding and "2" when removing, and queues the matching like or
 * unlike request at once. sincro later collects pending rows and notes and queues batch requests
 * for them, while getAllSincroFavs queues fetches of the server's cached favourites.
 */
package com.jalnono.eccore.manager;

import android.content.Context;

import com.jalnono.eccore.R;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.DetailItem;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.model.LikeAttendees;
import com.jalnono.eccore.model.LikeExhibitors;
import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.LikePostSession;
import com.jalnono.eccore.model.LikeSession;
import com.jalnono.eccore.model.LikeSponsor;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.eccore.services.NotesService;

import java.util.ArrayList;

public class FavoriteManager implements VolleyResponseListener, VolleyResponseListenerLike {

    /**
     * Created eagerly and never replaced. The instance has no fields of its own; all the state it
     * uses lives in the static fields below.
     */
    private static FavoriteManager ourInstance = new FavoriteManager();
    /**
     * Replaced with a new handler on every getInstance call. Instance methods read it at call
     * time, so they use the handler built from the most recent context.
     */
    private static DatabaseHandler mDatabase;
    /**
     * Public and static. manageFavourites reads it for string resources, alerts and the request
     * queue, so it must hold a live context before that method runs.
     */
    public static Context mContext;

    private FavoriteManager() { }

    public static FavoriteManager getInstance(Context context){
        // A fresh DatabaseHandler is built on each call, including the getInstance calls inside
        // manageFavourites, rather than one handler being reused.
        mDatabase = new DatabaseHandler(context);
        mContext = context;
        return ourInstance;
    }

    /**
     * Works as an upsert. If no like row exists for the id, one is inserted with the pending
     * value; otherwise only the pending value of the existing row is updated. For example, adding
     * session "42" twice with "1" inserts it the first time and rewrites its marker to "1" the
     * second time.
     */
    public void addSessionToFavorites(String id ,String pending) {

        if (!mDatabase.isSessionFavourite(id)) {
            mDatabase.insertSessionLike(new LikeSession(id), pending);
        }
        else {
            mDatabase.updateSessionLike(id, pending);
        }
    }

    /**
     * Deletes the row outright and leaves no pending marker behind. If the session is not a
     * favourite, nothing happens.
     */
    public void removeSessionFromFavorites(String id) {

        if (mDatabase.isSessionFavourite(id))
        {
            mDatabase.deleteSessionLike(id);
        }
    }

    /**
     * Despite the name, this overload never deletes anything. It inserts the row if it is missing,
     * or updates it, with the given pending value, so the removal stays in local storage as a
     * marked row. manageFavourites calls it with "2".
     */
    public void removeSessionFromFavorites(String id ,String pending) {

        if (!mDatabase.isSessionFavourite(id)) {
            mDatabase.insertSessionLike(new LikeSession(id), pending);
        }
        else {
            mDatabase.updateSessionLike(id, pending);
        }
    }

    public void addPonentToFavorites(String id ,String pending) {

        // The existence check here uses a different database query from the isPonentFavourite
        // check used by the remove overloads; the database handler decides which rows each query
        // counts.
        if (!mDatabase.isPonentFavouriteForAddOfflineAndOnline(id)) {
            mDatabase.insertPonentLike(new LikePonents(id),pending);
        }
        else {
            mDatabase.updatePonentLike(id, pending);
        }
    }

    /**
     * Hard delete, and only when the ponent is currently a favourite.
     */
    public void removePonentFromFavorites(String id) {

        if (mDatabase.isPonentFavourite(id))
        {
            mDatabase.deletePonentsLike(id);
        }
    }

    /**
     * Marks the row with the given pending value instead of deleting it, creating the row first if
     * it is absent.
     */
    public void removePonentFromFavorites(String id ,String pending) {

        if (!mDatabase.isPonentFavourite(id)) {
            mDatabase.insertPonentLike(new LikePonents(id), pending);
        }
        else {
            mDatabase.updatePonentLike(id, pending);
        }
    }

    public void addExhibitorToFavorites(String id ,String pending) {

        // As with ponents, adding uses its own existence query, while the remove paths use
        // isExhibitorFavourite.
        if (!mDatabase.isExhibitortFavouriteForAddOfflineAndOnline(id)) {
            mDatabase.insertExhibitorLike(new LikeExhibitors(id),pending);
        }
        else {
            mDatabase.updateExhibitorLike(id,pending);

        }
    }

    /**
     * Hard delete, and a no-op when the exhibitor is not a favourite.
     */
    public void removeExhibitorFromFavorites(String id) {

        if (mDatabase.isExhibitorFavourite(id))
        {
            mDatabase.deleteExhibitorsLike(id);
        }
    }

    /**
     * Keeps the row and stores the pending marker, inserting the row first if it is missing.
     */
    public void removeExhibitorFromFavorites(String id ,String pending) {

        if (!mDatabase.isExhibitorFavourite(id)) {
            mDatabase.insertExhibitorLike(new LikeExhibitors(id), pending);
        }
        else {
            mDatabase.updateExhibitorLike(id, pending);
        }
    }

    /**
     * Adding and both remove paths use the same isSponsorFavourite check, so the only difference
     * between add and the marking remove is the pending value passed in.
     */
    public void addSponsorToFavorites(String id ,String pending) {

        if (!mDatabase.isSponsorFavourite(id)) {
            mDatabase.insertSponsorLike(new LikeSponsor(id), pending);
        }
        else {
            mDatabase.updateSponsorLike(id, pending);
        }
    }

    /**
     * Hard delete, and a no-op when the sponsor is not a favourite.
     */
    public void removeSponsorFromFavorites(String id) {

        if (mDatabase.isSponsorFavourite(id))
        {
            mDatabase.deleteSponsorLike(id);
        }
    }

    /**
     * Stores the pending marker on the sponsor row, inserting the row if needed.
     */
    public void removeSponsorFromFavorites(String id ,String pending) {

        if (!mDatabase.isSponsorFavourite(id)) {
            mDatabase.insertSponsorLike(new LikeSponsor(id), pending);
        }
        else {
            mDatabase.updateSponsorLike(id, pending);
        }
    }

    /**
     * Upsert on the attendee like row: insert with the pending value, or update the marker if the
     * row already exists.
     */
    public void addAttendeeToFavorites(String id ,String pending) {

        if (!mDatabase.isAttendeeFavourite(id)) {
            mDatabase.insertAttendeeLike(new LikeAttendees(id), pending);
        }
        else {
            mDatabase.updateAttendeeLike(id, pending);
        }
    }

    /**
     * Hard delete, and a no-op when the attendee is not a favourite.
     */
    public void removeAttendeeFromFavorites(String id) {

        if (mDatabase.isAttendeeFavourite(id))
        {
            mDatabase.deleteAttendeeLike(id);
        }
    }

    /**
     * Stores the pending marker on the attendee row, inserting the row if needed.
     */
    public void removeAttendeeFromFavorites(String id ,String pending) {

        if (!mDatabase.isAttendeeFavourite(id)) {
            mDatabase.insertAttendeeLike(new LikeAttendees(id), pending);
        }
        else {
            mDatabase.updateAttendeeLike(id, pending);
        }
    }

    /**
     * Returns the list exactly as the database returns it; the empty list built on the line before
     * is replaced. sincro uses this list as the add batch for sessions.
     */
    public ArrayList<LikePostSession> getFavouriteSessionPostAsArrayToSincro(){

        ArrayList<LikePostSession> favouriteSessionsAsArray = new ArrayList<>();
        favouriteSessionsAsArray = mDatabase.getMySessionsPostStringToSincro();

        return favouriteSessionsAsArray;
    }

    /**
     * The session delete batch that sincro sends.
     */
    public ArrayList<LikePostSession> getFavouriteSessionDeleteAsArrayToSincro(){

        ArrayList<LikePostSession> favouriteSessionsAsArray = new ArrayList<>();
        favouriteSessionsAsArray = mDatabase.getMySessionDeleteStringToSincro();

        return favouriteSessionsAsArray;
    }

    /**
     * The ponent add batch that sincro sends.
     */
    public ArrayList<LikePonents> getFavouritePonentsPostAsArrayToSincro(){

        ArrayList<LikePonents> favouritePonentsAsArray = new ArrayList<>();
        favouritePonentsAsArray = mDatabase.getMyPonentsPostStringToSincro();

        return favouritePonentsAsArray;
    }

    /**
     * The ponent delete batch that sincro sends.
     */
    public ArrayList<LikePonents> getFavouritePonentsDeleteAsArrayToSincro(){

        ArrayList<LikePonents> favouritePonentsAsArray = new ArrayList<>();
        favouritePonentsAsArray = mDatabase.getMyPonentsDeleteStringToSincro();

        return favouritePonentsAsArray;
    }

    /**
     * The sponsor add batch that sincro sends.
     */
    public ArrayList<LikeSponsor> getFavouriteSponsorsPostAsArrayToSincro(){

        ArrayList<LikeSponsor> favouriteSponsorsAsArray = new ArrayList<>();
        favouriteSponsorsAsArray = mDatabase.getMySponsorsPostStringToSincro();

        return favouriteSponsorsAsArray;
    }

    /**
     * The sponsor delete batch that sincro sends.
     */
    public ArrayList<LikeSponsor> getFavouriteSponsorsDeleteAsArrayToSincro(){

        ArrayList<LikeSponsor> favouriteSponsorsAsArray = new ArrayList<>();
        favouriteSponsorsAsArray = mDatabase.getMySponsorsDeleteStringToSincro();

        return favouriteSponsorsAsArray;
    }

    /**
     * The attendee add batch that sincro sends.
     */
    public ArrayList<LikeAttendees> getFavouriteAttendeesPostAsArrayToSincro(){

        ArrayList<LikeAttendees> favouriteAttendeesAsArray = new ArrayList<>();
        favouriteAttendeesAsArray = mDatabase.getMyAttendeesPostStringToSincro();

        return favouriteAttendeesAsArray;
    }

    /**
     * The attendee delete batch that sincro sends.
     */
    public ArrayList<LikeAttendees> getFavouriteAttendeesDeleteAsArrayToSincro(){

        ArrayList<LikeAttendees> favouriteAttendeesAsArray = new ArrayList<>();
        favouriteAttendeesAsArray = mDatabase.getMyAttendeesDeleteStringToSincro();

        return favouriteAttendeesAsArray;
    }

    /**
     * Returns the favourite session ids as strings, straight from the database call.
     */
    public ArrayList<String> getFavouriteSessionAsArray(){

        ArrayList<String> favouriteSessionsAsArray = new ArrayList<>();
        favouriteSessionsAsArray = mDatabase.getMySessionsString();

        return favouriteSessionsAsArray;
    }

    /**
     * Returns the favourite ponent ids as strings, straight from the database call.
     */
    public ArrayList<String> getFavouritePonentsAsArray(){

        ArrayList<String> favouritePonentsAsArray = new ArrayList<>();
        favouritePonentsAsArray = mDatabase.getMyPonentsString();

        return favouritePonentsAsArray;
    }

    /**
     * Returns the favourite sponsor ids as strings, straight from the database call.
     */
    public ArrayList<String> getFavouriteSponsorsAsArray(){

        ArrayList<String> favouriteSponsorsAsArray = new ArrayList<>();
        favouriteSponsorsAsArray = mDatabase.getMySponsorsString();

        return favouriteSponsorsAsArray;
    }

    /**
     * Returns the favourite attendee ids as strings, straight from the database call.
     */
    public ArrayList<String> getFavouriteAttendeesArray(){

        ArrayList<String> favouriteAttendeessAsArray = new ArrayList<>();
        favouriteAttendeessAsArray = mDatabase.getMyAttendeeString();

        return favouriteAttendeessAsArray;
    }

    /**
     * Returns the favourite exhibitor ids as strings, straight from the database call.
     */
    public ArrayList<String> getFavouriteExhibitorsAsArray(){

        ArrayList<String> favouriteExhibitorsAsArray = new ArrayList<>();
        favouriteExhibitorsAsArray = mDatabase.getMyExhibitorsString();

        return favouriteExhibitorsAsArray;
    }

    /**
     * manageFavourites uses this check to decide between the unlike path and the like path.
     */
    public boolean isFavouriteSession(String idSession){

        return mDatabase.isSessionFavourite(idSession);
    }

    public boolean isFavouriteExhibitors(String idExhibitors){

        return mDatabase.isExhibitorFavourite(idExhibitors);
    }

    public boolean isFavouriteAttendees(String idAttendee){

        return mDatabase.isAttendeeFavourite(idAttendee);
    }

    public boolean isFavouriteSponsor(String idSponsor){

        return mDatabase.isSponsorFavourite(idSponsor);
    }

    public boolean isFavouritePonents(String idPonent){

        return mDatabase.isPonentFavourite(idPonent);
    }

    /**
     * Sends local changes to the server. It reads the user's logged-in event, then for each
     * favourite type queues an add request and a delete request, and finally queues note requests.
     * Requests are only queued here; their results come back to this object's empty callbacks.
     */
    public void sincro(Context context) {

        // Starts empty so that, when there is no stored user, the guard below skips all syncing.
        String appEventInfoId = "";
        User user = ORMUser.getInstance(context).getUser();
        if (user != null) { appEventInfoId = user.getEventLoggedIn(); }
        // Nothing is queued unless the event id is non-null and non-empty, which also covers a
        // missing user.
        if (appEventInfoId != null && !appEventInfoId.equals("")) {

            // Both batches are queued whenever any attendee row is pending, even if one of the two
            // lists turns out to be empty.
            if (mDatabase.isAnyFavoriteAttendeePending()){

                ArrayList<LikeAttendees> arrayAttendeesPost = getFavouriteAttendeesPostAsArrayToSincro();
                ArrayList<LikeAttendees> arrayAttendeesDelete = getFavouriteAttendeesDeleteAsArrayToSincro();

                // Unlike the ponent, sponsor and session requests below, the attendee requests are
                // built without the event id.
                VolleyConnector.getInstance(context).addToRequestQueue(LikeService.getPostAddSincroAttendeesRequest(context, FavoriteManager.this,arrayAttendeesPost));
                VolleyConnector.getInstance(context).addToRequestQueue(LikeService.getPostDeleteSincroAttendeesRequest(context,FavoriteManager.this,arrayAttendeesDelete));
            }

            // Same pattern for ponents, with the event id passed to both requests.
            if (mDatabase.isAnyFavoritePonentPending()){

                ArrayList<LikePonents> arrayPonentsPost = getFavouritePonentsPostAsArrayToSincro();
                ArrayList<LikePonents> arrayPonentsDelete = getFavouritePonentsDeleteAsArrayToSincro();

                VolleyConnector.getInstance(context).addToRequestQueue(LikeService.getPostAddSincroPonentsRequest(context, FavoriteManager.this,arrayPonentsPost,appEventInfoId));
                VolleyConnector.getInstance(context).addToRequestQueue(LikeService.getPostDeleteSincroPonentsRequest(context,FavoriteManager.this,arrayPonentsDelete,appEventInfoId));
            }

            // Same pattern for sponsors.
            if (mDatabase.isAnyFavoriteSponsorPending()){

                ArrayList<LikeSponsor> arraySponsorsPost = getFavouriteSponsorsPostAsArrayToSincro();
                ArrayList<LikeSponsor> arraySponsorsDelete = getFavouriteSponsorsDeleteAsArrayToSincro();

                VolleyConnector.getInstance(context).addToRequestQueue(LikeService.getPostAddSincroSponsorsRequest(context, FavoriteManager.this,arraySponsorsPost,appEventInfoId));
                VolleyConnector.getInstance(context).addToRequestQueue(LikeService.getPostDeleteSincroSponsorsRequest(context,FavoriteManager.this,arraySponsorsDelete,appEventInfoId));
            }

            // Same pattern for sessions, using the LikePostSession lists.
            if (mDatabase.isAnyFavoriteSessionPending()){

                ArrayList<LikePostSession> arraySessionsPost = getFavouriteSessionPostAsArrayToSincro();
                ArrayList<LikePostSession> arraySessionsDelete = getFavouriteSessionDeleteAsArrayToSincro();

                VolleyConnector.getInstance(context).addToRequestQueue(LikeService.getPostAddSincroSessionsRequest(context, FavoriteManager.this,arraySessionsPost,appEventInfoId));
                VolleyConnector.getInstance(context).addToRequestQueue(LikeService.getPostDeleteSincroSessionsRequest(context,FavoriteManager.this,arraySessionsDelete,appEventInfoId));
            }

            // Notes are checked separately from likes. Each note becomes its own request rather
            // than going into a batch.
            if(ORMNotes.getInstance(context).isAnyNoteToSincro() ){

                ArrayList<Note> arrayNotesToPost = ORMNotes.getInstance(context).getNotesPostToSincro();
                ArrayList<Note> arrayNotesToUpdate = ORMNotes.getInstance(context).getNotesUpdateToSincro();

                for (Note notePost : arrayNotesToPost) {
                    // Notes waiting to be created are sent as POST requests, with null for the
                    // listener and for the final argument.
                    VolleyConnector.getInstance(context).addToRequestQueue(NotesService.getPostRequest(context,null,notePost.getNote(),notePost.getResource_type(),notePost.getResource_id(),null));

                }

                for (Note updatePost : arrayNotesToUpdate) {
                    // Notes waiting to be updated are sent through getPut3Request, which also
                    // receives the note's own id.
                    VolleyConnector.getInstance(context).addToRequestQueue(NotesService.getPut3Request(context,null,updatePost.getNote(),updatePost.getResource_type(),updatePost.getResource_id(),updatePost.getId()));
                }

            }

        }
    }

    /**
     * Empty, so responses to the sincro requests are ignored, and nothing in this class clears the
     * pending markers after a successful sync.
     */
    @Override
    public void onResponse(Object response, int requestType, String resourceType) {

    }

    /**
     * Empty; this is the two-argument form of the VolleyResponseListener callback.
     */
    @Override
    public void onResponse(Object response, int requestType) {

    }

    /**
     * Empty, so errors from the sincro requests are dropped silently.
     */
    @Override
    public void onError(String message) {

    }

    /**
     * Builds five cached fetch requests for the event (sessions, attendees, speakers, exhibitors
     * and sponsors), each with a listener that does nothing. It then queues the sponsor likes
     * request. Whatever handling these requests do happens inside LikeService and its request
     * classes, not here.
     */
    public void getAllSincroFavs(Context context,String appEventInfoId) {

        CustomJsonArrayRequestContext sessionsRequest = LikeService.getCachedSessionsRequest(context, new VolleyResponseListener() {
            @Override
            public void onResponse(Object response, int requestType) {

            }

            @Override
            public void onError(String message) {

            }
        }, appEventInfoId);

        CustomJsonArrayRequestContext attendeesRequest = LikeService.getCachedAttendeesRequest(context, new VolleyResponseListener() {
            @Override
            public void onResponse(Object response, int requestType) {

            }

            @Override
            public void onError(String message) {

            }
        }, appEventInfoId);

        CustomJsonArrayRequestContext speakersRequest = LikeService.getCachedSpeakersRequest(context, new VolleyResponseListener() {
            @Override
            public void onResponse(Object response, int requestType) {

            }

            @Override
            public void onError(String message) {

            }
        }, appEventInfoId);

        CustomJsonArrayRequestContext exhibitorsRequest = LikeService.getCachedExhibitorsRequest(context, new VolleyResponseListener() {
            @Override
            public void onResponse(Object response, int requestType) {

            }

            @Override
            public void onError(String message) {

            }
        }, appEventInfoId);

        CustomJsonArrayRequestContext sponsorssRequest = LikeService.getCachedSponsorsRequest(context, new VolleyResponseListener() {
            @Override
            public void onResponse(Object response, int requestType) {

            }

            @Override
            public void onError(String message) {

            }
        }, appEventInfoId);

        // The LikeService builders can return null, so each request is queued only when one was
        // built.
        if (sessionsRequest != null) {
            VolleyConnector.getInstance(context).addToRequestQueue(sessionsRequest);
        }

        if (attendeesRequest != null) {
            VolleyConnector.getInstance(context).addToRequestQueue(attendeesRequest);
        }

        if (speakersRequest != null) {
            VolleyConnector.getInstance(context).addToRequestQueue(speakersRequest);
        }

        if (exhibitorsRequest != null) {
            VolleyConnector.getInstance(context).addToRequestQueue(exhibitorsRequest);
        }

        if (sponsorssRequest != null) {
            VolleyConnector.getInstance(context).addToRequestQueue(sponsorssRequest);
        }

        // This request is queued without any null check, unlike the five above.
        VolleyConnector.getInstance(context).addToRequestQueue(LikeService.getSponsorsLikeRequest(context, new VolleyResponseListener() {
            @Override
            public void onResponse(Object response, int requestType) {

            }

            @Override
            public void onError(String message) {

            }
        }, appEventInfoId));
    }

    /**
     * Toggles the favourite state of an item for the logged user and syncs it with the server.
     */
    public void manageFavourites(String resourceType, int typeFavourite, String token, VolleyResponseListenerLike listener, IUserRegistrationBack ardListener, final DetailItem item)
    {
        // These are the values userStatus is compared against. Any other return value matches no
        // case, and the method then does nothing.
        final int USERORMMANAGER_MUST_LOGIN = 0;
        final int USERORMMANAGER_ONLY_ATTENDEE = 1;
        final int USERORMMANAGER_LOGIN_ATTENDEE = 2;

        // The check is done per resourceType, so the same user can get a different status for a
        // different kind of resource.
        switch (UserManager.getInstance(mContext).userStatus(resourceType))
        {
            // The user is not logged in, so they get the login alert and ardListener is passed on
            // to it.
            case USERORMMANAGER_MUST_LOGIN:
                // ** MUST LOGIN USER!
                BaseService.showAlertUserLogged(mContext.getString(R.string.you_must_be_logged), ardListener, mContext);
                break;

            // The user is logged in but is not an attendee, so they get an alert and no data
            // changes.
            case USERORMMANAGER_ONLY_ATTENDEE:
                // ** IS NOT ATTENDEE
                BaseService.showAlertNotAttendee(mContext);
                break;

            // Only this branch changes favourites. Inside it, typeFavourite picks the kind of
            // item: 0 is session, 1 is ponent, 2 is attendee, 4 is sponsor and 5 is exhibitor.
            // Values with no case, such as 3, change nothing.
            case USERORMMANAGER_LOGIN_ATTENDEE:
                // ** LOGIN ATTENDEE! MANAGE ITEM!
                switch (typeFavourite)
                {
                    // Session
                    case 0:
                        // Boolean.TRUE.equals on the autoboxed result gives the same answer as the
                        // boolean itself. Example: if token "42" is already a favourite, the row
                        // is marked "2", an unlike request is queued, and the icon is reset.
                        // Otherwise the row is added with "1", a like request is queued, and the
                        // icon switches to the pressed one.
                        if (Boolean.TRUE.equals(getInstance(mContext).isFavouriteSession(token)))
                        {
                            // Remove from schedule
                            getInstance(mContext).removeSessionFromFavorites(token, "2");

                            // Unfavs this session
                            VolleyConnector.getInstance(mContext).addToRequestQueue(
                                    LikeService.getDeleteLikeRequest(mContext, listener,
                                            token,
                                            "https://events.exampleclient.example/api/v1/users/%s/like_session/%s", 1));
                            
                            // The local row is written before the request is queued and the icon
                            // is updated, so the stored state changes whatever the server answers.
                            // A null item (no detail view) only skips the icon update.
                            if (item != null) item.setButtonResource(R.drawable.ic_detail_favs);
                        }
                        else
                        {
                            // Add to schedule
                            getInstance(mContext).addSessionToFavorites(token, "1");

                            // Favs this session
                            VolleyConnector.getInstance(mContext).addToRequestQueue(
                                    LikeService.getPostLikeRequest(resourceType, mContext, listener,
                                            token,
                                            "https://events.exampleclient.example/api/v1/users/%s/like_session/%s", 0, ardListener));
                            // The pressed icon shows the new favourite state straight away,
                            // without waiting for the like request's response.
                            if (item != null) item.setButtonResource(R.drawable.ic_detail_favs_presses);
                        }
                        // Each case ends with a break, so only one kind of item is handled per
                        // call.
                        break;

                    // Ponent
                    case 1:
                        // Same toggle for ponents, using the ponent upsert and remove methods.
                        if (Boolean.TRUE.equals(getInstance(mContext).isFavouritePonents(token))) {
                            // Remove from schedule
                            getInstance(mContext).removePonentFromFavorites(token, "2");

                            // Unfavs this speaker
                            VolleyConnector.getInstance(mContext).addToRequestQueue(
                                    LikeService.getDeleteLikeRequest(mContext, listener,
                                            token,
                                            "https://events.exampleclient.example/api/v1/users/%s/like_speaker/%s", 3));
                            if (item != null) item.setButtonResource(R.drawable.ic_detail_favs);
                        }
                        else  {
                            // Add to schedule
                            getInstance(mContext).addPonentToFavorites(token, "1");

                            // Favs this speaker
                            VolleyConnector.getInstance(mContext).addToRequestQueue(
                                    LikeService.getPostLikeRequest(resourceType, mContext, listener,
                                            token,
                                            "https://events.exampleclient.example/api/v1/users/%s/like_speaker/%s", 2, ardListener));
                            if (item != null) item.setButtonResource(R.drawable.ic_detail_favs_presses);
                        }
                        break;

                    // Attendee
                    case 2:
                        // Same toggle for attendees.
                        if (Boolean.TRUE.equals(getInstance(mContext).isFavouriteAttendees(token))) {
                            // Remove from schedule
                            getInstance(mContext).removeAttendeeFromFavorites(token, "2");

                            // Unfavs this follow_user
                            VolleyConnector.getInstance(mContext).addToRequestQueue(
                                    LikeService.getDeleteLikeRequest(mContext, listener,
                                            token,
                                            "https://events.exampleclient.example/api/v1/users/%s/follow_user/%s", 7));
                            if (item != null) item.setButtonResource(R.drawable.ic_detail_favs);
                        }
                        else  {
                            // Add to schedule
                            getInstance(mContext).addAttendeeToFavorites(token, "1");

                            // Favs this follow_user
                            VolleyConnector.getInstance(mContext).addToRequestQueue(
                                    LikeService.getPostLikeRequest(resourceType, mContext, listener,
                                            token,
                                            "https://events.exampleclient.example/api/v1/users/%s/follow_user/%s", 6, ardListener));
                            if (item != null) item.setButtonResource(R.drawable.ic_detail_favs_presses);
                        }
                        break;

                    // Sponsor
                    case 4:
                        // Same toggle for sponsors.
                        if (Boolean.TRUE.equals(getInstance(mContext).isFavouriteSponsor(token))) {
                            // Remove from schedule
                            getInstance(mContext).removeSponsorFromFavorites(token, "2");

                            // Unfavs this vendor
                            VolleyConnector.getInstance(mContext).addToRequestQueue(
                                    LikeService.getDeleteLikeRequest(mContext, listener,
                                            token,
                                            "https://events.exampleclient.example/api/v1/users/%s/like_sponsor/%s", 5));
                            if (item != null) item.setButtonResource(R.drawable.ic_detail_favs);
                        }
                        else  {
                            // Add to schedule
                            getInstance(mContext).addSponsorToFavorites(token, "1");

                            // Favs this vendor
                            VolleyConnector.getInstance(mContext).addToRequestQueue(
                                    LikeService.getPostLikeRequest(resourceType, mContext, listener,
                                            token,
                                            "https://events.exampleclient.example/api/v1/users/%s/like_sponsor/%s", 4, ardListener));
                            if (item != null) item.setButtonResource(R.drawable.ic_detail_favs_presses);
                        }
                        break;

                    // Exhibitor
                    case 5:
                        // Same toggle for exhibitors.
                        if (Boolean.TRUE.equals(getInstance(mContext).isFavouriteExhibitors(token))) {
                            // Remove from schedule
                            getInstance(mContext).removeExhibitorFromFavorites(token, "2");

                            // Unfavs this vendor
                            VolleyConnector.getInstance(mContext).addToRequestQueue(
                                    LikeService.getDeleteLikeRequest(mContext, listener,
                                            token,
                                            "https://events.exampleclient.example/api/v1/users/%s/like_speaker/%s", 8));
                            if (item != null) item.setButtonResource(R.drawable.ic_detail_favs);
                        }
                        else  {
                            // Add to schedule
                            getInstance(mContext).addExhibitorToFavorites(token, "1");

                            // Favs this vendor
                            VolleyConnector.getInstance(mContext).addToRequestQueue(
                                    LikeService.getPostLikeRequest(resourceType, mContext, listener,
                                            token,

                                            "https://events.exampleclient.example/api/v1/users/%s/like_speaker/%s", 9, ardListener));
                            if (item != null) item.setButtonResource(R.drawable.ic_detail_favs_presses);
                        }
                        break;
                }
                // Closes the logged-in attendee case, so control falls to the end of the outer
                // switch.
                break;
        }
    }
}

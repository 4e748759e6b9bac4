package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.VolleyError;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.interfaces.IRefreshIsUserAttendeeBack;
import com.jalnono.eccore.interfaces.VolleyResponseAttendeeListener;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.model.VolleyErrorModel;
import com.jalnono.eccore.services.AttendeesService;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Classe para grabar a base de datos un usuario y recuperalo
 */
public class ORMUser extends ORMbase {

    /**
     * Shared by every method. Each method assigns a fresh handle here and closes it when done, so
     * no handle is kept open between calls.
     */
    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    /**
     * A single instance serves the whole process. getInstance only swaps the helper, so all
     * callers share this object and its static state.
     */
    private static ORMUser ourInstance = new ORMUser();

    /**
     * Creación del singleton
     */
    private ORMUser(){}

    /**
     * recuperación de la instancia del singleton
     */
    public static ORMUser getInstance(Context context) {
        // Every call builds a new helper from the given context. The most recent context then
        // decides which helper all following calls on this instance use.
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    /**
     * Borrado del usuario en la base de datos
     */
    public void deleteUser(){

        // Removes every row in the table, not only one user's.
        cidatabase = dbHelper.getReadableDatabase();

        String query = "DELETE FROM userTable";
        cidatabase.execSQL(query);

        if (cidatabase != null) {
            cidatabase.close();
        }
    }

    /**
     * Devuelve un usuario
     * @return Devuelve una objeto de tipo User si existe o null si no hay datos
     * Synchronized, as request threads read the user too and each call closes the shared handle.
     */
    public synchronized User getUser(){

        long start = System.currentTimeMillis();

        String sqlSelect ="SELECT * FROM userTable";
        Cursor c= null;
        User user = null;
        try
        {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery(sqlSelect, null);
            if (c != null && c.moveToFirst() && c.getCount() > 0)
            {
                // If the table holds several rows, each one overwrites the previous, and the last
                // row read is returned.
                do
                {
                    // Columns are read by position. The table's column order must match the 32
                    // constructor parameters of User, and an added or reordered column shifts
                    // every later value.
                    user = new User(
                            c.getString(0),
                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getString(6),
                            c.getString(7),
                            c.getString(8),
                            c.getString(9),
                            c.getString(10),
                            c.getString(11),
                            c.getString(12),
                            c.getString(13),
                            c.getString(14),
                            c.getString(15),
                            c.getString(16),
                            c.getString(17),
                            c.getString(18),
                            c.getString(19),
                            c.getString(20),
                            c.getString(21),
                            c.getString(22),
                            c.getString(23),
                            c.getString(24),
                            c.getString(25),
                            c.getString(26),
                            c.getString(27),
                            c.getString(28),
                            c.getString(29),
                            c.getString(30),
                            c.getString(31)
                    );
                }
                while (c.moveToNext());
            }else{
                System.out.println(" Cursor is null or empty");
            }
        }

        catch (SQLiteException ex)
        {
            Log.e("ContentValues", "Could not open user in database");
        }

        catch (SQLException e)
        {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:"+e.getMessage());
        }

        finally
        {
            // Both the database and the cursor are released even when a query exception was only
            // logged.
            if(cidatabase != null)
                cidatabase.close();
            if(c != null)
                c.close();
        }
        long finish = System.currentTimeMillis();
        long elapsedTime = finish - start;
        System.out.println("USER - " + String.valueOf(elapsedTime));
        // null when the table is empty or the read failed.
        return user;
    }

    /**
     * Obtiene el estado de un usuario para dicho evento si existe o no
     * @param eventId : id del evento a consultar
     * @param context : contexto para hacer peticiones
     * @return En funcion de dicho estado:
     *  0 :  No existe usuario en la base de datos
     *  1 :  Existe usuario pero no es atendee de dicho evento
     *  2 :  Existe usuario y es atendee de dicho evento
     *
     */
    public int statusOfUserForThisEvent(String eventId, Context context){

        // For example, a stored user with no attendees saved for the event gives 1 without
        // checking membership. Saved attendees that include the user give 2. A null from
        // isUserAttendee counts as not an attendee.
        User user  = ORMUser.getInstance(context).getUser();
        if(user == null){
            return 0;
        }else if(ORMAttendee.getInstance(context).getAttendeeCount(eventId)==0){
            return 1;
        }else{
            if(Boolean.TRUE.equals(ORMAttendee.getInstance(context).isUserAttendee(user.getId(), eventId))){
                return 2;
            }else{
                return 1;
            }
        }

    }

    /**
     * Obtiene el estado de un usuario para dicho evento si existe o no
     * @param eventId : id del evento a consultar
     * @param context : contexto para hacer peticiones
     *  Consulta la base de datos para ver si esta offline o no
     */
    public void offlineStatusOfUserForThisEvent(String eventId, Context context, IRefreshIsUserAttendeeBack callBack, int returnCode, Object obj) {

        // When no attendees are stored for the event, the user is reported as not an attendee.
        User user = ORMUser.getInstance(context).getUser();
        if (user == null) {
            /* No existe usuario en la base de datos */
            callBack.onRefreshRequestIsNotUser(0,context);

        } else if(ORMAttendee.getInstance(context).getAttendeeCount(eventId)!=0){
            // Boolean.TRUE.equals treats a null result as not an attendee.
            if(Boolean.TRUE.equals(ORMAttendee.getInstance(context).isUserAttendee(user.getId(), eventId))) {
                callBack.onRefreshRequest(true,returnCode,obj);
            }else{
                callBack.onRefreshRequestIsNotUser(1, context);
            }
        } else {
            callBack.onRefreshRequestIsNotUser(1, context);
        }
    }

    /**
     * Obtiene el estado de un usuario para dicho evento si existe o no
     * y lo notifica mediante callBack
     * @param eventId : id del evento a consultar
     * @param context : contexto para hacer peticiones
     *  Si no hay attendees guardados para el evento, consulta el servicio web
     */
    public void statusOfUserForThisEvent(User user, boolean checkOnlineAttendee, String eventId, final Context context, final IRefreshIsUserAttendeeBack callBack, final int returnCode, final Object obj) {

        // When false, the user is reported as an attendee without any check, even if user is null.
        if(checkOnlineAttendee){
            if (user == null) {
                /* No existe usuario en la base de datos */
                callBack.onRefreshRequestIsNotUser(0,context);

            } else if(ORMAttendee.getInstance(context).getAttendeeCount(eventId)!=0){
                if(Boolean.TRUE.equals(ORMAttendee.getInstance(context).isUserAttendee(user.getId(), eventId))){
                    callBack.onRefreshRequest(true, returnCode, obj);
                }else if(Boolean.FALSE.equals(ORMAttendee.getInstance(context).isUserAttendee(user.getId(), eventId))){
                    callBack.onRefreshRequestIsNotUser(1,context);
                }

            }else if(ORMAttendee.getInstance(context).getAttendeeCount(eventId) == 0){ /* En la base de datos no existen attendees para dicho evento */
                // The web service is asked only when no attendees are cached for the event. The
                // request is queued, and the callback arrives later, asynchronously.
                VolleyConnector.getInstance(context).getRequestQueue().add(AttendeesService.getUserIdsRequest(context, new VolleyResponseAttendeeListener() {
                    @Override
                    public void onResponse(Object response, int stringSizeNoCache) {
                        // The listener delivers a Boolean, and the same value is passed to the
                        // callback as the attendee status.
                        Boolean result = (Boolean) response;
                        if (result){
                        }
                        callBack.onRefreshRequest(result,returnCode,obj);
                    }

                    @Override
                    public void onError(String message) {
                        callBack.onRefreshErrorRequest();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A callback with false happens only when error.a and error.a.b are
                        // present and the decode succeeds. Otherwise the caller receives an error
                        // callback.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {

                                String jsonString = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                                Type listType =  new TypeToken<VolleyErrorModel>(){}.getType();
                                VolleyErrorModel errorModel = new Gson().fromJson(jsonString, listType);
                                callBack.onRefreshRequest(false,returnCode,obj);
                            } catch (UnsupportedEncodingException | JsonSyntaxException io_it) {
                                callBack.onRefreshErrorRequest();
                            }
                        } else {
                            callBack.onRefreshErrorRequest();
                        }
                    }
                }, eventId));

            }
        }else{
            callBack.onRefreshRequest(true,returnCode,obj);
        }


    }

    /**
     * Devuelve el id de usuario logueado
     * @return id del usuario o cadena vacía si no hay usuario
     */
    public String getUserId(Context context){

        // Returns an empty string rather than null when no user is stored.
        String userId = "";

        User user = ORMUser.getInstance(context).getUser();

        if(user!=null)
            userId=user.getId();

        return userId;

    }

    /**
     * Crea un usuario en la base de datos
     * @param user  : Usuario a guardar en la base de datos
     *              para este caso es necesario borrar antes ls existencias de un usuario
     *              y después guardar
     */
    public void insertUser(User user, String eventID){

        long result = -1;

        cidatabase = ORMUser.dbHelper.getWritableDatabase();

        try {

            cidatabase.beginTransaction();
            if(user!=null) {
                // This delete runs inside the transaction, so it is rolled back if the insert
                // below fails. Rows with other ids are kept.
                cidatabase.delete("userTable", "id = ?", new String[]{user.getId()});
            }
            // user_qr is not set, so a reinserted user starts without the QR that was stored
            // before.
            ContentValues values = new ContentValues();
            values.put("active", user.getActive());
            values.put("user_alias", user.getUser_alias());
            values.put("created_on", user.getCreated_on());
            values.put("email", user.getEmail());
            values.put("forgotten_password_time", user.getForgotten_password_time());
            values.put("id", user.getId());
            values.put("last_login", user.getLast_login());
            values.put("linkedin_id", user.getLinkedin_id());
            values.put("moderate", user.getModerate());
            values.put("twitter_id", user.getTwitter_id());
            values.put("public_account", user.getPublic_account());
            values.put("first_name", user.getFirst_name());
            values.put("last_name", user.getLast_name());
            values.put("role", user.getRole());
            values.put("company", user.getCompany());
            values.put("linkedin_url", user.getLinkedin_url());
            values.put("twitter_user", user.getTwitter_user());
            values.put("facebook_url", user.getFacebook_url());
            values.put("googleplus_url", user.getGoogleplus_url());
            values.put("site_url", user.getSite_url());
            values.put("photo_url", user.getPhoto_url());
            values.put("longitude", user.getLongitude());
            values.put("latitude", user.getLatitude());
            values.put("long_bio", user.getLong_bio());
            values.put("user_token", user.getUser_token());
            values.put("phone", user.getPhone());
            // The event id comes from the argument, not from the user object.
            values.put("eventid", eventID);
            values.put("delegateId", user.getDelegateType());
            values.put("ticketId", user.getTicketId());

            // insertOrThrow raises on a constraint failure. The catch then skips
            // setTransactionSuccessful, so endTransaction rolls the insert back.
            result = cidatabase.insertOrThrow("userTable", null, values);

            cidatabase.setTransactionSuccessful();

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println(e);

        } finally {

            cidatabase.endTransaction();
            if (cidatabase != null)
                cidatabase.close();

        }

    }

    /**
     * Actualiza la foto de un usuario en la base de datos
     * @param photo  : Url de la photo
     * @param id  : ID del usuario
     *
     */
    public boolean updatePictureUser(String photo, String id){

        long result = -1;
        if(dbHelper != null){
            cidatabase = dbHelper.getReadableDatabase();

            if(cidatabase != null){
                try {

                    cidatabase.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("photo_url",photo);
                    String[] args = {id};
                    // Zero matching rows is not an error, and the method still returns true.
                    result = cidatabase.update("userTable", values, "id=?", args);

                } catch (Exception e){

                    e.printStackTrace();
                    System.out.println(e);
                    return false;

                } finally {

                    // The base helper marks the transaction successful even after an exception, so
                    // whatever ran before the failure is committed.
                    endTransaction(cidatabase);

                }

                // true only means the update ran without error, not that a row changed.
                return true;
            }else{
                System.out.println("SSSS-  cidatabase NULL");
            }
        }else{
            System.out.println("SSSS-  dbhelper NULL");
        }

        return false;

    }

    /**
     * Actualiza un usuario en la base de datos
     * @param user  : Usuario a guardar en la base de datos
     */
    public boolean updateUser(User user){

        long result = -1;

        cidatabase = dbHelper.getWritableDatabase();
        try {

            cidatabase.beginTransaction();
            // Only the profile fields are written. id, user_token, eventid, delegateId, ticketId
            // and user_qr keep their stored values.
            ContentValues values = new ContentValues();
            values.put("active", user.getActive());
            values.put("user_alias", user.getUser_alias());
            values.put("created_on", user.getCreated_on());
            values.put("email", user.getEmail());
            values.put("forgotten_password_time", user.getForgotten_password_time());
            values.put("last_login", user.getLast_login());
            values.put("linkedin_id", user.getLinkedin_id());
            values.put("moderate", user.getModerate());
            values.put("twitter_id", user.getTwitter_id());
            values.put("public_account", user.getPublic_account());
            values.put("first_name", user.getFirst_name());
            values.put("last_name", user.getLast_name());
            values.put("role", user.getRole());
            values.put("company", user.getCompany());
            values.put("linkedin_url", user.getLinkedin_url());
            values.put("twitter_user", user.getTwitter_user());
            values.put("facebook_url", user.getFacebook_url());
            values.put("googleplus_url", user.getGoogleplus_url());
            values.put("site_url", user.getSite_url());
            values.put("photo_url", user.getPhoto_url());
            values.put("longitude", user.getLongitude());
            values.put("latitude", user.getLatitude());
            values.put("long_bio", user.getLong_bio());
            values.put("phone", user.getPhone());

            String[] args = {user.getId()};
            result = cidatabase.update("userTable", values, "id=?", args);

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println(e);

        } finally {

            endTransaction(cidatabase);

        }

        // Always true, whether or not a row matched or the update threw.
        return true;

    }

    /**
     *
     * @param userQR : QR del usuario
     * @param userId : id del usuario
     *
     * Sets the QR of the user
     */
    public void updateUserQR(String userQR, String userId){

        long result = -1;

        cidatabase = dbHelper.getWritableDatabase();

            try {

                cidatabase.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("user_qr", userQR);

                // A userId with no matching row leaves the table unchanged and raises no error.
                String[] args = {userId};
                result = cidatabase.update("userTable", values, "id=?", args);

            } catch (Exception e) {

                e.printStackTrace();
                System.out.println(e);

            } finally {

                endTransaction(cidatabase);

            }

    }

    /**
     *
     * @param eventId : id del evento
     * @param userId : id del usuario
     * @param context : contexto para las preferencias
     * @return siempre true
     *
     * Updates the eventId where the user is logged, also in the shared preferences
     */
    public boolean updateEventLogged(String eventId, String userId, Context context){

        // commit writes the preference synchronously before the database update. The preference
        // therefore changes even if the row update fails or no row matches.
        SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("eventId", eventId);
        edit.commit();

        long result = -1;

        cidatabase = dbHelper.getReadableDatabase();
        try {

            cidatabase.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("eventid",eventId);
            String[] args = {userId};
            result = cidatabase.update("userTable", values, "id=?", args);

        } catch (Exception e){

            e.printStackTrace();
            System.out.println(e);

        } finally {

            endTransaction(cidatabase);

        }

        return true;
    }

}

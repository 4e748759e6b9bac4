/*
 * Static helpers shared across the app: a storage folder, dp/px conversion, root and signing-hash
 * checks, decoding of encoded strings, null-safe text and name formatting, time and date
 * formatting, connectivity, status-bar color, alert dialogs, a numeric user-status code, language
 * resolution, HTTP headers, and stream and banner coloring. The class keeps no state of its own.
 * Shared state lives in the preference file opened with an empty name, in Preferences and in the
 * ORM singletons. setUserStatus writes "globalstatus", and the two language methods read a saved
 * "language" override from the same file. isTampered depends on getHash, and getLanguage repeats
 * the resolution done in getISOLanguage.
 */
package com.jalnono.eccore;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMLanguages;
import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.manager.AppTokenManager;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.Stream;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.utilities.Preferences;
import com.jalnono.ecstaticresources.AppConfig;
import com.google.gson.Gson;
import com.scottyab.rootbeer.RootBeer;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class with <code>static</code> methods to work always when necessary
 */
public class Utils {
    /**
     * Creates the application folder on the external storage if it is writable and does not exist yet.
     * @return  The absolute path of the folder, or an empty string if the storage is not writable
     */
    public static String appFolderCheckandCreate() {
        // The empty string is the result whenever external storage cannot be written, so callers
        // must check for it before building paths on it.
        String appFolderPath = "";
        File externalStorage = Environment.getExternalStorageDirectory();
        if (externalStorage.canWrite()) {
            // The folder is a fixed child of the storage root. mkdirs also creates any missing
            // parents, and the path is returned whether or not creation succeeded.
            appFolderPath = externalStorage.getAbsolutePath() + "/MyApp";
            File appFolder = new File(appFolderPath);
            if (!appFolder.exists()) {
                appFolder.mkdirs();
            }
        }
        return appFolderPath;
    }

    /**
     * This method returns the string equivalent of the byte array sent as a parameter.
     * @param bytes bytes to convert
     * @return  The lowercase hexadecimal representation of the bytes
     */
    public static String bytesToHexString(byte[] bytes) {
        // Writes two characters per input byte, so a 20-byte digest becomes a 40-character string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so the byte -1 gives "ff"
            // rather than "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // One-digit values are left-padded: 0x0A gives "a" from toHexString and is written as
            // "0a", which keeps every byte at two characters.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /************************************************************************************************
     *
     * METHODS
     *
     ***********************************************************************************************/
    public static int convertDpToPx(Context context, int dp){     int px = Math.round(dp*context.getResources().getDisplayMetrics().density);
        // px is dp times the display density, rounded to the nearest integer: 10 dp at density
        // 2.75 is 27.5, which rounds to 28.
        return px;
    }

    public static int convertPxToDp(Context context, int px){
        Resources resources = context.getResources();
        // Density is read from Resources.getSystem() rather than from the given context.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The cast truncates toward zero: 28 px at density 2.75 is 10.18, which becomes 10, so
        // converting back and forth need not return the starting value.
        int dp = ( int ) (px / metrics.density);
        return dp;
    }

    /**
     * Returns a FALSE or TRUE depending on if a device is or not rooted. A rooted device finishes the activity.
     * @param  activity  The activity thats need the information
     * @return  This return a TRUE means that the device is rooted, a FALSE means that a device is not rooted
     */
    public static boolean isRooted(AppCompatActivity activity){
        boolean isRooted = false;
        // A null activity skips the RootBeer checks entirely, so the result is false.
        if(activity != null){
            RootBeer rootBeer = new RootBeer(activity);
            if(rootBeer.isRooted()){
                isRooted = true;
                // When root is detected, the calling activity is finished right away, before true
                // is returned.
                activity.finish();

            }
        }
        // In the develop environment the result is forced to false. By this point a rooted device
        // has already finished the activity.
        if(Boolean.TRUE.equals(AppConfig.DEVELOP_ENVIRONMENT)){
            isRooted = false;
        }
        return isRooted;
    }

    /**
     * Compares the signature hash of the application with the expected one.
     * @param  context  The context that is needed for an application
     * @return  TRUE when the hash differs, FALSE when it matches or in the develop environment
     */
    public static boolean isTampered(Context context){
        // getHash returns "" when the package cannot be read, and "" never equals the fixed
        // expected value, so an unreadable package also counts as tampered.
        Boolean hasBeenTampered = !"vla29Y40iV1chbUTHDPaAOxp9VY=".equals(Utils.getHash(context, "com.jalnono.limebluesolutions"));
        if(Boolean.TRUE.equals(AppConfig.DEVELOP_ENVIRONMENT)){
            hasBeenTampered = false;
        }
        return hasBeenTampered;
    }

    /**
     * Returns a string generated by a string received as a parameter
     * @param  codedText String that has been encrypted
     * @return  This returns the decrypted string, or an empty string on failure
     */
    public static String dc(String codedText) throws Exception {
        // Decoding runs in four steps: Base64-decode the input, derive a Triple DES key from an
        // MD5 digest of a fixed passphrase, decrypt, then read the plain bytes as UTF-8.
        try{
            byte[] encryptedData = Base64.decode(codedText.getBytes("utf-8"), Base64.DEFAULT);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestOfPassword = md.digest("DECRYPTION_KEY_PLACEHOLDER".getBytes("utf-8"));
            // MD5 gives 16 bytes, and copyOf pads them with zeros to the 24 bytes a DESede key
            // needs, so the last 8 key bytes are zero.
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "DESede");
            // The bare "DESede" transformation uses the provider's default mode and padding, so
            // the encrypting side must use the same defaults.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextBytes = cipher.doFinal(encryptedData);
            String base64 = new String(plainTextBytes, "UTF-8");
            return base64;
        }catch (Exception ex) {
            return "";
        }
    }
    /**
     * This method returns  health string
     * @param param string to check
     */
    public static String checkForNull(String param) {
        // Only null is replaced. An empty string or any other value is returned unchanged.
        if ( param == null) {

            return "";
        }else
        {
            return param;
        }
    }
    /**
     * This method returns  health string
     * @param param Object to return
     * @return  The string value of the object, or an empty string if it is null
     */
    public static String checkObjectForNull(Object param) {
        if ( param == null) {
            return "";
        }else
        {
            // Any non-null object is converted through toString, so a Long 5 becomes "5".
            return param.toString();
        }
    }

    public static Long getLongFromObject(Object value){
        // Null or unparsable input such as "12.5" or "abc" leaves the result at 0, which looks the
        // same as a real zero.
        Long res = 0L;
        if (value != null) {
            try {
                // Parsing goes through toString, so an Integer 7 and the string "7" both give 7L.
                res = Long.parseLong(value.toString());
            }catch (NumberFormatException nfe){
            }

        }
        return res;
    }

    public static String getNameString(String firstName, String lastName) {
        String fn = firstName;
        String ln = lastName;
        //fix null
        if (firstName == null) {
            fn = "";
        }
        if (lastName == null) {
            ln = "";
        }
        // Both names present gives "first last". When one is null it becomes "" but the space
        // stays, so (null, "last") gives " last" and two nulls give " ".
        if (firstName != null && lastName!=null) {
            return firstName + " " + lastName;
        }else{
            return fn + " " + ln;
        }
    }

    public static String getFormattedName(String firstName, String lastName) {
        String fn = firstName;
        String ln = lastName;
        //fix null
        if (firstName == null) {
            fn = "";
        }
        if (lastName == null) {
            ln = "";
        }

        // The ", " separator is always written, so ("x", null) gives "x, " and two nulls give ",
        // ".
        return fn + ", " + ln;
    }

    public static String getFormatedOpenningClose(String openningTime, String closingTime , String language) {
        String open_ = openningTime;
        String close_ = closingTime;
        // When the AM/PM config is on, each non-null time is read as 24-hour "HH:mm" and rewritten
        // in 12-hour form with the space removed, e.g. "14:30" becomes "2:30PM". The marker text
        // follows the default locale.
        if (Boolean.TRUE.equals(AppConfig.AMPM_DATAFORMAT)){
            try {
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
                SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mm aa");
                if (openningTime != null) {
                    open_ = _12HourSDF.format(_24HourSDF.parse(openningTime)).replace(" ", "");
                }
                if (closingTime != null) {
                    close_ =  _12HourSDF.format(_24HourSDF.parse(closingTime)).replace(" ", "");
                }

            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }
        // A null opening time is normalised to "" so the concatenations below never print "null".
        if (open_ == null || open_.equals("")){
            open_ = "";
        }
        // With no closing time, only the opening part is returned, with no dash. Both missing
        // gives "".
        if (close_ == null || close_.equals("")){

            return open_;

        }
        // For "AR" the two parts are swapped, e.g. "9:00AM - 5:00PM" becomes "5:00PM - 9:00AM".
        // language must not be null, since equals is called on it.
        if (language.equals("AR")){
            return close_ + " - " + open_;
        }else{
            return open_ + " - " + close_;
        }
    }

    public static String getFormattedString (ArrayList<String> values){
        // Items are joined with bare commas, so ["a","b","c"] gives "a,b,c". A null list and an
        // empty list both give "".
        String _return = "";
        if ( values != null){
            if (values.size() == 0){
                return "";
            }
            for (int i = 0; i < values.size() - 1; i++){
                _return += values.get(i) + ",";
            }
            _return += values.get(values.size() - 1);
        }
        return _return;
    }

    public static String getFormattedDate (String value){
        String _return = "";
        Long seconds;
        // The month name and the time zone come from the device defaults.
        SimpleDateFormat s = new SimpleDateFormat("MMM dd yyyy");
        if (value != null && !value.equals("")) {
            // value holds epoch seconds and is multiplied by 1000 for Date. "86400" is one day
            // after the epoch and prints "Jan 02 1970" in UTC. Non-numeric text throws
            // NumberFormatException.
            seconds = Long.parseLong(value);
            Date date = new Date(seconds * 1000);
            _return = s.format(date);
        }

        return _return;
    }

    public static Integer getWIFIspeed (Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Integer speed = 0;
        if (wifiInfo != null) {
            // The link speed is in Mbps. Without connection info, 0 is returned.
            speed = wifiInfo.getLinkSpeed();
        }
        return speed;
    }

    /**
     * Checks the connections on the device
     * @param  context  The context that is needed for an application
     * @return  TRUE is a device has connectivity, a FALSE is not
     */
    public static boolean isOnline(Context context) {
        getWIFIspeed(context);
        boolean result = false;
        try {
            ConnectivityManager conn_mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network_info = conn_mgr.getActiveNetworkInfo();
            // All three checks must hold for online. No active network gives false.
            if (network_info != null && network_info.isAvailable() && network_info.isConnected()) {
                result = true;
            }
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: "+ e.getMessage());
            Log.v("connectivity", e.toString());

            result = false;
        }
        return result;
    }

    public static void setStatusBarCustomColor(Activity activity,String color){
        Window window = activity.getWindow();
        // The translucent flag is cleared and the system-bar-backgrounds flag is added so that
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        Integer _color = 0;
        // A null or empty style key falls back to a fixed default blue.
        if (color == null || color.equals("")) {
            _color = Color.parseColor("#0a8fd5");

        }else{
            int _stylecolor = Styles.getInstance().getBarColor(color);
            // When the bar color for the key is white, the key's primary color is used instead;
            // any other bar color is used as is.
            if (_stylecolor == Color.WHITE){
                _color = Styles.getInstance().getPrimaryColor(color);
            }else{
                _color = Styles.getInstance().getBarColor(color);
            }
        }
        window.setStatusBarColor(_color);
    }

    public static void showAlert ( String message, Context context) {
        // A null context shows nothing. A missing title resource is caught and printed, and then
        // no dialog appears.
        if ( context != null) {
            try {
                android.support.v7.app.AlertDialog.Builder  builder = new  android.support.v7.app.AlertDialog.Builder(context , R.style.dialogs);
                String title = context.getResources().getString(com.jalnono.ecstaticresources.R.string.app_name_title);
                // The dialog is not cancelable, so only the OK button, which simply dismisses it,
                // can close it.
                builder.setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                android.support.v7.app.AlertDialog alert = builder.create();
                alert.show();
            }catch (Resources.NotFoundException e){
                e.printStackTrace();
            }
        }
    }
    public static void showAlertUserLogged ( String message, final IUserRegistrationBack back, final Context context) {
        // Unlike showAlert, there is no null check here, so context must be non-null.
        android.support.v7.app.AlertDialog.Builder   builder = new  android.support.v7.app.AlertDialog.Builder(context);
        String title = context.getString(R.string.app_name_title);
        String accept = context.getString(R.string.cancel);
        String cancel = context.getString(R.string.login);
        // The negative button shows the R.string.cancel text and only dismisses. The positive
        // button shows the R.string.login text and hands off to the callback.
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(accept, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, and then the callback receives the same context
                // that built the dialog.
                back.onUserRegistrationRequest(context);
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Works like showAlertUserLogged, but the login button also passes eventId to the callback,
     * captured through the final parameter.
     */
    public static void showUserAlertForLoginWithEventId ( String message, final IUserRegistrationBack back, final Context context, final String eventId) {
        android.support.v7.app.AlertDialog.Builder   builder = new  android.support.v7.app.AlertDialog.Builder(context);
        String title = context.getString(R.string.app_name_title);
        String accept = context.getString(R.string.cancel);
        String cancel = context.getString(R.string.login);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(accept, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                back.onUserRegistrationRequestWithEventId(context, eventId);
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This Method checks if the MainFeedActivity is on top of any running task
     *
     * @return  TRUE if a running task shows the MainFeedActivity
     */
    public static boolean isRunning(Context ctx)
    {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5.0 this call returns only the caller's own tasks, so only this app's
        // tasks are checked.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            // The match is a substring test on the component's string form, so any top activity
            // whose class name contains that text counts.
            if (task.topActivity.toString().contains("MainFeedActivity")){
                return true;
            }
        }

        return false;
    }

    /************************************************************************************************
     *
     * METHODS
     *
     ***********************************************************************************************/
    public static void setUserStatus( Context context){
        // Three flags from the empty-named preference file, plus whether ORMUser holds a user, are
        // reduced to one code. Multi-event private gives 0, 1 with a user, or 15 with a user and
        // categories. Multi-event public gives 3, 14 with categories, 4 with a user, or 16 with
        // both. Single private gives 5, 10, 6 or 11. Single public gives 9, 13, 8 or 12. Codes 2
        // and 7 are never produced.
        SharedPreferences sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        Integer _globalstatus;
        Boolean _ismultie = sharedPref.getBoolean("ismultievent", false);
        Boolean _isprivate = sharedPref.getBoolean("ISPRIVATE", false);;
        Boolean _iscategories = sharedPref.getBoolean("hasCategories", false);;
        User _user = null;

        ORMUser manager = ORMUser.getInstance(context);
        _user = manager.getUser();
        if (_ismultie){
            // In the multi-event private branch, categories only matter once a user exists; with
            // no user the code is 0 regardless of categories.
            if (_isprivate){
                _globalstatus = 0;
                if (_user != null){
                    _globalstatus = 1;
                    if (_iscategories){
                        _globalstatus = 15;
                    }
                }
            }else{
                _globalstatus = 3;
                if (_user != null){
                    _globalstatus = 4;
                    if (_iscategories){
                        _globalstatus = 16;
                    }
                }else{
                    if (_iscategories){
                        _globalstatus = 14;
                    }
                }
            }
        }else{
            if (_isprivate){
                _globalstatus = 5;
                if (_user != null){
                    _globalstatus = 6;
                    if (_iscategories){
                        _globalstatus = 11;
                    }
                }else{
                    if (_iscategories){
                        _globalstatus = 10;
                    }
                }
            }else{
                if (_user != null){
                    _globalstatus = 8;
                    if (_iscategories){
                        _globalstatus = 12;
                    }
                }else{
                    _globalstatus = 9;
                    if (_iscategories){
                        _globalstatus = 13;
                    }
                }
            }
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("globalstatus", _globalstatus);
        // commit writes synchronously, so the new code is stored before the method returns.
        editor.commit();
    }
    public static String getISOLanguage(Context context){
        boolean hasSelectedLenguaje = false;
        SharedPreferences sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String  eventId = Preferences.getString("eventId", "", context);
        // The starting candidate is the device language in lower case, e.g. "fr".
        String selectedLenguajed = Locale.getDefault().getLanguage().toLowerCase();
        String current = "";


        ORMLanguages manager = ORMLanguages.getInstance(context);
        ArrayList<String> validLanguages = manager.getLanguagesFromEvent(eventId);
        // When "CN" is a valid language, "ZH" is added so that a "zh" device locale can match; the
        // match is then mapped back to "CN".
        if (validLanguages.contains("CN")) {
            validLanguages.add("ZH");
        }

        Event event = Preferences.getEvent(eventId, context);
        current = selectedLenguajed;

        // The loop stops at the first match. Each non-matching entry before it sets current to the
        // event default. For device "fr", list ["EN","FR"] and event default "EN": i=0 gives "EN",
        // then i=1 matches, giving "FR".
        for(int i = 0; Boolean.FALSE.equals(hasSelectedLenguaje) && i < validLanguages.size(); i++){
            // Brackets and spaces are stripped, so entries such as "[EN]" or " EN]" compare as
            // "EN".
            String actual =  validLanguages.get(i).replace("[","").trim().replace("]","").trim();
            if (actual.toLowerCase().equals(selectedLenguajed) ){
                hasSelectedLenguaje = true;
                if (selectedLenguajed.toLowerCase().equals("zh")){
                    actual = "CN";
                }
                current = actual;
            }else if (event != null){
                // With no match and an event, the result is the event default. With no event or an
                // empty list, it stays the lower-case device language.
                current = event.getDefault_languaje();
            }
        }
        // A non-empty saved "language" preference overrides everything computed above.
        String _saved = sharedPref.getString("language", "");
        if (_saved.equals("")){
            return current;
        }else{
            return _saved;
        }
    }

    public static String formatFilterResult(String value){
        // All square brackets are removed, so "[a, b]" becomes "a, b". value must be non-null.
        return value.toString().replace("[","").replace("]","");
    }

    public static String getHash( Context context, String applicationId) {
        String hash = "";
        try {
            // Requests the package's signing certificates. An unknown package falls through to the
            // catch and leaves the result as "".
            PackageInfo info = context.getPackageManager().getPackageInfo(applicationId, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is SHA-1. A fresh digest is created per signature, so certificates are
                // never mixed into one hash.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String result = info.packageName;
                if (result.equals(applicationId)){
                    context.getResources().getBoolean(com.jalnono.ecstaticresources.R.bool.hash);
                    // The digest is Base64 without line breaks. With several signatures, each pass
                    // overwrites hash, so the last certificate's digest is returned.
                    hash = android.util.Base64.encodeToString(md.digest(),Base64.NO_WRAP);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {

        }
        return hash;
    }

    public static String getStringNotNull(String value){
        if (value != null){
            // Same rule as checkForNull: only null becomes "".
            return value;
        }else return  "";
    }

    public static void exportDatabase(Context context) {
        // The export runs only when the EXPORT_DATABASE config flag is on; otherwise the call does
        // nothing.
        if(AppConfig.EXPORT_DATABASE)
        {
            DatabaseHandler databaseAccess = new DatabaseHandler(context);
            databaseAccess.exportDDBB();

        }
    }

    /**
     * Resolves the language exactly like getISOLanguage, but returns it as a key-value pair, e.g.
     * "languaje=EN".
     */
    public static String getLanguage( Context context) {
        boolean hasSelectedLenguaje = false;
        String deliminator = "=";
        SharedPreferences sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String  eventId = Preferences.getString("eventId", "", context);
        String selectedLenguajed = Locale.getDefault().getLanguage().toLowerCase();
        String current = "";


        ORMLanguages manager = ORMLanguages.getInstance(context);
        ArrayList<String> validLanguages = manager.getLanguagesFromEvent(eventId);
        if (validLanguages.contains("CN")) {
            validLanguages.add("ZH");
        }

        Event event = Preferences.getEvent(eventId, context);
        current = selectedLenguajed;

        for(int i = 0; Boolean.FALSE.equals(hasSelectedLenguaje) && i < validLanguages.size(); i++){
            String actual =  validLanguages.get(i).replace("[","").trim().replace("]","").trim();
            if (actual.toLowerCase().equals(selectedLenguajed) ){
                hasSelectedLenguaje = true;
                if (selectedLenguajed.toLowerCase().equals("zh")){
                    actual = "CN";
                }
                current = actual;
            }else if (event != null){
                current = event.getDefault_languaje();
            }
        }
        String _saved = sharedPref.getString("language", "");
        if (_saved.equals("")){
            return  "languaje" + deliminator + current;
        }else{
            return  "languaje" + deliminator + _saved;
        }
    }


    public static Map<String,String> getHeaders( User user , Context context)
    {
        Map<String, String> headers2 = new HashMap<String, String>();

        String aut = Preferences.getString("aut", "", context);
        // Content-Type and User-Token are added only when a user is given. The other three headers
        // are always sent.
        if (user != null)
        {
            headers2.put("Content-Type", "application/x-www-form-urlencoded");
            headers2.put("User-Token", user.getUser_token());
        }

        // The bearer value is built from ORMToken on every call, so a refreshed token is picked up
        // without caching.
        String appBasicAccessToken = "Bearer " + ORMToken.getInstance(context).getToken();
        headers2.put("authorization", appBasicAccessToken);
        // The signature header carries the stored "aut" preference, which is "" when none was
        // saved.
        headers2.put("signature", aut);
        // The current app token from AppTokenManager is serialised to JSON with Gson.
        headers2.put("X-App-Details", new Gson().toJson(AppTokenManager.getInstance().getToken()));

        return headers2;
    }

    public static void setStreamColors(Stream stream, TextView streamLabel, RelativeLayout streamBackground)
    {
        if(stream != null)
        {
            // A non-empty stream color sets the background; Color.parseColor throws
            // IllegalArgumentException on a malformed value. A blank color makes the background
            // transparent.
            if(stream.getColor() != null && !stream.getColor().equals(""))
            {
                streamBackground.setBackgroundColor(Color.parseColor(stream.getColor()));
            } else
            {
                streamBackground.setBackgroundColor(Color.TRANSPARENT);
            }

            if(stream.getName() != null && !stream.getName().equals(""))
            {
                streamLabel.setVisibility(View.VISIBLE);
                streamLabel.setText(stream.getName());
                // The label takes the stream color, or grey "#808080" when the color is blank. The
                // early return keeps the label visible.
                streamLabel.setTextColor(Color.parseColor(stream.getColor() != null && !stream.getColor().equals("") ? stream.getColor() : "#808080"));
                return;
            }
        } else
        {
            streamBackground.setBackgroundColor(Color.TRANSPARENT);
        }
        // Reached for a null stream or a blank name, and in both cases the label is hidden.
        streamLabel.setVisibility(View.GONE);
    }

    public static void uploadColoredbanner(final Context context, final ImageView bannerImage, String url) {

        // Picasso loads the URL into a custom Target rather than into the view, so the bitmap can
        // also be used to color the background.
        Picasso.with(context)
                .load(url)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The image is shown at once, and the background color follows when
                        // palette generation finishes.
                        bannerImage.setImageBitmap(bitmap);

                        // Use the dominant color of the image as the banner background
                        android.support.v7.graphics.Palette.from(bitmap).generate(new android.support.v7.graphics.Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(android.support.v7.graphics.Palette palette) {
                                // Palette generation runs asynchronously. When no dominant swatch
                                // is found, the banner background is left unchanged.
                                android.support.v7.graphics.Palette.Swatch dominantSwatch = palette.getDominantSwatch();
                                if (dominantSwatch == null) {
                                    return;
                                }
                                bannerImage.setBackgroundColor(dominantSwatch.getRgb());
                            }
                        });
                    }

                    // The failure and prepare callbacks do nothing, so on failure the view keeps
                    // whatever it showed before.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }
}

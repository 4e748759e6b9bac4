/*
 * Shows the signed-in user's profile picture and greeting for an event, and lets them change the
 * picture, open the link screen, or skip on to the main screens. onCreate reads the event id, a
 * status code and optional profile JSON from the intent extras, and loads the token, user and
 * attendee id that onResume then relies on to draw the picture and wire the buttons. A picked or
 * downloaded picture is saved to a file whose path is kept under "IMAGE" in the activity's private
 * preferences, through getMyProfileImage and saveMyProfileImage. The skip button and the Picasso
 * target upload that file to the user's save_photo endpoint with OkHttp and store the returned
 * photo URL through ORMUser. Permission answers are recorded in the same preferences and decide
 * whether a tap opens the image chooser or asks for permissions.
 */
package com.jalnono.linkedin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.BlurTransform;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.LInkedinV2Data;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.model.photoUrl;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.eccore.services.MenuService;
import com.jalnono.eccore.services.NotesService;
import com.jalnono.eccore.services.UserService;
import com.jalnono.eccore.utilities.Preferences;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Implementing IMenuIconActionBar makes the action bar menu icon open the main screen at menu 2,
 * through onMenuClicked.
 */
public class LinkedinActivity extends BaseActivity implements IMenuIconActionBar {

    private RelativeLayout rlBeforeLogged;
    private RelativeLayout rlAfterLogged;
    private CircleImageView imCirImageView;
    private TextView txtHello;
    private TextView txtSkip;
    private Button btnUpdate;
    /**
     * selectPic opens the image chooser; border is restyled for the event each time onResume draws
     * a picture.
     */
    private CustomImageView selectPic, border;

    /**
     * Set in onCreate; until then getMyProfileImage returns null, and saveMyProfileImage needs it
     * to be non-null.
     */
    private Activity mActivity;
    /**
     * attendeeId is looked up for this user and event in onCreate and is sent with the profile
     * update built from MyData.
     */
    private String mEventId, attendeeId;
    /**
     * Taken from the "status" extra; the values "1" to "4" choose where exitActivity goes next.
     */
    private String mLogStatus;
    /**
     * Assigned in onResume and used by the btnUpdate listener to reach the "user_info"
     * preferences.
     */
    private LinkedinActivity activity;
    private User user;
    /**
     * Raw JSON from the "MyData" extra; when present, onResume parses it and pushes the names and
     * photo to the server.
     */
    String LinkedinDataString;
    /**
     * Created when the activity is constructed on the main thread, so any Runnable posted to it
     * runs on that thread.
     */
    final Handler mHandler = new Handler();
    /**
     * Read once in onCreate; the target's upload sends this copy, while the skip upload reads
     * ORMToken again.
     */
    String token;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {
        // Codes 7457 to 7460 belong to the image picker and are passed to EasyImage; 3672 is
        // ignored, and 435 finishes the activity only when no data came back.
        switch (requestCode) {
            // image picker request codes
            case 7457:
            case 7458:
            case 7459:
            case 7460:

                // EasyImage matches the request code and hands the picked file to this callback;
                // picker errors are dropped without feedback.
                EasyImage.handleActivityResult(requestCode, resultCode, imageReturnedIntent, mActivity, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(final Exception e, final EasyImage.ImageSource source, final int type) {
                    }

                    @Override
                    public void onImagePicked(File imagesFiles, EasyImage.ImageSource source, int type) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        try {

                            // The decode runs with a fresh Options object and a sample size of 2,
                            // so each dimension is halved: a 2000x1500 photo decodes to 1000x750.
                            options = new BitmapFactory.Options();
                            options.inSampleSize = 8;
                            options.inSampleSize = 2;
                            Bitmap bMap = BitmapFactory.decodeFile(imagesFiles.getPath(), options);
                            // An unreadable file ends the handling without saving or showing
                            // anything.
                            if (bMap == null) {
                                return;
                            }

                            int width = 500;
                            // Height keeps the aspect ratio, with the division done in double: 500
                            // / 1000.0 * 750 = 375, so the scaled bitmap is 500x375.
                            int height = (int) (width / (double) bMap.getWidth() * bMap.getHeight());
                            Bitmap bMapScaled = Bitmap.createScaledBitmap(bMap, width, height, true);
                            // The scaled copy is written next to the original with an "s_" prefix,
                            // for example photo.jpg becomes s_photo.jpg, as JPEG at quality 85.
                            File newFile = new File(imagesFiles.getParent(), "s_" + imagesFiles.getName());
                            FileOutputStream out = new FileOutputStream(newFile);
                            bMapScaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                            out.close();
                            // Recording the path makes onResume and the skip button use this file
                            // instead of the account's photo URL.
                            saveMyProfileImage(newFile.getPath());


                            // The placeholder is the default user logo tinted for the event; it
                            // shows until the saved file loads.
                            Picasso.with(mActivity)
                                    .load(newFile)
                                    .placeholder(
                                            Styles.getInstance().
                                                    getDrawableColorEvent(getResources().getDrawable(R.drawable.img_user_logo_default),
                                                            mEventId))
                                    .into(imCirImageView);
                        } catch (IOException e) {
                            // Write failures are only logged; if one happens before
                            // saveMyProfileImage, no path is recorded and the view is unchanged.
                            e.printStackTrace();
                        }
                    }
                });
                return;
            case 3672:
                return;
            case 435:
                if (imageReturnedIntent == null) {
                    finish();
                }
                return;
        }
    }


    /**
     * Clearing the saved path means the next visit falls back to the account photo. Status "1"
     * opens the main screen with events, and "2", "3" or "4" open it at menu 2. Any other value
     * only finishes. mLogStatus must not be null here.
     */
    private void exitActivity() {
        saveMyProfileImage("");
        finish();

        if (mLogStatus.equals("1")) {
            finish();

            RoutingManager.getInstance().openMainActivityAndEvents(this);
        } else if (mLogStatus.equals("2") || mLogStatus.equals("3") || mLogStatus.equals("4")) {
            finish();
            RoutingManager.getInstance().openMainActivityAndMenu(this, 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkedin);
        // Extras supply eventId, status and MyData; the action bar is styled only when extras are
        // present.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mEventId = bundle.getString("eventId");
            mLogStatus = bundle.getString("status");
            LinkedinDataString = bundle.getString("MyData");
            setActionBarStyle(mEventId, this);
        }
        getSupportActionBar().hide();
        // mEventId must be non-null at this point. A non-empty id queues a menu request for the
        // menu URL configured for the current event, and its listener ignores both outcomes.
        if (!mEventId.equals("")) {
            VolleyConnector.getInstance(this).getRequestQueue().add(MenuService.getRequest(this, new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                }

                @Override
                public void onResponse(Object response, int requestContext) {
                }
            }, ORMConfig.getInstance(this).getConfigFromEvent(ORMInfo.getInstance(this).getEventActual()).getMenuurl(), ORMInfo.getInstance(this).getEventActual()));
        }
        Utils.setStatusBarCustomColor(this, mEventId);
        token = ORMToken.getInstance(this).getToken();
        // A user must be stored by now, because the next line reads its id.
        user = ORMUser.getInstance(this).getUser();
        attendeeId = ORMAttendee.getInstance(this).getAttendeeId(user.getId(), mEventId);
        // From here on the profile image path can be read and written.
        mActivity = this;
        rlBeforeLogged = (RelativeLayout) this.findViewById(R.id.notlogged);
        rlAfterLogged = (RelativeLayout) this.findViewById(R.id.logged);
        txtHello = (TextView) findViewById(R.id.attendee_hello);
        txtSkip = (TextView) findViewById(R.id.linkedin_skip);
        btnUpdate = (Button) findViewById(R.id.loggin);
        imCirImageView = (CircleImageView) findViewById(R.id.user_circle_image);
        selectPic = (CustomImageView) findViewById(R.id.my_profile_change_pic_btn);
        border = (CustomImageView) findViewById(R.id.border);
        // The change-picture button is shaped to match the event's style.
        selectPic.setShapeBorder(mEventId);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding any items, so the options menu stays empty.
        return true;
    }

    @Override
    public void onMenuClicked() {

        RoutingManager.getInstance().openMainActivityAndMenu(this, 2);

    }

    @Override
    protected void onResume() {
        // Like and notes requests are queued again on each resume with null listeners. The notes
        // request is queued only when NotesService returns a cached request.
        VolleyConnector.getInstance(this).getRequestQueue().add(LikeService.getSessionLikeRequest(this, null,mEventId));
        CustomJsonArrayRequestContext context = NotesService.getCachedNotesRequest(this, null, mEventId);
        if (context != null) {
            VolleyConnector.getInstance(this).getRequestQueue().add(context);
        }
        User user = ORMUser.getInstance(this).getUser();
        // With no stored user the activity finishes, no listeners are set, and super.onResume
        // still runs at the end.
        if (user == null) {
            finish();
        } else {
            // Priority order: a locally saved file first, then the tinted default for an empty or
            // placeholder photo URL, and otherwise the account's photo URL.
            if (getMyProfileImage() != null) {

                Picasso.with(this)
                        .load(getMyProfileImage())
                        .into(imCirImageView);
                border.setShapeBorder(mEventId);
                imCirImageView.setPadding(8, 8, 8, 8);
            } else if (user.getPhoto_url().equals("") || user.getPhoto_url().equals("https://app.example") || user.getPhoto_url().equals("/img/user2.png")) {

                // The URL has only a scheme and no host, so the image shown comes from the
                // placeholder, which is the event-tinted default user image.
                String urlBlank = "http://";
                Picasso.with(this)
                        .load(urlBlank)
                        .placeholder(Styles.getInstance().getDrawableColorEvent(getResources().getDrawable(R.drawable.img_user_default), mEventId))
                        .into(imCirImageView);
                border.setShapeBorder(mEventId);

                // Padding of 50 shrinks the default icon inside the circle; real photos use 8.
                imCirImageView.setPadding(50, 50, 50, 50);

                if (!user.getPhoto_url().contains("/img/user2.png")) {
                    if (!user.getPhoto_url().equals("")) {

                    }
                }
            } else {


                Picasso.with(this)
                        .load("" + user.getPhoto_url())
                        .into(imCirImageView);

                border.setShapeBorder(mEventId);

                imCirImageView.setPadding(8, 8, 8, 8);
            }
            if (user != null) {
                // The greeting inserts the first name into hello_link_attendee; the MyData block
                // below may replace it with the first name from that data.
                String helloText = String.format(getResources().getString(R.string.hello_link_attendee), user.getFirst_name());

                txtHello.setText(helloText);

            }
            txtSkip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The file recorded by the picker or by the target is uploaded before leaving;
                    // with no file the activity exits at once.
                    final File file = getMyProfileImage();

                    if (file != null) {


                        // If the file cannot be decoded, the activity exits without uploading.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        if (bitmap == null) {
                            exitActivity();
                            return;
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);

                        // The whole re-encoded PNG becomes the multipart "photo" part of the form.
                        byte[] bytes = stream.toByteArray();

                        final User currentUser = ORMUser.getInstance(v.getContext()).getUser();
                        final OkHttpClient client = new OkHttpClient();

                        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                                .addPart(Headers.of("Content-Disposition", "form-data; name=\"photo\"; filename=\"ic_notification.png\""), RequestBody.create(
                                        LinkedinActivity.MEDIA_TYPE_PNG, bytes)).build();
                        final String id = ORMUser.getInstance(v.getContext()).getUser().getId();
                        // rewriteUrl is applied to the save_photo path for this user id, and the
                        // same id is then added as the user_id query parameter.
                        final String endpoint = VolleyConnector.rewriteUrl("https://app.example/api/v1/users/" + id + "/save_photo");
                        final String url = endpoint + "?user_id=" + currentUser.getId();
                        // The value stored under "aut" is sent as the signature header; it
                        // defaults to an empty string.
                        String authHeader = Preferences.getString("aut", "", v.getContext());
                        // Each call reads the bearer token fresh from ORMToken and sends it with
                        // the signature and the user's User-Token.
                        Request request = new Request.Builder().url(url).addHeader("authorization", "Bearer " + ORMToken.getInstance(v.getContext()).getToken()).addHeader("signature", authHeader).addHeader("User-Token", currentUser.getUser_token()).post(requestBody).build();
                        // The call is asynchronous; exitActivity at the end of onClick runs right
                        // after enqueueing, so these callbacks can arrive after the activity has
                        // finished.
                        client.newCall(request).enqueue(new Callback() {

                            @Override
                            public void onFailure(Request request, IOException e) {
                                // A network failure only dismisses the progress indicator.
                                dismissProgress();
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                // A successful status is treated as a saved photo, and the
                                // returned photo_url replaces the stored one for this id.
                                if (response.isSuccessful()) {
                                    String responseString = response.body().string();
                                    Gson gson = new Gson();
                                    photoUrl json = null;
                                    try {
                                        json = gson.fromJson(String.valueOf(responseString), photoUrl.class);
                                        if (json != null) {
                                            // The photo URL returned by the server replaces the
                                            // stored picture for this id, so later screens load it
                                            // instead of the local file.
                                            ORMUser.getInstance(mActivity).updatePictureUser(json.getPhoto_url(), id);
                                        }

                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                } else {
                                    // The body is not read on this path, so it is closed here to
                                    // release the connection.
                                    response.body().close();
                                    if (mActivity == null) {
                                        return;
                                    }
                                    // OkHttp calls back on its own thread; the new thread posts to
                                    // mHandler so the toast and view updates run on the main
                                    // thread.
                                    Thread setText = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        Toast.makeText(mActivity, getResources().getString(com.jalnono.eccore.R.string.error_bad_connection), Toast.LENGTH_SHORT).show();
                                                        // Clearing the saved path stops onResume from
                                                        // showing the file that failed to upload.
                                                        saveMyProfileImage("");
                                                        // All three loads target the same view, and Picasso
                                                        // replaces a view's pending request with each new
                                                        // one, so the blurred image is the request left
                                                        // running.
                                                        if (currentUser.getPhoto_url() != null && !currentUser.getPhoto_url().equals("")) {
                                                            Picasso.with(mActivity)
                                                                    .load(file)
                                                                    .placeholder(Styles.getInstance().getDrawableColorEvent(getResources().getDrawable(R.drawable.img_user_logo_default), mEventId))
                                                                    .into(imCirImageView);

                                                            Picasso.with(mActivity)
                                                                    .load("" + currentUser.getPhoto_url())
                                                                    .placeholder(Styles.getInstance().getDrawableColorEvent(getResources().getDrawable(R.drawable.img_user_logo_default), mEventId))
                                                                    .into(imCirImageView);
                                                            Picasso.with(mActivity)
                                                                    .load("" + currentUser.getPhoto_url()).transform(new BlurTransform(mActivity))
                                                                    .into(imCirImageView);
                                                        } else {
                                                            // With no account photo, the blank URL again leaves
                                                            // only the tinted placeholder, followed by a blurred
                                                            // load of the same URL.
                                                            String urlBlank = "https://";
                                                            Picasso.with(mActivity)
                                                                    .load(urlBlank)
                                                                    .placeholder(Styles.getInstance().getDrawableColorEvent(getResources().getDrawable(R.drawable.img_user_logo_default), mEventId))
                                                                    .into(imCirImageView);
                                                            Picasso.with(mActivity)
                                                                    .load(urlBlank).transform(new BlurTransform(mActivity))
                                                                    .into(imCirImageView);
                                                        }
                                                    }
                                                });
                                            }catch (Exception e){

                                            }
                                        }
                                    });
                                    setText.start();
                                    return;
                                }

                            }
                        });
                    }
                    // Runs whether or not an upload was started.
                    exitActivity();
                }


            });

            activity = this;
            btnUpdate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // settings is the activity's own preference file, where permission answers are
                    // recorded; "user_info" is a separate named file.
                    SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences preferences = activity.getSharedPreferences("user_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The stored accessToken is emptied before the link screen opens.
                    editor.putString("accessToken", "");
                    editor.commit();
                    // Only above M, that is from N on, and before any permission answer is
                    // recorded, do permissions get checked first; on M or earlier, or once
                    // answered, the link screen opens directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !settings.getBoolean("granted", false)) {
                        ensurePermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        askForLinkedinCOnection();
                    }
                }
            });

            activity = this;

            // The brush icon is tinted for the event.
            selectPic.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_black_24dp), mEventId);
            selectPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both permissions are needed to open the chooser; when both are held it opens
                    // at once, before any recorded answer is looked at (ensurePermissions would
                    // open the link screen).
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        EasyImage.openChooserWithGallery(mActivity, "", 0);
                        return;
                    }
                    SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
                    // Before any permission answer has been recorded, the permissions are requested.
                    if (settings.getBoolean("granted", false)) {
                        SharedPreferences sharedPref = mActivity.getPreferences(Context.MODE_PRIVATE);
                        if (sharedPref.getBoolean("camera_granted", false) && sharedPref.getBoolean("access_granted", false)) {
                            EasyImage.openChooserWithGallery(mActivity, "", 0);
                            return;
                        }
                        // Below M, once answers are recorded but not both granted, the tap does
                        // nothing.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            return;
                        }
                    }

                    // Both permissions are requested when none are recorded, or from M on when a
                    // recorded answer was a denial.
                    ensurePermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);


                }
            });


            if (LinkedinDataString != null) {

                Gson linkedinDataBuilder = new Gson();


                System.out.println("XX : " + LinkedinDataString);
                // Gson returns null for an empty string, which skips the block below.
                LInkedinV2Data linkedinJsonStringData = linkedinDataBuilder.fromJson(LinkedinDataString, LInkedinV2Data.class);

                if (linkedinJsonStringData != null) {
                    String first_name = linkedinJsonStringData.getLinkedinFirstName();
                    String last_name = linkedinJsonStringData.getLinkedinLastName();

                    String photo_url=linkedinJsonStringData.getLinkedinPictureUrl();

                    String helloText = String.format(getResources().getString(R.string.hello_link_attendee), first_name);
                    txtHello.setText(helloText);
                    // The photo goes both to target, which saves and uploads it, and straight into
                    // the view.
                    if(photo_url!=null) {
                        Picasso.with(getApplicationContext()).load(photo_url).into(target);
                        Picasso.with(getApplicationContext()).load(photo_url).into(imCirImageView);
                        imCirImageView.setPadding(8, 8, 8, 8);
                    }

                        // Sends the first and last name with empty strings and nulls for the other
                        // fields, for the current user id and attendeeId. Either outcome exits,
                        // and because the extras stay on the intent, every resume repeats this
                        // update.
                        VolleyConnector.getInstance(getApplicationContext()).addToRequestQueue(UserService.getPutUpdateUserRequest(getApplicationContext(), new VolleyResponseListener() {
                            @Override
                            public void onError(String message) {
                                exitActivity();
                            }

                            @Override
                            public void onResponse(Object response, int requestContext) {
                                exitActivity();
                            }
                        }, first_name, last_name,  "", "", "", "", "", "", "","","","",null, null, ORMUser.getInstance(getApplicationContext()).getUser().getId(), attendeeId));


                }
            }
        }
        // Called after all the work above, including the branch that finished the activity.
        super.onResume();
    }

    /**
     * Returns the file for the path saved under "IMAGE", or null when no path is saved or before
     * onCreate sets mActivity. The file itself may no longer exist.
     */
    public File getMyProfileImage() {
        File imgFile = null;
        if (mActivity != null) {
            SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
            String path = sp.getString("IMAGE", "");
            if (path.equals("")) {
                return null;
            } else {
                imgFile = new File(path);
                return imgFile;
            }
        }
        return imgFile;
    }

    /**
     * Overrides an inherited method; commit writes the path synchronously, and an empty string
     * marks that no image is saved.
     */
    @Override
    public void saveMyProfileImage(String url) {
        SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("IMAGE", url);
        edit.commit();
    }

    /**
     * A single missing permission is enough to request every listed one with code 6969; if all are
     * held, the link screen opens. onRequestPermissionsResult only records the answers, so after
     * granting, the user has to tap again.
     */
    private void ensurePermissions(String... permissions) {
        boolean permitted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permitted = false;
                break;
            }
        }
        if (!permitted) {
            requestPermissions(permissions, 6969);

        } else {
            askForLinkedinCOnection();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for any request code and expects grantResults in the order CAMERA then
        // WRITE_EXTERNAL_STORAGE; a missing entry counts as not granted.
        SharedPreferences sharedPreferences = getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // "granted" is set whatever the outcome, which switches btnUpdate and selectPic to the
        // recorded answers.
        edit.putBoolean("granted", true);
        edit.putBoolean("camera_granted", grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        edit.putBoolean("access_granted", grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED);
        edit.commit();
    }

    /**
     * Kept in a field because Picasso holds targets only weakly; a target created inline could be
     * collected before the bitmap arrives.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                File file;

                try {
                    // The file goes to the external storage root when it is mounted, otherwise to
                    // the data directory; an existing file with that name is overwritten.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        file = new File(Environment.getExternalStorageDirectory(), "/WBRLSITPRO.png");
                    } else {
                        file = new File(Environment.getDataDirectory(), "/WBRLSITPRO.png");
                    }

                    file.createNewFile();
                    FileOutputStream fo = new FileOutputStream(file);
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }

                    // The path is recorded before the upload, so onResume and the skip button use
                    // this file even if the upload fails.
                    saveMyProfileImage(file.getPath());
                    final long CONNECT_TIMEOUT_MS = 1000;
                    final byte[] bytess = bytes.toByteArray();
                    final OkHttpClient client = new OkHttpClient();
                    // Only the connect timeout is shortened, to 1000 ms; read and write timeouts
                    // keep the client defaults.
                    client.setConnectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                            .addPart(Headers.of("Content-Disposition", "form-data; name=\"photo\"; filename=\"profile.png\""), RequestBody.create(LinkedinActivity.MEDIA_TYPE_PNG, bytess)).build();
                    final String id = ORMUser.getInstance(getApplicationContext()).getUser().getId();
                    String endpoint = VolleyConnector.rewriteUrl("https://app.example/api/v1/users/" + id + "/save_photo");
                    // The id in the path comes fresh from ORMUser, while the query id, User-Token
                    // and bearer token come from the user and token fields loaded in onCreate.
                    String url = endpoint + "?user_id=" + user.getId();
                    String authHeader = Preferences.getString("aut", "", getApplicationContext());
                    Request request = new Request.Builder().url(url).addHeader("authorization", "Bearer " + token)
                            .addHeader("signature", authHeader).addHeader("User-Token", user.getUser_token()).post(requestBody).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            // The body is parsed for any status, but the picture is stored only
                            // when the status is successful and parsing yields an object.
                            String responseString = response.body().string();
                            Gson gson = new Gson();
                            photoUrl json = null;
                            try {
                                json = gson.fromJson(String.valueOf(responseString), photoUrl.class);
                                if (response.isSuccessful() && json != null) {
                                    ORMUser.getInstance(mActivity).updatePictureUser(json.getPhoto_url(), id);
                                }

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            // The progress indicator is dismissed after every response; failures
                            // are ignored.
                            LinkedinActivity.this.dismissProgress();
                        }
                    });
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPrepareLoad(final Drawable arg0) {
        }

        @Override
        public void onBitmapFailed(final Drawable errorDrawable) {
        }

    };

    private void askForLinkedinCOnection() {

        Intent intent = new Intent(this, LinkedinLinkActivity.class);
        // CLEAR_TOP and NEW_TASK start the link screen with the same event id and status. This
        // activity stays open, so its onResume runs again when the user comes back.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("eventId", mEventId);
        intent.putExtra("status", mLogStatus);
        startActivity(intent);

    }
}

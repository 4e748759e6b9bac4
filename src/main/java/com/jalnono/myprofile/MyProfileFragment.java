/*
 * Shows and edits the signed-in user's profile for one event. Text fields come from the local user
 * record in refreshInfo on each resume, and onCreate also queues a server request for the user's
 * info when online. The save menu item sends the edited text through a Volley request. When a
 * picked or rotated image exists, it also uploads that image with OkHttp as a multipart PNG and
 * then shows the returned photo URL. Picking goes through EasyImage: onActivityResult shrinks the
 * picture, writes it next to the source and stores its path with saveMyProfileImage, which
 * getMyProfileImage reads back. The rotate button builds rotatedImg from that stored file. The
 * stored path is cleared on pause, on menu navigation and after a failed upload. Camera and
 * storage permissions are requested together, and their results are kept in activity preferences
 * that the pick button checks.
 */
package com.jalnono.myprofile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.BlurTransform;
import com.jalnono.eccore.customviews.CropCircleTransformation;
import com.jalnono.eccore.customviews.CustomButtom;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.model.photoUrl;
import com.jalnono.eccore.services.UserService;
import com.jalnono.eccore.utilities.Preferences;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the action bar menu-icon handler through onMenuClicked and as the Volley listener for
 * both the user-info fetch and the profile update, through onResponse and onError.
 */
public class MyProfileFragment extends BaseFragment implements IMenuIconActionBar, VolleyResponseListener{

    public static final String TAG = "MyProfileFragment";

    /**
     * Frame around the circular photo. refreshInfo styles its border for the event, except on the
     * early return taken when a picked image is shown.
     */
    private CustomImageView border;

    /**
     * Button that opens the image chooser. It is bound and styled in onCreateView, next to the
     * rotate button below it.
     */
    CustomImageView selectPic;
    CustomImageView rotatePic;

    /**
     * Id of the locally stored user. It is set in onCreate only when a user record exists, and is
     * then used for the attendee lookup, the update request and the upload URL.
     */
    private String userId;

    private EditText etfirstName;
    private EditText etlastName;
    private EditText etCompany;
    private EditText etRole;
    private EditText etTelefono;
    private EditText etLink;
    private EditText etBio;

    /**
     * Event id from the fragment arguments. It drives colours, the title, the border shapes and
     * the attendee lookup, and it stays null when the fragment has no arguments.
     */
    private String mEventId;

    /**
     * Set to this fragment in onCreateOptionsMenu, so the anonymous save listener can pass the
     * fragment as the Volley listener.
     */
    private VolleyResponseListener mVolleyListener;

    private ImageView imUserImageBg;

    private CircleImageView imCirImageView;

    private TextView txtmail;

    /**
     * Rotated copy of the picked image. A non-null value means the save action uploads it instead
     * of the stored file. It is reset to null whenever a new image is picked.
     */
    private Bitmap rotatedImg;

    private String mImgFile = "";
    private File mFileImage = null;
    /**
     * Holds the preference that records whether the permission dialog was answered. onCreateView
     * reads it to decide whether to ask.
     */
    boolean asked = false;
    /**
     * Attendee id for this user at this event. It is refreshed each time the options menu is built
     * and is sent with the profile update.
     */
    private String mAttendeeId = "";
    /**
     * Created on the thread that builds the fragment, so runnables posted to it from the upload
     * thread touch the views on that thread.
     */
    final Handler mHandler = new Handler();
    /**
     * Total rotation in degrees. Each tap rotates the stored file by the running total instead of
     * rotating the previous result, so three taps give 90, 180 and then 270.
     */
    private int angle = 0;

    /**
     * Content type of the single multipart part in the photo upload.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");

    /**
     * Host activity, which onAttach requires to implement the listener interface. It is cleared in
     * onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Encodes at JPEG quality 100 so Glide can load the rotated bitmap as bytes in the rotate
     * handler.
     */
    private byte[] bitmapToByte(Bitmap longBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        longBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * When any one of the given permissions is missing, all of them are requested together. The
     * result indexes therefore match the argument order. Request code 0 is the only code
     * onRequestPermissionsResult handles.
     */
    private void ensurePermissions(String... permissions) {
        boolean foundOneAccessWithoutPermission = false;
        for (String permission : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                foundOneAccessWithoutPermission = true;
                break;
            }
        }
        if (foundOneAccessWithoutPermission) {
            requestPermissions(permissions, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // An empty or one-entry result leaves every stored flag untouched, so the next
                // view will ask again.
                if (grantResults.length < 2) {
                    break;
                }
                // "granted" records only that the dialog was answered, not that access was given.
                // onCreateView uses it to stop asking automatically.
                SharedPreferences.Editor editorPreference = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                editorPreference.putBoolean("granted", true);
                editorPreference.putBoolean("camera_granted", (grantResults[0] == PackageManager.PERMISSION_GRANTED));
                // The result indexes follow the order ensurePermissions was given: camera first,
                // then external storage. Both entries exist because the whole list is always
                // requested together and interrupted requests are skipped above.
                editorPreference.putBoolean("access_granted", (grantResults[1] == PackageManager.PERMISSION_GRANTED));
                // commit writes synchronously, so the flags are already stored when the pick
                // button next reads them.
                editorPreference.commit();
                break;
            }
        }
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MyProfileFragment.
     */
    public static MyProfileFragment newInstance(String eventId) {
        // The event id is read back from these arguments in onCreate.
        MyProfileFragment fragment = new MyProfileFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, eventId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The file is created at the root of external storage and overwritten on each call. Null is
     * returned when writing failed.
     */
    private File persistImage(Bitmap bitmap, String name) {

        File filesDir = new File(Environment.getExternalStorageDirectory(), name);

        try {
            FileOutputStream os = new FileOutputStream(filesDir, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            // Any other failure, such as an IOException from compress, flush or close, also yields
            // null. The save action then skips the upload.
            return null;
        }
        return filesDir;
    }

    /**
     * Requires a stored user, because every field is read from it without a null check. The image
     * shown follows a fixed priority: the locally picked file first, then the server photo URL,
     * then the default placeholder images.
     */
    private void refreshInfo() {
        User user = getDatabaseHandler(getContext()).getUser();
        txtmail.setText(user.getEmail());
        etfirstName.setText(user.getFirst_name());
        etlastName.setText(user.getLast_name());
        etCompany.setText(user.getCompany());
        etRole.setText(user.getRole());
        etTelefono.setText(user.getPhone());
        etLink.setText(user.getSite_url());
        etBio.setText(user.getLong_bio());
        etTelefono.setText(user.getPhone());
        // A null photo URL becomes an empty string, so profileImage is never null after this
        // line.
        String profileImage = user.getPhoto_url() != null ? user.getPhoto_url() : "";

        // Placeholder images from the server count as no photo
        if(profileImage.contains("svg") || profileImage.equals("/img/user2.png") || profileImage.equals("https://events.example")){
            profileImage = "";
        }

        // && binds before ||, so this branch runs when a picked file is stored or the cleaned URL
        // is non-empty. For example, a URL containing "svg" with no picked file falls through to
        // the default images.
        if(getMyProfileImage() != null || !profileImage.equals("") && profileImage != null){

            // The picked file is shown with a radius-25 blur for the background and a circle crop
            // for the photo. The return skips the border styling at the end of the method.
            if(getMyProfileImage() != null){
                Glide.with(this)
                        .load(getMyProfileImage())
                        .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getActivity(), 25))
                        .into(imUserImageBg);

                Glide.with(this)
                        .load(getMyProfileImage())
                        .bitmapTransform(new CropCircleTransformation(getActivity()))
                        .into(imCirImageView);
                return;
            }
            else{


                    // Padding 8 fits a real photo in the ring, while the default icon below uses
                    // 50. The raw URL loaded here equals profileImage, because a cleaned value
                    // that stays non-empty was never changed.
                    imCirImageView.setPadding(8,8,8,8);
                    Picasso.with(getContext())
                            .load(user.getPhoto_url())
                            .into(imCirImageView);


                    Picasso.with(getContext())

                        .load(user.getPhoto_url())
                            .placeholder(R.drawable.background_default)
                        .transform(new BlurTransform(getContext()))
                        .into(imUserImageBg);


            }

        }
        else {
            // The visible images in this branch come from the placeholder drawables: the default
            // background, and the default user icon tinted for the event by Styles.
            imCirImageView.setPadding(50,50,50,50);
            Picasso.with(getContext())
                        .load("https://")
                            .placeholder(R.drawable.background_default)
                        .transform(new BlurTransform(getContext()))
                        .into(imUserImageBg);

            Picasso.with(getContext())
                    .load("https://")
                        .placeholder(
                            Styles.getInstance()
                                .getDrawableColorEvent(
                                    getResources().getDrawable(R.drawable.img_user_default),mEventId)
                        )
                    .into(imCirImageView);

        }

        // Styles the border only on the paths that do not return early above.
        border.setShapeBorder(mEventId);



    }

    private void refreshUX() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setHasOptionsMenu(true);
        // EasyImage checks whether this result belongs to its chooser. It calls onImagePicked only
        // for a picked image, and then on the same thread as this method.
        pl.aprilapps.easyphotopicker.EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new pl.aprilapps.easyphotopicker.DefaultCallback() {
            @Override
            public void onImagePicked(final File imageFile, pl.aprilapps.easyphotopicker.EasyImage.ImageSource source, int type) {

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();

                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try
                {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inSampleSize = 8;
                    o.inSampleSize = 2;
                    // With inSampleSize 2 the decode returns half the width and half the height,
                    // so a quarter of the pixels, which limits memory before scaling.
                    Bitmap bmp = BitmapFactory.decodeFile(imageFile.getPath(),o);
                    // decodeFile returns null for a file it cannot decode. The method then stores
                    // nothing, and the previous image stays.
                    if (bmp == null) {
                        return;
                    }
                    // Scale to a width of 500 px, keeping the aspect ratio
                    Bitmap resized = Bitmap.createScaledBitmap(
                            bmp,
                            500,
                            (int)(  (   (double) 500 /bmp.getWidth()  ) * bmp.getHeight()),
                            true
                    );

                    // A decoded 1000×750 bitmap becomes 500×375, since 500/1000×750 = 375;
                    // narrower images are scaled up instead. The copy is written beside the picked
                    // file with an "s_" prefix, so the source file is never overwritten.
                    File resizedFile =  new File(imageFile.getParent() ,"s_" + imageFile.getName() );

                    FileOutputStream fout = new FileOutputStream(resizedFile);
                    // JPEG quality 85 keeps the stored copy small. The save action later
                    // re-encodes it as PNG anyway.
                    resized.compress(Bitmap.CompressFormat.JPEG, 85, fout);

                    fout.flush();
                    fout.close();
                    // From here on, getMyProfileImage returns this copy for refreshInfo, the
                    // rotate button and the save action.
                    saveMyProfileImage(resizedFile.getPath());
                    // Drops any rotation made on an earlier image, so the save action uploads the
                    // new pick rather than a stale rotated bitmap.
                    rotatedImg = null;


                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onImagePickerError(Exception e, pl.aprilapps.easyphotopicker.EasyImage.ImageSource source, int type) {
            }


        });
        // Uses the photo padding right away, since a picked image is expected to be displayed
        // next.
        imCirImageView.setPadding(8,8,8,8);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host that does not implement the interface fails at once instead of
            // later.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionbar(false);
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
            // Analytics are sent only when arguments exist, while the status bar colour below is
            // set even when mEventId is null.
            setFirebaseAnalitycs(mEventId, "");
        }
        Utils.setStatusBarCustomColor(getActivity(), mEventId);

        // Without a stored user, userId stays null and no user-info request is queued.
        if(ORMUser.getInstance(getContext()).getUser() != null){

            userId = ORMUser.getInstance(getContext()).getUser().getId();

            if(Utils.isOnline(getActivity())){
                // The response arrives in onResponse, or in onError on failure.
                VolleyConnector.getInstance(getContext()).addToRequestQueue(UserService.getUserInfoRequest(getContext(),this));
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

            menu.size();
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            mVolleyListener = this;
            // Inflates the shared main menu and reuses its filter item as the save button, while
            // the search item is hidden.
            menuInflater.inflate(com.jalnono.eccore.R.menu.main, menu);

            final MenuItem searchItem = menu.findItem(R.id.s_action_search);
            final MenuItem item = menu.findItem(R.id.s_action_filter);

            ActionBar actionbar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();

            setTitle("my_profile",mEventId, actionbar, 1);

            setMenuIcon(actionbar, this);

            setActionBarStyle(mEventId, this.getContext());

            item.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_save_black_24dp),
                    mEventId, this.getContext()));
            item.setVisible(true);

            searchItem.setVisible(false);

            // Runs again whenever the menu is rebuilt, including after invalidateOptionsMenu in
            // onResume, so the attendee id follows the current user and event.
            mAttendeeId = ORMAttendee.getInstance(getContext()).getAttendeeId(
                    userId, mEventId
            );

            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    // The dialog opens before validation. It is closed in the else branch on an
                    // empty name, or by onResponse or onError once the update request finishes.
                    showProgress(getString(R.string.please_wait), getString(R.string.progress_dialog_sending));

                    // Spaces are stripped before the check, so a name of "  " counts as empty and
                    // no update is queued.
                    if (!etfirstName.getText().toString().replace(" ", "").equals("")) {

                        VolleyConnector.getInstance(getContext()).addToRequestQueue(
                                UserService.getPutUpdateUserRequest(
                                        getContext(),
                                        mVolleyListener,
                                        etfirstName.getText().toString(),
                                        etlastName.getText().toString(),
                                        etCompany.getText().toString(),
                                        etRole.getText().toString(),
                                        etTelefono.getText().toString(),
                                        etLink.getText().toString(),
                                        etBio.getText().toString(),
                                        "",
                                        "",
                                        "",
                                        "",
                                        txtmail.getText().toString(),
                                        0.0,
                                        0.0,
                                        userId,
                                        mAttendeeId
                                )
                        );

                    }
                    else {
                        showAlert(getResources().getString(R.string.error_no_name_on_myprofile));
                        dismissProgress();
                    }

                    // The image upload runs whether or not the text update was queued. A pending
                    // rotation takes precedence over the stored file.
                    File fileToSend = getMyProfileImage();
                    if(rotatedImg != null){
                        // The rotated bitmap goes to a file named "angle" at the external storage
                        // root and becomes the stored image. If writing fails, fileToSend becomes
                        // null and nothing is uploaded.
                        fileToSend = persistImage(rotatedImg,"angle");
                        if(fileToSend != null){
                            saveMyProfileImage(fileToSend.getPath());
                        }
                    }



                    if(fileToSend != null) {


                        // The file is decoded at full size and re-encoded as lossless PNG, so the
                        // upload is larger than the JPEG on disk.
                        Bitmap bitmap = BitmapFactory.decodeFile(fileToSend.getPath());

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);
                        byte[] bitmapdata = stream.toByteArray();

                        User currentUser = ORMUser.getInstance(getContext()).getUser();

                        // A new client is built for each save. It waits 1 s to connect and 15 s
                        // for a read.
                        OkHttpClient client = new OkHttpClient();

                        client.setConnectTimeout(1, TimeUnit.SECONDS);
                        client.setReadTimeout(15, TimeUnit.SECONDS);

                        // The body has a single form part named "photo" with a fixed file name,
                        // typed by MEDIA_TYPE_PNG.
                        RequestBody requestBody = new MultipartBuilder()
                                .type(MultipartBuilder.FORM)
                                .addPart(
                                        Headers.of("Content-Disposition", "form-data; name=\"photo\"; filename=\"ic_notification.png\""),
                                        RequestBody.create(MEDIA_TYPE_PNG, bitmapdata))
                                .build();
                        // rewriteUrl is applied to the base address before the user_id query
                        // parameter is appended.
                        String url = VolleyConnector.rewriteUrl("https://events.example/api/v1/users/" + userId + "/save_photo");
                        url += "?user_id=" + currentUser.getId();

                        String base62ApiKey = "aut";
                        // The signature header carries the value stored under that preference key,
                        // or an empty string when none is stored.
                        String signature = Preferences.getString(base62ApiKey,"",getActivity());

                        // Three credentials are sent: the bearer token from ORMToken, the stored
                        // signature, and the current user's user token.
                        Request request = new Request.Builder()
                                .url(url)
                                .addHeader("authorization","Bearer " + ORMToken.getInstance(getActivity()).getToken() )
                                .addHeader("signature", signature)
                                .addHeader("User-Token", currentUser.getUser_token())
                                .post(requestBody)
                                .build();
                        showProgress("Uploading Image","Please wait.. ");
                        // OkHttp runs both callbacks on a background thread, which is why the view
                        // updates below go through mHandler or runOnUiThread.
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                // On a connection failure or timeout only the dialog is closed.
                                // The picked image stays stored and is still shown.
                                dismissProgress();
                            }

                            @Override
                            public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                                // An error response discards the picked image and puts back the photo
                                // stored for the user. Only a successful status is handled as success.
                                if(!response.isSuccessful()){
                                    // The unread body is closed so its connection is released.
                                    response.body().close();

                                    // A detached fragment gets no toast and no image reset,
                                    // because getResources and getContext would fail there.
                                    if(getActivity() != null){


                                        // The new thread only posts to mHandler, so every view
                                        // update runs on the handler's thread.
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {

                                                try {
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgress();
                                                            Toast.makeText(getActivity(), getResources().getString(
                                                                    com.jalnono.eccore.R.string.error_bad_connection),
                                                                    Toast.LENGTH_SHORT).show();
                                                            // Clearing the stored path makes refreshInfo and the
                                                            // rotate button stop using the rejected image.
                                                            saveMyProfileImage("");

                                                            // Fall back to the photo stored for the user
                                                            if( currentUser.getPhoto_url() != null && !currentUser.getPhoto_url().equals("") ){
                                                                Picasso.with(getContext())
                                                                        .load( "" + currentUser.getPhoto_url() )
                                                                        .placeholder(getResources().getDrawable( R.drawable.img_user_default ) )
                                                                        .into(imCirImageView);

                                                                Picasso.with(getContext())
                                                                        .load( "" + currentUser.getPhoto_url())
                                                                        .transform(new BlurTransform(getContext()))
                                                                        .into(imUserImageBg);
                                                            }
                                                            else {
                                                                Picasso.with(getContext())
                                                                        .load("https://")
                                                                        .placeholder(getResources().getDrawable( R.drawable.img_user_default ) )
                                                                        .into(imCirImageView);

                                                                Picasso.with(getContext())
                                                                        .load("https://")
                                                                        .transform(new BlurTransform(getContext()))
                                                                        .into(imUserImageBg);
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                }
                                            }
                                        });

                                        thread.start();
                                    }
                                }
                                else {


                                    // The body can be read only once, so it is kept in res before
                                    // parsing.
                                    final String res = response.body().string();
                                    try {

                                        // Gson maps the JSON reply onto photoUrl. A syntax error
                                        // is caught below, leaving the stored user unchanged.
                                        final photoUrl pu = new com.google.gson.Gson().fromJson(String.valueOf(res), photoUrl.class);

                                        // After detach, the new URL is neither saved nor shown.
                                        if(getContext() != null){
                                            // Saves the returned URL in the local user record,
                                            // which is where the fallback path and refreshInfo
                                            // read the photo URL from.
                                            ORMUser.getInstance(getContext()).updatePictureUser(pu.getPhoto_url(), userId);
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Picasso.with(getContext())
                                                            .load( "" + pu.getPhoto_url())
                                                            .placeholder(getResources().getDrawable( R.drawable.img_user_default ) )
                                                            .into(imCirImageView);

                                                    Picasso.with(getContext())
                                                            .load( "" + pu.getPhoto_url())
                                                            .transform(new BlurTransform(getContext()))
                                                            .into(imUserImageBg);
                                                }
                                            });
                                        }


                                    } catch (com.google.gson.JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }


                                }
                                // This runs for every status. On an error the dialog is dismissed
                                // again from the posted runnable.
                                dismissProgress();



                            }
                        });


                    }

                    // Returning true marks the click as handled.
                    return true;
                }
            });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views first, because refreshInfo and both click listeners use these fields.
        View view = inflater.inflate(R.layout.fragment_myprofile, container, false);
        imUserImageBg = (ImageView) view.findViewById(R.id.user_image);
        imCirImageView = (CircleImageView) view.findViewById(R.id.user_circle_image);
        CustomButtom placeButton = (CustomButtom) view.findViewById(R.id.my_profile_selecplace);
        selectPic = (CustomImageView) view.findViewById(R.id.my_profile_change_pic_btn);
        rotatePic = (CustomImageView) view.findViewById(R.id.my_profile_rotate_pic_btn);
        border = (CustomImageView) view.findViewById(R.id.profile_image_border);
        etfirstName = (EditText) view.findViewById(R.id.my_profile_first_name);
        etlastName = (EditText) view.findViewById(R.id.my_profile_last_name);
        etCompany = (EditText) view.findViewById(R.id.my_profile_company);
        etRole = (EditText) view.findViewById(R.id.my_profile_role);
        etTelefono = (EditText) view.findViewById(R.id.my_profile_telefono);
        etLink = (EditText) view.findViewById(R.id.my_profile_url);
        etBio = (EditText) view.findViewById(R.id.my_profile_bio);
        TextView versionLabel = (TextView) view.findViewById(R.id.version_label_myprofile);
        TextView socialLinksLabel = (TextView) view.findViewById(R.id.social_links_label);
        TextView profileLabel = (TextView) view.findViewById(R.id.profile_label);
        versionLabel.setTextColor(Styles.getInstance().getPrimaryColor(mEventId, getContext()));
        // The version shown is a fixed string, not read from the package.
        versionLabel.setText("v1.0.6");
        socialLinksLabel.setTextColor(Styles.getInstance().getPrimaryColor(mEventId, getContext()));
        profileLabel.setTextColor(Styles.getInstance().getPrimaryColor(mEventId, getContext()));
        txtmail = (TextView) view.findViewById(R.id.my_profile_email);
        selectPic.setShapeBorder(mEventId);
        rotatePic.setShapeBorder(mEventId);
        getDatabaseHandler(getContext()).getUser();
        // A build-time flag hides the phone and link fields. The social-links label is hidden in
        // every build.
        if (AppConfig.HIDE_ITEMS_MYPROFILE) {
            etTelefono.setVisibility(View.GONE);
            etLink.setVisibility(View.GONE);
        }
        socialLinksLabel.setVisibility(View.GONE);
        setHasOptionsMenu(true);
        refreshUX();
        placeButton.setColor(mEventId, null);
        asked = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("granted", false);
        // The permission dialog appears automatically only until it has been answered once, as
        // recorded in onRequestPermissionsResult.
        if (!asked) {
            ensurePermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        selectPic.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_black_24dp), mEventId);
        selectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved flags are checked when either permission is missing. If either flag is
                // false, it asks again and returns without opening the chooser. If both
                // permissions are granted, the chooser opens.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(),
                        "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                        || android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(),
                        "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
                    if (!preferences.getBoolean("camera_granted", false)
                            || !preferences.getBoolean("access_granted", false)) {
                        ensurePermissions("android.permission.CAMERA",
                                "android.permission.WRITE_EXTERNAL_STORAGE");
                        return;
                    }
                }
                // Opens the gallery-and-camera chooser. Its result returns through
                // onActivityResult.
                pl.aprilapps.easyphotopicker.EasyImage.openChooserWithGallery(MyProfileFragment.this, "", 0);
            }
        });
        rotatePic.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_right_24dp), mEventId);
        rotatePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap adds another 90 degrees to the rotation of the picked image
                    Matrix matrix = new Matrix();

                    // The angle keeps growing and is applied as a whole to the stored file, so 360
                    // shows the image upright again.
                    angle = angle+90;
                    matrix.setRotate(angle);


                    File fileToSend = getMyProfileImage();

                    if (fileToSend != null){
                        // The stored file is assumed to decode. A 500×375 image turns into 375×500
                        // after a 90-degree turn, because createBitmap sizes the result to the
                        // rotated bounds.
                        Bitmap bitmap = BitmapFactory.decodeFile(fileToSend.getPath());
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream );

                       rotatedImg = Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                bitmap.getWidth(),
                                bitmap.getHeight(),
                                matrix,
                                true
                        );


                                if(rotatedImg  != null){
                                    // Only the circular view shows the rotation. The blurred
                                    // background keeps the unrotated image until the upload
                                    // succeeds or the view is refreshed.
                                    Glide.with(getActivity())
                                            .load(bitmapToByte(rotatedImg))
                                            .asBitmap()
                                            .into(imCirImageView);
                                }

                    }
                }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host reference set in onAttach.
        mListener = null;
    }

    @Override
    public void onError(String message) {
        // Covers both the user-info fetch and the profile update, since both use this fragment as
        // their listener.
        dismissProgress();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onMenuClicked() {
        // Discards any picked image before leaving. Finishing the activity and then routing opens
        // the main activity with its menu instead of returning here.
        saveMyProfileImage("");
        saveState(StaticResources.STATE_MENU);
        getActivity().finish();
        RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2);
    }

    @Override
    public void onPause() {
        // Pausing drops any picked but unsaved image. An image picked from the chooser is stored
        // again in onActivityResult before onResume runs.
        saveMyProfileImage("");
        super.onPause();
    }

    @Override
    public void onResponse(Object response, int volleyTag) {
        dismissProgress();
        // Every response closes the dialog. Only responses tagged 18 also show the update toast,
        // and only while attached.
        if (volleyTag == 18 && getActivity() != null) {
            try {
                Toast.makeText(getActivity().getBaseContext(), getActivity().getResources().getString(R.string.myprofile_updated), Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills the fields from the stored user each time the fragment returns to the foreground.
        // Text typed but not saved before a pause is overwritten.
        refreshInfo();
        // The rotate button is shown only while a picked image is stored, because rotation works
        // on that file.
        rotatePic.setVisibility(getMyProfileImage() == null ? View.GONE : View.VISIBLE);
        // Rebuilding the menu reruns onCreateOptionsMenu, which restyles the action bar and looks
        // up the attendee id again.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Has no members. onAttach uses it only to require that the host activity declares it.
     */
    public interface OnFragmentInteractionListener {

    }

}

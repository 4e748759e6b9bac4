/*
 * Shows the signed-in user's attendee QR code for one event, with the attendee's name and company.
 * onCreate resolves the user, the matching attendee record and its QR text; onCreateView fills the
 * labels and posts a task that turns the QR text into a bitmap with ZXing. When no attendee or QR
 * text exists, the image stays empty and the company line is hidden.
 */
package com.jalnono.qrview.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.web.WebFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;

public class QRFragment extends BaseFragment implements IMenuIconActionBar {
    public static final String TAG = WebFragment.class.getSimpleName();
    private String mEventId;
    private String mUserId;
    private ArrayList<Ponent> mPonentsList = new ArrayList<>();
    LayoutInflater mInflater;
    private ImageView qrImageView;
    private ProgressBar qrProgress;
    private TextView qrUserCompany;
    private TextView qrUserName;
    /**
     * QR text of the attendee; stays null unless the record has a non-empty code, which is what
     * the drawing task checks.
     */
    private String stocode;
    private Attendee attendee;

    /**
     * Wraps the event id in an arguments bundle for the new fragment.
     */
    public static QRFragment newInstance(String eventid) {
        QRFragment fragment = new QRFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, eventid);
        fragment.setArguments(args);
        return fragment;
    }

    public QRFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_WEB_EVENTID);
        }
        // Analytics, action-bar style and the options menu are set up for this event before the
        // user lookup.
        setFirebaseAnalitycs(mEventId, "");
        hideActionbar(false);
        setActionBarStyle(mEventId, getContext());
        setHasOptionsMenu(true);

        /* getting current user  id from session*/
        mUserId = ORMUser.getInstance(getContext()).getUser().getId();

        /* QR code of the current user's attendee record for this event */
        String currentAttendeeID = ORMAttendee.getInstance(getContext()).getAttendeeId(mUserId, mEventId);
        // The attendee lookup runs only when the user has an attendee id for this event; otherwise
        // attendee stays null.
        if (currentAttendeeID != null) {
            attendee = ORMAttendee.getInstance(getContext()).getAttendeeInfoFromAttendeeId(currentAttendeeID, mEventId);
        }
        // Only a non-null, non-empty QR code is kept, so a null stocode means nothing to draw.
        if (attendee != null && attendee.getQr_code()!=null && !attendee.getQr_code().equals("")) {
            stocode = attendee.getQr_code();
        }

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle("qr", mEventId, actionBar, 0);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Same shared core menu as other screens, with both search and filter hidden; only the
        // menu icon stays active.
        inflater.inflate(com.jalnono.eccore.R.menu.main, menu);
        LayoutInflater inflater2 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MenuItem menuSearch = menu.findItem(R.id.s_action_search);
        MenuItem menuFilter = menu.findItem(R.id.s_action_filter);
        menuSearch.setVisible(false);
        menuFilter.setVisible(false);
        setMenuIcon(((AppCompatActivity) getActivity()).getSupportActionBar(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qr, container, false);
        setHasOptionsMenu(true);

        qrUserCompany = (TextView) view.findViewById(R.id.qr_usercompany);
        qrImageView = (ImageView) view.findViewById(R.id.qr_image);
        qrUserName =  (TextView)view.findViewById(R.id.qr_username);
        // The user's attendee record of this event may be missing; then the name stays empty.
        if (attendee != null) {
            qrUserName.setText(attendee.getFullName());
        }

        // The company line is removed from layout, not just blanked, when there is no attendee or
        // no company.
        if (attendee == null || attendee.getCompany() == null || attendee.getCompany().equals("")){
            qrUserCompany.setVisibility(View.GONE);

        }else{
            qrUserCompany.setText(attendee.getCompany());

        }

        qrProgress = (ProgressBar) view.findViewById(R.id.progress_qr);


        // Posting defers drawing to the UI thread's queue after the view is attached; progress is
        // shown and hidden inside the same task, since the encode runs synchronously there.
        qrImageView.post(new Runnable() {
            @Override
            public void run() {

                qrProgress.setVisibility(View.VISIBLE);
                // Draws only when there is QR text and the database still has a user; after a
                // WriterException is printed, the image is set to null, as it is when the encoder
                // returns null.
                if( stocode != null && (getDatabaseHandler(getContext()).getUser() != null)){

                    Bitmap bitmap = null;

                    try {

                        bitmap = TextToImageEncode(stocode);
                        qrImageView.setImageBitmap(bitmap);


                    } catch (WriterException e) {
                        e.printStackTrace();
                    }

                    qrImageView.setImageBitmap(bitmap);

                }

                qrProgress.setVisibility(View.GONE);

            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Saves the menu state and routes through the main activity to open the menu.
     */
    @Override
    public void onMenuClicked() {
        saveState(StaticResources.STATE_MENU);
        RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2);
    }

    // code to get qr image
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            // Encodes the text as a 200 by 200 QR code, since the format expression resolves to
            // the QR_CODE constant; an IllegalArgumentException yields null, while WriterException
            // propagates to the caller.
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.DATA_MATRIX.QR_CODE,
                    200, 200, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        // Pixels are stored row by row: the module at (x, y) goes to index y*width + x, so with
        // width 200 the module at x 3, y 2 lands at 403.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                // Set modules take the QRforeground color and clear ones QRbackground; both colors
                // are looked up from resources for every pixel.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.QRforeground) : getResources().getColor(R.color.QRbackground);
            }
        }
        // ARGB_4444 uses two bytes per pixel; setPixels uses the matrix width as stride, matching
        // the row layout above.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }


}

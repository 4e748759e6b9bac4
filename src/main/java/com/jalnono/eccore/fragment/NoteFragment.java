package com.jalnono.eccore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnono.eccore.R;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomJsonRequestContext;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.NotesService;

import java.util.ArrayList;

/**
 * Dialog where the user writes or edits his note on an attendee, speaker, session, exhibitor or
 * sponsor. Online the note is sent at once (NotesService stores the server's copy); offline, or
 * when sending fails, it is kept in notesTable as pending and FavoriteManager.sincro sends it
 * later.
 */
public class NoteFragment extends DialogFragment implements VolleyResponseListener {

    private static final String ARG_RESOURCE_TYPE = "resourceType";
    private static final String ARG_RESOURCE_ID = "resourceId";
    private static final String ARG_EVENT_ID = "eventId";
    private static final String ARG_FROM = "from";
    private static final String ARG_HAS_NOTE = "hasNote";

    /**
     * notesTable status of a note waiting to be posted (new) or put (edited); "0" is a note the
     * server already has.
     */
    private static final String STATUS_PENDING_POST = "1";
    private static final String STATUS_PENDING_UPDATE = "2";

    private String mResourceType;
    private String mResourceId;
    private String mEventId;
    private Note mNote;
    /**
     * Text being sent; cleared once it is stored, so a second error callback stores nothing.
     */
    private String mText;
    // Kept for the answer, which may come after the dialog is closed
    private Context mAppContext;

    private EditText etNote;
    private TextView btnSave;

    private IRefreshBack mListener;

    /**
     * @param resourceType "user", "speaker", "session", "exhibitor" or "sponsor"
     * @param from         the screen that opens the dialog (kept in the arguments)
     * @param hasNote      whether a note for this resource is already stored
     */
    public static NoteFragment newInstance(String resourceType, String resourceId, String eventId, int from, boolean hasNote) {
        NoteFragment fragment = new NoteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RESOURCE_TYPE, resourceType);
        args.putString(ARG_RESOURCE_ID, resourceId);
        args.putString(ARG_EVENT_ID, eventId);
        args.putInt(ARG_FROM, from);
        args.putBoolean(ARG_HAS_NOTE, hasNote);
        fragment.setArguments(args);
        return fragment;
    }

    // Told to refresh (note button, note markers) once the note is stored
    public void setListener(IRefreshBack listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        mResourceType = args.getString(ARG_RESOURCE_TYPE);
        mResourceId = args.getString(ARG_RESOURCE_ID);
        mEventId = args.getString(ARG_EVENT_ID, "");

        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.fragment_note, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.note_title);
        etNote = (EditText) view.findViewById(R.id.note_text);
        btnSave = (TextView) view.findViewById(R.id.note_save);
        TextView btnCancel = (TextView) view.findViewById(R.id.note_cancel);

        int color = Styles.getInstance().getPrimaryColor(mEventId);
        tvTitle.setTextColor(color);
        btnSave.setTextColor(color);
        btnCancel.setTextColor(color);

        // Read whatever hasNote says: a note written since the screen opened is edited, not added again
        mNote = ORMNotes.getInstance(getContext()).getNoteByResourceId(mResourceId, mResourceType);
        tvTitle.setText(mNote != null ? R.string.notes_read : R.string.notes);
        if (mNote != null && mNote.getNote() != null) {
            etNote.setText(mNote.getNote());
            etNote.setSelection(etNote.getText().length());
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    private void saveNote() {
        mText = etNote.getText().toString().trim();
        // An empty text is only accepted as an edit that clears a stored note
        if (mText.equals("") && mNote == null) {
            dismiss();
            return;
        }

        Context context = getActivity().getApplicationContext();
        mAppContext = context;
        if (!Utils.isOnline(context)) {
            storePending(context);
            finish();
            return;
        }

        btnSave.setEnabled(false);
        if (mNote != null && !TextUtils.isEmpty(mNote.getId())) {
            CustomJsonRequestContext request = NotesService.getPut3Request(context, this, mText,
                    mResourceType, mResourceId, mNote.getId());
            VolleyConnector.getInstance(context).addToRequestQueue(request);
        } else {
            CustomStringRequestContext request = NotesService.getPostRequest(context, this, mText,
                    mResourceType, mResourceId, null);
            if (request == null) {
                // No logged user to send it for
                storePending(context);
                finish();
                return;
            }
            VolleyConnector.getInstance(context).addToRequestQueue(request);
        }
    }

    /**
     * Keeps the note in notesTable for FavoriteManager.sincro: as an edit ("2") when the server
     * already knows the note (it has an id), otherwise as a new note ("1").
     */
    private void storePending(Context context) {
        User user = ORMUser.getInstance(context).getUser();
        String userId = user != null ? user.getId() : "";

        if (mNote != null) {
            Note note = new Note(mNote.getId(), userId, mText, mResourceType, mResourceId);
            String status = TextUtils.isEmpty(mNote.getId()) ? STATUS_PENDING_POST : STATUS_PENDING_UPDATE;
            ORMNotes.getInstance(context).updateNote(note, status);
        } else {
            ArrayList<Note> notes = new ArrayList<Note>();
            notes.add(new Note(null, userId, mText, mResourceType, mResourceId));
            ORMNotes.getInstance(context).insertNotesListWithNoDelete(notes, userId, STATUS_PENDING_POST);
        }
        mText = null;
    }

    // Lets the screen refresh its note button and closes the dialog
    private void finish() {
        if (mListener != null) {
            mListener.onRefreshRequest();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        // NotesService has stored the server's copy of the note
        mText = null;
        if (isAdded()) {
            finish();
        }
    }

    @Override
    public void onError(String message) {
        // Kept for the next synchronisation
        if (mText == null) {
            return;
        }
        storePending(mAppContext);
        if (isAdded()) {
            finish();
        }
    }
}

/*
 * Runs the login screen for an event: onCreateView builds the form and resolves the event id,
 * doLogin queues a user request with this fragment as listener, and onResponse or onError handle
 * the result by request code. A login result with a token (code 18) leads to attendee checks,
 * push-topic subscriptions, chat sign-in and background fetches of speakers, exhibitors and
 * sponsors. With no event chosen, it instead goes to the event list or picks an event from the
 * stored configs. The eventId field is set in onCreateView and read by every later step, so
 * onCreateView must run before any callback. The login button is disabled while a request is in
 * flight and re-enabled where an attempt ends, so the user can retry.
 */
package com.jalnono.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IChatLoggin;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.manager.FirebaseMessagingManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.services.ChatService;
import com.jalnono.eccore.services.ExhibitorService;
import com.jalnono.eccore.services.MenuService;
import com.jalnono.eccore.services.PonentsService;
import com.jalnono.eccore.services.SponsorService;
import com.jalnono.eccore.services.UserService;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.main.R;

import java.util.ArrayList;

/**
 * Serves as both the chat sign-in listener and the network callback, so the requests it builds
 * with itself as listener report back into onResponse and onError, and Firebase chat sign-in can
 * report back into onChatLoggedOK.
 */
public class LoginFragment  extends BaseFragment implements IChatLoggin, VolleyResponseListener {


    public static final String TAG = "LoginFragment";

    private EditText etEmailText;

    private EditText etPasswordText;

    private TextView btnLogin;

    private TextView txLoginLink;

    private CustomImageView imgLogin;

    /**
     * Holds this fragment as an IChatLoggin and is assigned in onCreateView. The nested attendee
     * listener passes it to chat sign-in because inside that anonymous class "this" is the
     * listener object, not the fragment.
     */
    private IChatLoggin mListenerChat;

    private ImageView imgPowered;

    /**
     * Self reference set in onCreateView and passed as the listener of user requests, so their
     * results reach this fragment's onResponse.
     */
    private LoginFragment loginFragment;

    /**
     * Starts as the current event stored in ORMInfo and is replaced by the "eventId" argument when
     * arguments exist. An empty string selects the no-event branch in onResponse.
     */
    private String eventId;

    ToggleButton eyeIcon;

    LayoutInflater mInflater;

    /**
     * Shared by the two key listeners. Enter in the password field sets it to true, so the key-up
     * that follows hides the keyboard instead of showing it. Every password key-down and an Enter
     * in the email field reset it to false.
     */
    private boolean closeIt = false;

    /**
     * Stores the event id under the key "eventId", which onCreateView reads in preference to the
     * stored current event.
     */
    public static LoginFragment newInstance(String eventId) {

        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();

        args.putString("eventId", eventId);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Switches the password field between a visible-password and a masked-password input type,
     * driven by the eye toggle's checked state.
     */
    private  void togglePass(boolean on){

        if (on == true) {
            etPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        } else {
            etPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );

        }
        // Keeps the caret at the end of the text after the input type changes, for example at
        // index 3 for a three-character password.
        etPasswordText.setSelection(etPasswordText.length());
    }

    /**
     * Sets the window to resize for the keyboard, then hides the soft keyboard using the window
     * token of the given view. It is called from the password key listener.
     */
    public void doHideKeyBoard(View v){

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);

    }


    /**
     * Disables the button first so further taps do nothing until a callback or the offline branch
     * enables it again. When offline it shows an alert and re-enables the button at once. When
     * online it queues a login request built from the current field texts and eventId, and the
     * result arrives in onResponse or onError.
     */
    public void doLogin(View view){

        btnLogin.setEnabled(false);

        if(Utils.isOnline(view.getContext())){

            dismissProgress();

            // The request is built with loginFragment as its listener and the literal "2" as its
            // last argument, and the same call is repeated when a list response arrives in
            // onResponse.
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(UserService.getRequest(getContext(), loginFragment, etEmailText.getText().toString(), etPasswordText.getText().toString(), eventId, "2"));

        } else {
            Utils.showAlert(getString(R.string.error_no_connection), view.getContext());
            btnLogin.setEnabled(true);
        }

    }


    /**
     * Posts the showSoftInput call to the password field's queue, so it runs after the current key
     * event has been handled rather than inside it.
     */
    public void doShowKeyBoard(View v){

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        etPasswordText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPasswordText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

    }


    /**
     * Called by chat sign-in when this fragment was passed as the listener. It re-enables the
     * button, finishes the host activity when one is attached, subscribes to the event topic and
     * opens the next screen through RoutingManager with code "4".
     */
    @Override
    public void onChatLoggedOK(FragmentActivity chat) {

        btnLogin.setEnabled(true);

        if(getActivity() != null)
            getActivity().finish();

        FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getEventTopic(eventId), getActivity());

       RoutingManager.getInstance().openLinkedInActivity(getActivity(), eventId, "4");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires up the form. The event id is resolved first because analytics, colours, the
     * forgot-password address and the image all depend on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mInflater = inflater;

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // The stored current event is only a fallback; a present argument bundle overrides it,
        // even if its value is null.
        eventId = ORMInfo.getInstance(getContext()).getEventActual();

        if(getArguments()!=null)
            eventId = getArguments().getString("eventId");

        setFirebaseAnalitycs(eventId, "");

        loginFragment = this;

        etEmailText = (EditText) rootView.findViewById(R.id.input_email);
        etPasswordText = (EditText) rootView.findViewById(R.id.input_password);
        txLoginLink = (TextView) rootView.findViewById(R.id.login_forgot_password);
        imgPowered = (ImageView) rootView.findViewById(R.id.powered) ;
        eyeIcon = (ToggleButton) rootView.findViewById(R.id.toggle_pass);

        TextView lbl = (TextView)rootView.findViewById(R.id.version_label);
        lbl.setText("v1.0.6");
        // The version label uses the event's primary colour, as do the eye toggle and the login
        // button text further down.
        lbl.setTextColor(Styles.getInstance().getPrimaryColor(eventId));

        hideActionbar(true);

        ScrollView mainScroll = (ScrollView) rootView.findViewById(R.id.main_scroll);

        txLoginLink.setMovementMethod(LinkMovementMethod.getInstance());
        btnLogin = (TextView)rootView.findViewById(R.id.btn_login);
        imgLogin = (CustomImageView)rootView.findViewById(R.id.login_img_login);

        eyeIcon.setBackgroundTintList(ColorStateList.valueOf(Styles.getInstance().getPrimaryColor(eventId)));

        // The toggle's checked state decides the password visibility: checked shows the text and
        // unchecked masks it.
        eyeIcon.setOnCheckedChangeListener( new ToggleButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               togglePass(b);
            }

        });

        txLoginLink.setText(getString(R.string.textWithHtml));

        // The forgot-password address is a fixed base plus "/account/forgot_password_mobile" when
        // no event is set. Otherwise the base comes from the event config's getWl value.
        String url = "";

        if(eventId.equals(""))
            url = String.format("%s/account/forgot_password_mobile", "https://events.example");
        else
            url = String.format("%s/account/forgot_password_mobile", ORMConfig.getInstance(getContext()).getConfigFromEvent(eventId).getWl(), getResources().getString(R.string.textWithHtml));

        // The rewritten address is kept in a final local so the click listener can capture it and
        // pass it to the forgot-password screen along with eventId.
        final String _url = VolleyConnector.rewriteUrl(url);
        txLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RoutingManager.getInstance().openPasswordForgottedFragment(getFragmentManager(), eventId, _url);

            }
        });

        // The AppConfig.POWERED_BY flag decides whether the powered-by image is set and shown or
        // removed from the layout.
        if(AppConfig.POWERED_BY.equals(true)){
            imgPowered.setImageDrawable(getResources().getDrawable(R.drawable.powered));
            imgPowered.setVisibility(View.VISIBLE);
        } else {
            imgPowered.setVisibility(View.GONE);
        }

        txLoginLink.setPaintFlags(txLoginLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        btnLogin.setTextColor(Color.parseColor(Styles.getInstance().getPrimaryColorAsString(eventId)));

        mListenerChat = this;

        imgLogin.setImageDrawable(getResources().getDrawable(R.drawable.img_user_default), eventId);

        // Tapping the email field switches the window to resize mode, so the layout shrinks above
        // the keyboard instead of being covered.
        etEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        // On key-down, Enter or D-pad centre hides the keyboard, sets closeIt and submits, and the
        // event is consumed. On key-up, any key but delete hides the keyboard when closeIt is set
        // and shows it otherwise. For example, Enter down submits and Enter up hides, while typing
        // "a" shows the keyboard on key-up.
        etPasswordText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    closeIt = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            doHideKeyBoard(v);
                            closeIt = true;
                            doLogin(v);
                            return true;
                        default:
                            break;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {

                    switch(keyCode) {

                        case KeyEvent.KEYCODE_DEL:
                            break;
                        default:
                            // closeIt is only true right after a submit from this field, so the
                            // key-up of that same Enter press lands here.
                            if(closeIt) {
                                doHideKeyBoard(v);
                                return false;
                            } else {
                                doShowKeyBoard(v);
                            }

                            break;
                    }
                }
                return false;
            }
        });

        // Enter or D-pad centre in the email field moves focus to the password field and consumes
        // the event. Clearing closeIt means the next password key-up shows the keyboard again.
        etEmailText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            closeIt = false;
                            etPasswordText.requestFocus();
                             return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same doLogin path as Enter in the password field, so both entry points
                // disable the button the same way.
                LoginFragment.this.doLogin(v);
            }

        });


        return rootView;
    }

    /**Callback para errores de los requests.**/
    @Override
    public void onError(String sMessage) {

        // Every error dismisses the progress dialog first. Messages containing "volley" are not
        // shown as an alert, and all other messages are shown as they come.
        dismissProgress();

        if(!sMessage.contains("volley") )
            Utils.showAlert(sMessage, getActivity());

        // "ATTNOTFOUND" means the account may not use the event. It is not in the excluded set, so
        // it is shown raw first, followed by the not-allowed alert. The fragment then unsubscribes
        // the user topic, deletes the stored user, signs out of Firebase and opens the main
        // activity with menu 2.
        if(sMessage.equals("ATTNOTFOUND") ){

            Utils.showAlert(getString(R.string.error_user_not_allow), getActivity());
            FirebaseMessagingManager.getInstance().unSubscribreToTopic("user_" + getDatabaseHandler(getContext()).getUser().getId(), getActivity());
            ORMUser.getInstance(getContext()).deleteUser();

            FirebaseManager.getInstance().signOut();

            RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2);

        }

        // Re-enabled on every error path, including after the logout above.
        btnLogin.setEnabled(true);

    }

    /**Callback para las respuestas a los request.**/
    @Override
    public void onResponse(Object response, final int request) {

        // Each response dismisses the progress dialog first. Paths that start more work call
        // showProgress again afterwards.
        dismissProgress();

        // Code 18 carries the login result as a User; a null or empty token ends here with the
        // progress dialog dismissed and the button enabled again.
        if (request == 18){

            User user = (User)response;

            if(user.getUser_token() != null && !user.getUser_token().equals("")){

                // From here on the user stored by ORMUser is used, not the response object. Its id
                // builds topic names and keys the attendee lookups.
                User userLogged = ORMUser.getInstance(getContext()).getUser();

                // A failure in this subscription only prints the stack trace, so the rest of the
                // login continues.
                try{
                    FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getUserTopic(userLogged.getId()), getActivity());
                } catch (Exception e){
                    e.printStackTrace();
                }

                if(userLogged.getUser_token() != null && !userLogged.getUser_token().equals("")) {

                    // Queued with this fragment as listener, so its result comes back through
                    // onResponse under another request code.
                    VolleyConnector.getInstance(getContext()).getRequestQueue().add(AttendeesService.getBasicAttRequest(getContext(), this, eventId, userLogged));

                }

                // Reads two flags from private preferences, "ismultievent" and "ISPRIVATE", both
                // defaulting to false when absent.
                SharedPreferences sharedPref = getContext().getSharedPreferences("", Context.MODE_PRIVATE);

                boolean isMultiEvent = sharedPref.getBoolean("ismultievent", false);
                boolean isPrivate = sharedPref.getBoolean("ISPRIVATE", false);

                if (!eventId.equals("")) {

                    // The attendee is already in the local database. The event is marked as
                    // logged, progress is shown, and the registration request is queued. Chat
                    // sign-in runs with this fragment as listener, so onChatLoggedOK later
                    // finishes the activity. Before that, the user, ticket, attendee and delegate
                    // topics are subscribed and chat, speakers, exhibitors and sponsors are
                    // prefetched.
                    if (ORMAttendee.getInstance(getActivity()).getAttendeeInfo(userLogged.getId()) != null) {

                        ORMUser.getInstance(getContext()).updateEventLogged(eventId, user.getId(), getContext());
                        showProgress(getResources().getString(R.string.loadingData), getResources().getString(R.string.please_wait));

                        Attendee before = ORMAttendee.getInstance(getActivity()).getAttendeeInfo(userLogged.getId());

                        // The registration and chat request builders can return null, and each
                        // request is only queued when present.
                        CustomStringRequestContext registrationRequest = UserService.getMyRegistrationRequest(getContext(), this, eventId, false);
                        if (registrationRequest != null)
                            VolleyConnector.getInstance(getContext()).getRequestQueue().add(registrationRequest);

                        FirebaseManager.getInstance().SignAnonymouslyWithUser(eventId, userLogged, getActivity(), this);

                        FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getUserTopic(userLogged.getId()), getActivity());
                        FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getTicketTopic(eventId, before.getTicket_id()), getActivity());
                        FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getAttendeeTopic(eventId, before.getId()), getActivity());
                        FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getDelegateTopic(eventId, before.getCategory_id()), getActivity());

                        CustomStringRequestContext chatRequest = ChatService.getCachedRequest(getActivity(), null, eventId, before.getId());
                        if (chatRequest != null)
                            VolleyConnector.getInstance(getActivity()).addToRequestQueue(chatRequest);

                        // These prefetches pass a null listener, so their results are not
                        // delivered to this fragment.
                        VolleyConnector.getInstance(getContext()).getRequestQueue().add(PonentsService.getShortRequest(getContext(), null, "", "", "speaker", eventId, true));
                        VolleyConnector.getInstance(getContext()).getRequestQueue().add(ExhibitorService.getShortRequest(getContext(), null, "", "", "exhibitor", eventId, true));

                        VolleyConnector.getInstance(getContext()).getRequestQueue().add(SponsorService.getSponsorCategoriesRequest(getContext(), null, eventId));
                        VolleyConnector.getInstance(getContext()).getRequestQueue().add(SponsorService.getRequest(getContext(), null, eventId));

                    } else {

                        // The attendee is not stored locally, so the full attendee request is sent
                        // with its own listener, which decides between continuing and logging out.
                        showProgress(getResources().getString(R.string.loadingData), getResources().getString(R.string.please_wait));
                        VolleyConnector.getInstance(getContext()).addToRequestQueue(AttendeesService.getAttRequest(getContext(), new VolleyResponseListener() {

                            @Override
                            public void onError(String sMessage) {

                                // An error containing "AuthFailureError" shows the
                                // registration-required alert, and any other error shows the
                                // no-connection alert. Either way the stored user is deleted and
                                // the button is re-enabled, so the next attempt starts from a
                                // clean state.
                                if (sMessage.contains("AuthFailureError")) {
                                    Utils.showAlert(getString(R.string.user_registration_required), getContext());
                                } else {
                                    Utils.showAlert(getString(R.string.error_no_connection), getContext());
                                }

                                dismissProgress();
                                btnLogin.setEnabled(true);
                                ORMUser.getInstance(getContext()).deleteUser();

                            }

                            @Override
                            public void onResponse(Object response, int request) {

                                // The event is recorded as current before the attendee check, so
                                // it stays current on both outcomes.
                                ORMInfo.getInstance(getContext()).inserEventActual(eventId);

                                // When the fetched data now includes the user, the flow repeats
                                // the known-attendee set-up. It uses mListenerChat so chat sign-in
                                // reports to the fragment rather than to this inner listener.
                                if (ORMAttendee.getInstance(getActivity()).getAttendeeInfo(userLogged.getId()) != null) {
                                    ORMUser.getInstance(getContext()).updateEventLogged(eventId, userLogged.getId(), getContext());
                                    FirebaseManager.getInstance().SignAnonymouslyWithUser(eventId, userLogged, getActivity(), mListenerChat);

                                    FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getUserTopic(userLogged.getId()), getActivity());

                                    Attendee acctual = ORMAttendee.getInstance(getActivity()).getAttendeeInfo(userLogged.getId());

                                    FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getTicketTopic(eventId, acctual.getTicket_id()), getActivity());
                                    FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getDelegateTopic(eventId, acctual.getCategory_id()), getActivity());
                                    FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getAttendeeTopic(eventId, acctual.getId()), getActivity());

                                    CustomStringRequestContext myRequest = ChatService.getCachedRequest(getActivity(), null, eventId, acctual.getId());
                                    if (myRequest != null)
                                        VolleyConnector.getInstance(getActivity()).addToRequestQueue(myRequest);

                                    VolleyConnector.getInstance(getContext()).getRequestQueue().add(PonentsService.getShortRequest(getContext(), null, "", "", "speaker", eventId, true));
                                    VolleyConnector.getInstance(getContext()).getRequestQueue().add(ExhibitorService.getShortRequest(getContext(), null, "", "", "exhibitor", eventId, true));

                                    VolleyConnector.getInstance(getContext()).getRequestQueue().add(SponsorService.getSponsorCategoriesRequest(getContext(), null, eventId));
                                    VolleyConnector.getInstance(getContext()).getRequestQueue().add(SponsorService.getRequest(getContext(), null, eventId));
                                } else {

                                    // The user is not an attendee of this event. This performs a
                                    // full logout: the user topic, all event topics, the stored
                                    // user and the Firebase session.
                                    dismissProgress();

                                    FirebaseMessagingManager.getInstance().unSubscribreToTopic("user_" + getDatabaseHandler(getContext()).getUser().getId(), getActivity());
                                    FirebaseMessagingManager.getInstance().unSubscribreToAllEvents(getActivity());
                                    ORMUser.getInstance(getContext()).deleteUser();
                                    FirebaseManager.getInstance().signOut();

                                    EventConfig eventConfig = ORMConfig.getInstance(getContext()).getConfigFromEvent(eventId);

                                    // The event counts as private when the preference flag is set
                                    // or the config's isprivate field equals "true". In that case
                                    // the fragment shows the not-allowed alert, re-enables the
                                    // button and stays on the login screen.
                                    if (isPrivate || (eventConfig != null && eventConfig.getIsprivate().equals("true"))) {
                                        btnLogin.setEnabled(true);
                                        Utils.showAlert(getString(R.string.error_user_not_allow),  getActivity());
                                        return;
                                    }

                                    // A public event still lets the user in without attendee
                                    // status. The menu is refreshed when a config exists, using an
                                    // empty listener. The activity is then finished, the event is
                                    // marked current and logged, and the main activity opens with
                                    // menu 2.
                                    Utils.showAlert(getString(R.string.error_user_not_allow),  getActivity());

                                    EventConfig config = ORMConfig.getInstance(getContext()).getConfigFromEvent(eventId);
                                    if (config != null)
                                        VolleyConnector.getInstance(getContext()).getRequestQueue().add(MenuService.getRequest(getContext(),
                                                new VolleyResponseListener() {
                                                    @Override
                                                    public void onError(String sMessage) {
                                                    }

                                                    @Override
                                                    public void onResponse(Object response, int request) {
                                                    }
                                                }, config.getMenuurl(), eventId));

                                    getActivity().finish();
                                    btnLogin.setEnabled(true);
                                    ORMInfo.getInstance(getContext()).inserEventActual(eventId);
                                    ORMUser.getInstance(getContext()).updateEventLogged(eventId, userLogged.getId(), getContext());
                                    RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2);

                                }

                            }
                        }, eventId));

                    }

                } else {

                    // No event id is set. In multi-event mode the host activity is finished and
                    // the event list is opened.
                    if (isMultiEvent) {
                        if (getActivity() != null)
                            getActivity().finish();

                        RoutingManager.getInstance().openMainActivityAndEvents(getActivity());

                    } else {

                        // A single event is picked from the stored configs, skipping index 0 when
                        // its id is "-1". For example, ids "-1","42" give position 1 and event
                        // "42". A list holding only "-1" gives position 1, which is at least the
                        // size 1, so the method returns with the button enabled.
                        ArrayList<EventConfig> arrConfig = ORMConfig.getInstance(getContext()).getConfigList();

                        int position = 0;
                        if (arrConfig != null && arrConfig.size() > 0) {

                            if (arrConfig.get(0).getEventId().equals("-1"))
                                position = 1;
                        }

                        if (arrConfig == null || position >= arrConfig.size()) {
                            btnLogin.setEnabled(true);
                            return;
                        }

                        // The chosen event is stored both in ORMInfo and in preferences under
                        // "eventId". Using commit writes it before the menu request and chat
                        // sign-in below.
                        ORMInfo.getInstance(getContext()).inserEventActual(arrConfig.get(position).getEventId());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("eventId", arrConfig.get(position).getEventId());
                        editor.commit();

                        /***Menu service**/
                        VolleyConnector.getInstance(getContext()).getRequestQueue().add(MenuService.getRequest(getContext(), this, arrConfig.get(position).getMenuurl(), arrConfig.get(position).getEventId()));
                        /***Menu service**/

                        FirebaseManager.getInstance().SignAnonymouslyWithUser(arrConfig.get(position).getEventId(),
                                userLogged,
                                getActivity(),
                                new IChatLoggin() {
                                    // The listener is empty, so chat sign-in for the chosen event
                                    // triggers no navigation. The screen change happens a few
                                    // lines down instead.
                                    @Override
                                    public void onChatLoggedOK(FragmentActivity chat) {
                                    }

                                });

                        btnLogin.setEnabled(true);

                        // Opens the next screen with the fragment's eventId field and code "2",
                        // after the button is re-enabled.
                        RoutingManager.getInstance().openLinkedInActivity(getActivity(), eventId, "2");
                    }

                }

            } else {
                btnLogin.setEnabled(true);
            }


        } else if(request != 23){

            // Handles codes other than 18 and 23 by response type, and only while the fragment has
            // a context. Code 23 responses are dropped without any action.
            if (getContext() != null) {
                if (response instanceof ArrayList) {

                    // A list response resends the login request with the current field texts,
                    // which leads back into the code 18 branch.
                    VolleyConnector.getInstance(getContext()).getRequestQueue().add(UserService.getRequest(getContext(), loginFragment, etEmailText.getText().toString(), etPasswordText.getText().toString(), eventId, "2"));

                }

                if (response instanceof User) {

                    // A User response with an event queues the basic attendee request when it has
                    // a token. Without an event, it sets the user status and opens the next screen
                    // with code "1".
                    User user = (User) response;

                    if (!eventId.equals("")) {

                        if (user.getUser_token() != null && !user.getUser_token().equals("")) {
                            VolleyConnector.getInstance(getContext()).getRequestQueue().add(AttendeesService.getBasicAttRequest(getContext(), this, eventId, user));
                        }

                    } else {

                        Utils.setUserStatus(getActivity());
                        RoutingManager.getInstance().openLinkedInActivity(getActivity(), eventId, "1");

                    }
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        // Dismisses any progress dialog still showing when the fragment becomes visible again, for
        // example after returning from another screen.
        super.onResume();

        dismissProgress();
    }
}

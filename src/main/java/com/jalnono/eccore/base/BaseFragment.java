/*
 * Base fragment that the app's screens extend, bundling shared helpers. On create it loads each
 * event's colors from the stored config into the Styles singleton, and on resume it applies the
 * language before the framework's resume runs. Small values such as the profile image path, a
 * state number and the stream filter id are read and written in the host activity's private
 * preferences through getActivity(). The action bar helpers cast the host to an AppCompat activity
 * whose bar has a custom view holding four title texts and a menu button, and they take every
 * color from Styles, keyed by event id.
 */
package com.jalnono.eccore.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalnono.eccore.R;
import com.jalnono.eccore.Translation;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.manager.FirebaseAnalyticsManager;

import java.io.File;

public class BaseFragment extends Fragment {



	/**
	 * The one progress dialog this fragment has open, or null when none is shown; showProgress and
	 * dismissProgress replace and clear it.
	 */
	private ProgressDialog mProgressDialog;
	public SearchView sv;

	/**
	 * Runs the search again when the search box holds a query, so a reply that arrives after the
	 * user typed doesn't replace the results. Returns false when there is no query to run.
	 */
	protected boolean searchAgain(SearchView searchView, SearchView.OnQueryTextListener listener) {
		// A null view, a null query and an empty query all count as nothing to search, and the
		// listener is then not called.
		if (searchView == null || searchView.getQuery() == null || searchView.getQuery().length() == 0) {
			return false;
		}
		// Hands the current text to the listener as though the user had just typed it.
		listener.onQueryTextChange(searchView.getQuery().toString());
		return true;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the static color maps in Styles at creation, before the fragment builds its views,
		// so later color lookups find stored event values rather than defaults.
		Styles.getInstance().setcolorsIfNeeded(ORMConfig.getInstance(getContext()).getConfigList());
	}


	/**
	 * Returns null when no activity is attached, when nothing was saved under IMAGE, or when the
	 * stored value is the fixed path /img/user2.png; otherwise returns a File for the stored path.
	 */
	public File getMyProfileImage (){
		FragmentActivity activity = getActivity();
		String path = "";
		if (activity != null){
			SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
			path  = prefs.getString("IMAGE", "");
			if (!path.equals("")){

				if (!path.equals ("/img/user2.png")) {
					return new File(path);
				}else {
					return null;
				}
			}
			else {
				return null;
			}
		}else{
			return null;
		}
	}


	/**
	 * Writes under IMAGE, the key getMyProfileImage reads, and commit writes synchronously; an
	 * attached activity is required.
	 */
	public void saveMyProfileImage (String image){
		SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("IMAGE", image);
		editor.commit();
	}


	/**
	 * Saves the given state in the activity preferences
	 * @param state  value to store under "state"
	 */
	public void saveState (int state){
		// Any failure, such as having no attached activity, is caught and printed, and the state
		// is then not saved.
		try{
			SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("state", state);
			editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}



	}







	/**
	 * DIALOGS
	 */

	protected void showProgress(String title, String message) {
		// Closes a dialog already on screen first, so the field only ever holds one.
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			dismissProgress();
		}
		try {
			mProgressDialog = new ProgressDialog(getContext());
			// The back key and outside touches can't close it; only the Cancel button or
			// dismissProgress can.
			mProgressDialog.setCancelable(false);
			// The filter accepts every request, so Cancel cancels every request in the shared
			// Volley queue, not only the one this dialog waits for.
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					VolleyConnector.getInstance(getContext()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});
					dialog.dismiss();
				}
			});
			mProgressDialog.setTitle(title);
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		}
		catch(Exception e) {
			// Errors while building or showing the dialog, for example with no context, are only
			// printed.
			e.printStackTrace();
		}


	}

	protected void dismissProgress() {
		// Clearing the field lets showProgress and later calls see that no dialog is open.
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}


	@Override
	public void onResume() {
		Translation.setLanguage(getContext());
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	protected void showAlert(String message){
		// A blocking alert titled with the app name that only its OK button closes.
		new android.support.v7.app.AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(com.jalnono.ecstaticresources.R.string.app_name_title))
				.setMessage(message)
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	public DatabaseHandler getDatabaseHandler(Context context){
		// Builds a new handler on each call; the caller owns it.
		return new DatabaseHandler(context);
	}


	// Hides or shows the Actionbar
	public void hideActionbar(boolean b) {
		if (b)
			((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().hide();
		else
			((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().show();
	}

	// Sets the color of the actionbar
	public void setActionBarStyle(String event_id) {
		((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(Styles.getInstance().getDrawableBarColorEvent(getResources().getDrawable(R.drawable.bg_default_inverse_button_selector), event_id));
	}


	// Sets the color of the actionbar
	public void setActionBarStyle(String event_id, Context context) {
		// A null context leaves the bar unchanged.
		if (context != null)
			((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(Styles.getInstance().getDrawableBarColorEvent(getResources().getDrawable(R.drawable.bg_default_inverse_button_selector), event_id, context));
	}


	// Hides the hamburguer icon from the actionbar
	public void hideMenuIcon(ActionBar actionBar) {
		((ImageView) actionBar.getCustomView().findViewById(R.id.action_bar_btn)).setVisibility(View.GONE);
	}


	// Saves the stream filter id
	public void saveStreamFilterId(String id) {
		// Stored under FILTER, the key getStreamFilterId reads back.
		SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("FILTER", id);
		editor.commit();
	}

	// Get the filter id;
	public String getStreamFilterId() {
		// Gives an empty string both when nothing was saved and when no activity is attached.
		String id = "";
		if (getActivity() != null) {
			SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
			id = prefs.getString("FILTER", "");
		}


		return id;
	}



	// Sets the click listener of the actionbar menu button -- IMenuIconActionBar
	public void setMenuIcon(ActionBar actionBar, final IMenuIconActionBar iMenuIconActionBar) {
		ImageView actionBarButton = ((ImageView) actionBar.getCustomView().findViewById(R.id.action_bar_btn));
		actionBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is checked at click time, so passing null gives a button that does
				// nothing.
				if (iMenuIconActionBar != null) {
					iMenuIconActionBar.onMenuClicked();
				}
			}
		});
	}


	/**
	 * Shows the menu title in one of four title views chosen by position, 0 to 3; for example,
	 * position 2 uses title_text_2. All four views are hidden and tinted first, so an empty menu
	 * or any other position leaves the bar with no title.
	 */
	public void setTitle(String menu, String event_id, ActionBar actionBar, int position) {
		View titleBar = actionBar.getCustomView();
		TextView title = (TextView) titleBar.findViewById(R.id.title_text);
		TextView title0 = (TextView) titleBar.findViewById(R.id.title_text_0);
		TextView title2 = (TextView) titleBar.findViewById(R.id.title_text_2);
		TextView title3 = (TextView) titleBar.findViewById(R.id.title_text_3);

		title.setVisibility(View.GONE);
		title2.setVisibility(View.GONE);
		title3.setVisibility(View.GONE);
		title0.setVisibility(View.GONE);

		ImageView actionBarButton = (ImageView) titleBar.findViewById(R.id.action_bar_btn);

		title.setTextColor(Styles.getInstance().getBarTintColor(event_id));
		title0.setTextColor(Styles.getInstance().getBarTintColor(event_id));
		title2.setTextColor(Styles.getInstance().getBarTintColor(event_id));
		title3.setTextColor(Styles.getInstance().getBarTintColor(event_id));

		// The menu button icon gets the event's bar tint color.
		actionBarButton.setImageDrawable(Styles.getInstance().getDrawableBarTintColorEvent(getContext().getResources().getDrawable(R.drawable.selector), event_id, getContext()));


		if (!menu.equals("")) {

			String menuString = "";
			// When a title is stored for this event and menu, it goes to Translation; when that
			// title is empty, the text comes from the menu action alone.
			String menuTranslation = ORMMenu.getInstance(getContext()).getItemTitle(event_id, menu);
			if (!menuTranslation.equals("")) {

				menuString = Translation.getMenuString(menu, getContext(), menuTranslation);
			} else {
				menuString = Translation.getMenuStringFromAction(getContext(), menu);
			}

			if (position == 1) {
				title.setText(menuString);
				title.setVisibility(View.VISIBLE);
			} else if (position == 2) {
				title2.setText(menuString);
				title2.setVisibility(View.VISIBLE);
			} else if (position == 3) {
				title3.setText(menuString);
				title3.setVisibility(View.VISIBLE);
			} else if (position == 0) {
				title0.setText(menuString);
				title0.setVisibility(View.VISIBLE);
			}
		}
	}



	public void setSearchView(SearchView searchView, String event_id) {
		applyColorToAllViews(searchView, event_id);
	}



	/**
	 * Walks the tree depth first, recursing into every nested ViewGroup; each LinearLayout among
	 * them also gets a transparent background.
	 */
	private void applyColorToAllViews(ViewGroup root, String event_id) {
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = root.getChildAt(i);
			if (view instanceof ViewGroup) {
				if (view instanceof LinearLayout) {
					GradientDrawable shape = new GradientDrawable();
					shape.setShape(GradientDrawable.LINE);
					int primary = Styles.getInstance().getBarTintColor(event_id);
					shape.setStroke(1, primary);

					view.setBackgroundColor(Color.TRANSPARENT);
				}
				applyColorToAllViews((ViewGroup) view, event_id);
			} else {
				// Images are tinted with the bar tint color. Text views get that color for their
				// text and 0x80000000 | (text color & 0x00e3e3e3) for their hint; since
				// getTextColor always returns white, the hint color is 0x80e3e3e3, a
				// half-transparent light gray.
				if (view instanceof ImageView) {
					ImageView v = (ImageView) view;
					Drawable d = v.getDrawable();
					if (d != null) {
						android.support.v4.graphics.drawable.DrawableCompat.setTint(d, Styles.getInstance().getBarTintColor(event_id));
						v.setImageDrawable(d);
					}
				} else if (view instanceof TextView) {
					((TextView) view).setTextColor(Styles.getInstance().getBarTintColor(event_id));
					((TextView) view).setHintTextColor(0x80000000 | Styles.getInstance().getTextColor(event_id) & 0x00e3e3e3);
				}
			}
		}
	}


	// Set Firebase Analytics - name event action and label section
	public void setFirebaseAnalitycs(String action, String label) {
		// Logs under this fragment's runtime class name, so each subclass reports under its own
		// name.
		FirebaseAnalyticsManager firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance(getContext());
		firebaseAnalyticsManager.logEvent(this.getClass().getName(), action, label);
	}


	// Collapses and clears the custom search view
	public void closeSearchView(SearchView searchView) {
		// Collapses the view, empties the query without submitting it, drops focus and goes back
		// to the icon; a null view is ignored.
		if (searchView != null) {
			searchView.onActionViewCollapsed();
			searchView.setQuery("", false);
			searchView.clearFocus();
			searchView.setIconified(true);
		}
	}

	public void showAlertNotAttendee(Context context) {
		Utils.showAlert(context.getString(R.string.user_attendance_required), context);
	}

	public void showAlertMessage(String message, Context context) {
		Utils.showAlert(message, context);
	}

	/**
	 * These alert helpers only choose a string resource and pass it to Utils, which shows the
	 * dialog.
	 */
	public void showUserAlertForLogin(IUserRegistrationBack iUserRegistrationBack, Context context) {
		Utils.showAlertUserLogged(context.getString(R.string.user_registration_required), iUserRegistrationBack, context);
	}

	public void showUserAlertForLoginWithEventId(IUserRegistrationBack iUserRegistrationBack, Context context, String event) {
		Utils.showUserAlertForLoginWithEventId(context.getString(R.string.user_registration_required), iUserRegistrationBack, context,
				event);
	}

}

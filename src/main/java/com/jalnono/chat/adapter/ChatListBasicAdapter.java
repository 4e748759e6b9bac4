/*
 * Adapts a list of chat messages to ListView rows, each row caching its views in a MessageHolder
 * kept as the view tag. The id that marks a message as the user's own is settled once in the
 * constructor, so each getView call only compares it with the message's sender. Since rows are
 * recycled between both kinds of message, each branch of getView sets every gravity, visibility
 * and colour it relies on.
 */
package com.jalnono.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.customviews.CropCircleTransformation;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IFirebaseBack;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.User;
import com.jalnono.ecfirebase.R;
import com.jalnono.ecstaticresources.AppConfig;

import java.util.ArrayList;

/**
 * Binds one row per message of a chat room. The user's own messages sit on the right in the
 * event colour; the others sit on the left with the sender's photo and name.
 */
public class ChatListBasicAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's own list object, so getCount and getItem
	 * read that list as it stands.
	 */
	private ArrayList<ChatMessage> mMessageList = new ArrayList<ChatMessage>();

	private LayoutInflater mInflater;
	private Context mContext;
	private String mEventId;
	/**
	 * Stays null when there is neither an attendee nor a stored user; then no message counts as
	 * own.
	 */
	private String mMyUserId;

	/**
	 * me is the user's attendee, null for visitors; then the stored user, if any, identifies the
	 * own messages. The firebase callback and the other user's id are not needed by the rows.
	 */
	public ChatListBasicAdapter(Context context, ArrayList<ChatMessage> messages, String eventId, IFirebaseBack firebaseBack, Attendee me, String user2Id) {
		this.mMessageList = messages;
		this.mContext = context;
		this.mEventId = eventId;
		this.mInflater = LayoutInflater.from(mContext);
		if (me != null) {
			mMyUserId = me.getUser_id();
		} else {
			User user = ORMUser.getInstance(mContext).getUser();
			if (user != null)
				mMyUserId = user.getId();
		}
	}

	@Override
	public int getCount() {
		return mMessageList.size();
	}

	@Override
	public ChatMessage getItem(int pos) {
		return mMessageList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is the message's hashCode, so messages with equal hash codes share an id.
		return mMessageList.get(pos).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMessage message = getItem(position);

		MessageHolder holder;
		// A recycled row is reused only if it carries a MessageHolder tag; any other view is
		// dropped and a fresh row is inflated.
		if (convertView != null && convertView.getTag() instanceof MessageHolder) {
			holder = (MessageHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_chat_message, parent, false);
			holder = new MessageHolder();
			holder.row = (LinearLayout) convertView.findViewById(R.id.chat_message_row);
			holder.bubble = (LinearLayout) convertView.findViewById(R.id.chat_message_bubble);
			holder.ivUser = (ImageView) convertView.findViewById(R.id.chat_message_image);
			holder.txtUser = (TextView) convertView.findViewById(R.id.chat_message_user);
			holder.txtMessage = (TextView) convertView.findViewById(R.id.chat_message_text);
			holder.txtTime = (TextView) convertView.findViewById(R.id.chat_message_time);
			convertView.setTag(holder);
		}

		holder.txtMessage.setText(message.getMessage());
		// timeStamp is in seconds.
		holder.txtTime.setText(DateUtils.getRelativeTimeSpanString(message.getTimeStamp() * 1000,
				System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));

		// E.g. with mMyUserId "40", a message whose user is "40" is own, while one from "41" or
		// with a null user is not.
		boolean isMine = mMyUserId != null && mMyUserId.equals(message.getUser());
		if (isMine) {
			holder.row.setGravity(Gravity.END);
			holder.ivUser.setVisibility(View.GONE);
			holder.txtUser.setVisibility(View.GONE);
			holder.bubble.setBackgroundColor(Styles.getInstance().getPrimaryColor(mEventId));
			holder.txtMessage.setTextColor(Color.WHITE);
			holder.txtTime.setTextColor(Color.WHITE);
			// Returns early: the own branch never sets txtUser's text or ivUser's image, as both
			// stay hidden.
			return convertView;
		}

		// Reset here because a recycled row may come from an own message that hid the photo and
		// name and recoloured the texts.
		holder.row.setGravity(Gravity.START);
		holder.ivUser.setVisibility(View.VISIBLE);
		holder.txtUser.setVisibility(View.VISIBLE);
		holder.bubble.setBackgroundColor(Color.parseColor("#f3f3f3"));
		holder.txtMessage.setTextColor(Color.BLACK);
		holder.txtTime.setTextColor(Color.GRAY);

		// The sender is looked up among the stored attendees. Organizer messages, and senders not
		// stored yet, show the organizer name and the default picture.
		Attendee sender = message.getUser() == null ? null : ORMAttendee.getInstance(mContext).getAttendeeInfo(message.getUser());
		if (sender != null) {
			// AppConfig.SURNAME_FIRST picks whether the surname or the first name comes first.
			holder.txtUser.setText(AppConfig.SURNAME_FIRST ? sender.getFullNameLastNameFirst() : sender.getFullName());
			Glide
					.with(mContext)
					.load("" + sender.getPhoto_url())
					.placeholder(Styles.getInstance().getDrawableColorEvent(mContext.getResources()
							.getDrawable(R.drawable.img_user_default), mEventId))
					.bitmapTransform(new CropCircleTransformation(mContext))
					.into(holder.ivUser);
		} else {
			holder.txtUser.setText(R.string.app_chat_organizer_name);
			// Cancels any Glide load still pending on this recycled ImageView, so an earlier
			// sender's photo cannot replace the default one set next.
			Glide.clear(holder.ivUser);
			holder.ivUser.setImageDrawable(Styles.getInstance().getDrawableColorEvent(mContext.getResources()
					.getDrawable(R.drawable.img_user_default), mEventId));
		}
		return convertView;
	}

	static class MessageHolder {
		LinearLayout row;
		LinearLayout bubble;
		ImageView ivUser;
		TextView txtUser;
		TextView txtMessage;
		TextView txtTime;
	}
}

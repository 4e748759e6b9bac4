/*
 * Shows chat rooms as list rows, choosing the title, avatar, preview text and unread badge by room
 * kind: organizer room, group room, or one-to-one room. Row data comes from the ORMevents,
 * ORMCharGrupal, ORMAttendee and ORMUser stores. When the other attendee of a one-to-one room is
 * not found there, a cached attendee request is queued with Volley, and its response calls
 * notifyDataSetChanged so that getView runs again. Taps on a row or its title go through
 * openChatRoom, which starts MainChatActivity for that room. The list given to the constructor is
 * kept by reference, so changes to it show after notifyDataSetChanged.
 */
package com.jalnono.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.chat.MainChatActivity;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.CropCircleTransformation;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMCharGrupal;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.interfaces.IFirebaseBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.ChatGroup;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.ecfirebase.R;
import com.jalnono.ecstaticresources.AppConfig;

import java.util.ArrayList;

public class ChatListRoomBasicAdapter extends BaseAdapter {

	private ArrayList<ChatRoom> mRoomList = new ArrayList<ChatRoom>();

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Tints the badge and placeholder icons, finds the organizer room's event, and is passed to
	 * MainChatActivity.
	 */
	private String mEventId;
	/**
	 * Compared with the author of a room's last message, so that the user's own messages never
	 * show the unread badge.
	 */
	private String me;

	private IFirebaseBack mFirebaseback;

	public ChatListRoomBasicAdapter(Context context,ArrayList<ChatRoom> queue, String eventId,IFirebaseBack firebaseBack, String me){
		this.mRoomList = queue;
		this.mContext = context;
		this.mEventId = eventId;
		this.mInflater = LayoutInflater.from(mContext);
		this.mFirebaseback = firebaseBack;
		this.me = me;
	}

	@Override
	public int getCount() {
		return mRoomList.size();
	}

	@Override
	public ChatRoom getItem(int pos) {
		return mRoomList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is the room's hashCode, not its position in the list.
		return mRoomList.get(pos).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatRoom chatRoom = getItem(position);
		final View row;


		Drawable icon = mContext.getResources().getDrawable(
				R.drawable.ic_chat_notification);


		// A new row and holder are built on every call, and convertView is not used.
		row = mInflater.inflate(R.layout.item_chat_message_list, null);
		ChatRoomHolder holder = new ChatRoomHolder();

		holder.rlMainLayout = (RelativeLayout) row.findViewById(R.id.mainchat_layout);

		holder.txtMessage = (TextView) row.findViewById(R.id.txtMessage);

		holder.txtSubMessage = (TextView) row.findViewById(R.id.txtSubMessage);
		holder.ivBadget = (ImageView) row.findViewById(R.id.ivbadget);
		holder.ivUser = (CustomImageView) row.findViewById(R.id.ivUserChat);
		row.setTag(holder);

		holder.txtMessage.setTag(chatRoom);
		holder.ivBadget.setTag(chatRoom);
		// This replaces the holder tag set just above. The row click listener casts the row's tag
		// to ChatRoom, so this call must come after the holder tag.
		row.setTag(chatRoom);


		// The notification icon is tinted with the event's color before it is shown as the badge.
		holder.ivBadget.setImageDrawable(Styles.getInstance().getDrawableColorEvent(icon, mEventId));

		holder.ivUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatRoom.getSender() != null && chatRoom.getSender().equals(ORMUser.getInstance(mContext).getUser().getId())) {
					String receiver = chatRoom.getReceiver();
				}
			}
		});

		holder.txtMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the title opens the room only when it has a sender. A tap on the row
				// checks the same.
				ChatRoom roomRef = (ChatRoom) v.getTag();
				if (roomRef.getSender() !=null){
					openChatRoom(roomRef);
				}
			}
		});

		// Organizer rooms take the event's title, the last message that is valid for the current
		// user, and an info icon centred in the avatar.
		if (chatRoom.isOrganizerRoom()) {
			Event event = ORMevents.getInstance(mContext).getEventById(mEventId);
			holder.txtMessage.setText(event.getTitle());
			holder.txtSubMessage.setText(chatRoom.getLastCorrectMessage(ORMUser.getInstance(mContext).getUser(), mContext).getMessage());

			holder.ivBadget.setVisibility(View.INVISIBLE);

			
			holder.ivUser.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_info),mEventId);
			holder.ivUser.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// This sets the badge again from the read state, overriding the INVISIBLE set above.
			if (!chatRoom.getLastMessage().isRead()) {
				holder.ivBadget.setVisibility(View.VISIBLE);
			} else {
				holder.ivBadget.setVisibility(View.INVISIBLE);
			}

			holder.rlMainLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));

		} else if (chatRoom.isGroupRoom()) {
			// The group is looked up by the room id. If no group is stored, the title, avatar and
			// badge stay as inflated.
			ChatGroup chatGrupal = ORMCharGrupal.getInstance(mContext).getChatRoomById(chatRoom.getId());

			if (chatGrupal!=null) {
				holder.txtMessage.setText(chatGrupal.getName());
				// Concatenating with "" turns a null URL into the string "null" rather than
				// passing null to Glide. The image uses a tinted default placeholder and is
				// cropped to a circle.
				Glide
						.with(mContext)
						.load("" + chatGrupal.getImageUrl())
						.placeholder(
								Styles.getInstance().getDrawableColorEvent(mContext.getResources()
												.getDrawable(R.drawable.img_user_default),
										mEventId))
						.bitmapTransform(new CropCircleTransformation(mContext))
						.into(holder.ivUser);
				holder.txtSubMessage.setText(chatRoom.getLastMessage().getMessage());

				// The badge shows only for an unread message written by someone else. For example,
				// an unread message whose user equals me stays hidden.
				if (chatRoom.getLastMessage().isRead() || chatRoom.getLastMessage().getUser().equals(me)) {
					holder.ivBadget.setVisibility(View.INVISIBLE);
				} else {
					holder.ivBadget.setVisibility(View.VISIBLE);
				}
			}

		}
		else{


			final Drawable iconAttendee = this.mContext.getResources().getDrawable(
					R.drawable.img_user_default);

			Attendee attendee = null;

			// The avatar shows the other participant. If the current user wrote the last message,
			// that is the room's receiver; otherwise it is the last message's author.
			if (chatRoom.getLastMessage().getUser().equals(ORMUser.getInstance(mContext).getUser().getId())){
				attendee = ORMAttendee.getInstance(mContext).getAttendeeInfo(chatRoom.getReceiver());
			}
			else{
				attendee = ORMAttendee.getInstance(mContext).getAttendeeInfo(chatRoom.getLastMessage().getUser());
			}

			// With no stored attendee, the row shows a tinted default icon and no title until a
			// redraw finds the attendee.
			if(attendee == null){
				holder.ivUser.setImageDrawable(Styles.getInstance().getDrawableBarColorEvent(iconAttendee, mEventId));



				CustomJsonArrayRequestContext request = AttendeesService.getCachedRequest(mContext, new VolleyResponseListener() {
					@Override
					public void onError(String message) {

					}


					@Override
					public void onResponse(Object response, int whichList) {
						// Redrawing the list makes getView look the attendee up again.
						notifyDataSetChanged();
					}

				}, mEventId);
				// getCachedRequest may return null, and then nothing is queued.
				if (request!=null) {
					VolleyConnector.getInstance(mContext).addToRequestQueue(request);
				}

			}
			else{
				// AppConfig.SURNAME_FIRST chooses whether the surname is shown first.
				if(AppConfig.SURNAME_FIRST){
					holder.txtMessage.setText(attendee.getFullNameLastNameFirst());


				}else{
					holder.txtMessage.setText(attendee.getFullName());


				}

				Glide
						.with(mContext)
						.load("" + attendee.getPhoto_url())
						.placeholder(
								Styles.getInstance().getDrawableColorEvent(mContext.getResources()
												.getDrawable(R.drawable.img_user_default),
										mEventId))
						.bitmapTransform(new CropCircleTransformation(mContext))
						.into(holder.ivUser);
			}

			holder.txtSubMessage.setText(chatRoom.getLastMessage().getMessage());

			if (chatRoom.getLastMessage().isRead() || chatRoom.getLastMessage().getUser().equals(me)) {
				holder.ivBadget.setVisibility(View.INVISIBLE);
			} else {
				holder.ivBadget.setVisibility(View.VISIBLE);
			}
		}

		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The row's tag holds the room because of the order of the setTag calls above.
				ChatRoom roomRef = (ChatRoom) v.getTag();
				if (roomRef.getSender() != null) {
					openChatRoom(roomRef);
				}

			}
		});
		
		return row;
	}

	/**
	 * Holds the row's views. Here it is filled and attached on each getView call and is not read
	 * back.
	 */
	static class ChatRoomHolder {
		RelativeLayout rlMainLayout;
		TextView txtMessage;
		TextView txtSubMessage;
		ImageView ivBadget;
		CustomImageView ivUser;
	}

	/**
	 * Callers check that the sender is not null, because this method calls equals on it. USERKEY
	 * is set to the other participant. For example, with sender A, receiver B and current user A,
	 * USERKEY is B; if the current user is C, it stays A.
	 */
	public void openChatRoom(ChatRoom roomRef){
		String userKey = roomRef.getSender();
		if (ORMUser.getInstance(mContext).getUser() != null && roomRef.getSender().equals(ORMUser.getInstance(mContext).getUser().getId())) {
			userKey = roomRef.getReceiver();
		}

		Intent intent = new Intent(mContext,
				MainChatActivity.class);
		intent.putExtra("ROOMKEY", roomRef.getId());
		intent.putExtra("USERKEY", userKey);
		intent.putExtra("FROM", 12);
		intent.putExtra("eventId", mEventId);
		intent.putExtra("s", mFirebaseback);

		// Needed for startActivity to work when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		mContext.startActivity(intent);
	}

}

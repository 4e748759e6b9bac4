/*
 * Shows the feed messages of one event as ListView rows and keeps its own copy of the list, which
 * refresh replaces. getView inflates a new row on every call and fills the texts and the like and
 * comment counts. It loads images with Glide and takes author names and photos from the local
 * attendee table. It also wires three click actions: the picture opens FullImageActivity, the
 * comment icon opens MainCommentsFeedActivity with the message's database key, and the like icon
 * toggles the current user's id in the message's likes in Firebase. After a like it calls back
 * onFeedResponse so the activity reloads. Each message must already carry its database reference,
 * which the activity sets before calling refresh.
 */
package com.jalnono.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.customviews.CropCircleTransformation;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IFirebaseBack;
import com.jalnono.eccore.interfaces.IFirebaseFeedResponse;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.FeedMessage;
import com.jalnono.eccore.model.User;
import com.jalnono.ecfirebase.R;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.feed.FullImageActivity;
import com.jalnono.feed.MainCommentsFeedActivity;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

public class FeedFirebaseBasicAdapter extends BaseAdapter {

    private Context mContext;
    private String mEventId;


    private LayoutInflater mInflater;
    private AppCompatActivity mActivity;
    private IFirebaseBack mFirebaseback;
    private IFirebaseFeedResponse mFirebaseResponse;
    private ArrayList<FeedMessage> mFeedList = new ArrayList<>();


    boolean likedone = false;

    SharedPreferences.Editor mEditor;


    public FeedFirebaseBasicAdapter(
            Context c, String eventId, AppCompatActivity activity, IFirebaseBack firebaseBack, IFirebaseFeedResponse firebaseResponse) {
        mContext = c;
        mEventId = eventId;
        mInflater = LayoutInflater.from(mContext);
        mEditor = mContext.getSharedPreferences("", Context.MODE_PRIVATE).edit();
        mActivity = activity;
        mFirebaseback = firebaseBack;
        mFirebaseResponse = firebaseResponse;

    }

    /**
     * The stored timestamp is in seconds, so it is scaled to milliseconds. For example, a value
     * 120 seconds before now becomes 120000 ms earlier and reads as "2 minutes ago".
     */
    private CharSequence converteTimestamp(Long mileSegundos) {

        CharSequence data = DateUtils.getRelativeTimeSpanString(mileSegundos
                * 1000, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        return data;
    }

    @Override
    public int getCount() {
        return mFeedList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the message's hashCode, not from its position.
        return mFeedList.get(position).hashCode();
    }

    @Override
    public FeedMessage getItem(int posicao) {
        return mFeedList.get(posicao);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final FeedMessage feedMessage = getItem(position);
        // Writes the row index into the message object itself.
        feedMessage.setPosition(position);


        FeedMessageHolder msgHolder;
            // A fresh row is inflated on every call and the recycled view is not reused, so each
            // row starts from the layout's default visibility.
            view = mInflater.inflate(R.layout.item_feed, null);
            msgHolder = new FeedMessageHolder();
                msgHolder.tvTimestamp = (TextView) view.findViewById(R.id.feed_item_timestamp);
                msgHolder.txtMessage = (EmojiconTextView) view.findViewById(R.id.txtMessage);
                msgHolder.txtUserName = (TextView) view.findViewById(R.id.feed_item_user_name);
                msgHolder.txtCommentsCount = (TextView) view.findViewById(R.id.feed_item_comments_count);
                msgHolder.txtlikeCount = (TextView) view.findViewById(R.id.feed_item_like_count);
                msgHolder.txtTitle = (TextView) view.findViewById(R.id.feed_item_title);
                msgHolder.ivimagUser = (CustomImageView) view.findViewById(R.id.feed_item_image_user);
                msgHolder.ivFeedImage = (ImageView) view.findViewById(R.id.feed_item_image);
            msgHolder.ivLike = (CustomImageView) view.findViewById(R.id.feed_item_like);
                msgHolder.ivComments = (CustomImageView) view.findViewById(R.id.feed_item_comments);
                msgHolder.vdivider = view.findViewById(R.id.divider);
                msgHolder.feedItemContainer = (RelativeLayout) view.findViewById(R.id.feed_item_container);
                msgHolder.ivLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_thumb_up_black_24dp), mEventId);
                msgHolder.ivComments.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_chat_primary_24dp), mEventId);
                view.setTag(msgHolder);
        msgHolder.ivComments.setVisibility(View.VISIBLE);
            // The picture is shown only for a non-null, non-empty URL. Its view is then sized to
            // the width and height stored with the image.
            if(feedMessage.getImage() != null && feedMessage.getImage().getUrl() != null && ! feedMessage.getImage().getUrl().equals("")) {
                msgHolder.ivFeedImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(feedMessage.getImage().getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(msgHolder.ivFeedImage);
                msgHolder.ivFeedImage.getLayoutParams().height = feedMessage.getImage().getHeight();
                msgHolder.ivFeedImage.getLayoutParams().width = feedMessage.getImage().getWidth();
            }


        msgHolder.txtMessage.getAutoLinkMask();

        // The author is looked up by userId in the local attendee table; AppConfig.SURNAME_FIRST
        // picks the name order.
        Attendee attendee = ORMAttendee.getInstance(mContext).getAttendeeInfo(feedMessage.getUserId());
        if (attendee != null) {
            if (AppConfig.SURNAME_FIRST)
                msgHolder.txtUserName.setText(attendee.getFullNameLastNameFirst());
            else
                msgHolder.txtUserName.setText(attendee.getFullName());
            Glide.with(mContext)
                    .load(attendee.getPhoto_url() + "")
                    .placeholder(Styles.getInstance().getDrawableColorEvent(mContext.getResources().getDrawable(R.drawable.img_user_default), mEventId))
                    .bitmapTransform(new CropCircleTransformation(mContext)).into(msgHolder.ivimagUser);
        } else {
            // With no matching attendee, the event-colored default avatar is shown, scaled inside
            // its view.
            msgHolder.ivimagUser.setVisibility(View.VISIBLE);
            msgHolder.ivimagUser.setImageDrawable(Styles.getInstance().getDrawableColorEvent(mContext.getResources().getDrawable(R.drawable.img_user_default), mEventId));
            msgHolder.ivimagUser.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        msgHolder.ivFeedImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            v.getContext(), FullImageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("feedImage", feedMessage.getImage().getUrl());
                    intent.putExtra("s", mFirebaseback);
                    intent.putExtra("eventId", mEventId);
                    v.getContext().startActivity(intent);
                }
            });
            // The like count is the size of the likes list, with "0" when there is none.
            msgHolder.txtlikeCount.setText(feedMessage.getLikes() != null ?
                String.valueOf(feedMessage.getLikes().size())
                : "0");

        // A null or empty message or title hides its view, so only filled fields take space.
        if (feedMessage.getMessage() != null && !feedMessage.getMessage().equals(""))
            msgHolder.txtMessage.setText(feedMessage.getMessage());
        else msgHolder.txtMessage.setVisibility(View.GONE);
        if (feedMessage.getTitle() != null && !feedMessage.getTitle().equals(""))
            msgHolder.txtTitle.setText(feedMessage.getTitle());
        else msgHolder.txtTitle.setVisibility(View.GONE);
        msgHolder.tvTimestamp.setText(converteTimestamp(feedMessage.getTimeStamp()));

            msgHolder.txtCommentsCount.setText(feedMessage.getComments() == null ? "0"
                    : String.valueOf(feedMessage.getComments().size()));
            // The untagged slot holds the message node's key and tag_feed_comment holds the
            // position; the click handler reads both back.
            msgHolder.ivComments.setTag(feedMessage.getCommentReference().getKey());
            msgHolder.ivComments.setTag(R.id.tag_feed_comment, position);

        msgHolder.ivComments.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String reference = (String) view.getTag();
                    int pos = (int) view.getTag(R.id.tag_feed_comment);
                    Intent intent = new Intent(mContext, MainCommentsFeedActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("reference", reference);
                    intent.putExtra("position", pos);
                    intent.putExtra("eventId", mEventId);
                    mContext.startActivity(intent);
                }
            });


        // The current user's id decides which like icon is shown.
        final String userId = ORMUser.getInstance(mContext).getUser().getId();


            // Together with the check below: a list containing the user shows thumb-down, and a
            // list without the user, or no list at all, shows thumb-up.
            msgHolder.ivLike.setImageDrawable(
                    feedMessage.getLikes() == null || feedMessage.getLikes().contains(userId)
                            ? mContext.getResources().getDrawable(R.drawable.ic_thumb_down_black_24dp)
                            : mContext.getResources().getDrawable(R.drawable.ic_thumb_up_black_24dp),
                    mEventId
            );

            if (feedMessage.getLikes() == null)
                msgHolder.ivLike.setImageDrawable(
                        mContext.getResources().getDrawable(R.drawable.ic_thumb_up_black_24dp), mEventId);
            // The message object and its position travel on the view tags, so the click acts on
            // the message bound to this row.
            msgHolder.ivLike.setTag(feedMessage);
            msgHolder.ivLike.setTag(R.id.tag_feed_like, position);
            msgHolder.ivLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    FeedMessage f = (FeedMessage) v.getTag();
                    int posicao = (int) v.getTag(R.id.tag_feed_like);

                    ArrayList<String> youLiked = f.getLikes();
                    if (youLiked == null)
                        youLiked = new ArrayList<>();
                    User u = ORMUser.getInstance(v.getContext()).getUser();

                    if (!youLiked.contains(u.getId())) {
                        // Setting the list before changing it lets the local message share the
                        // same list object, so it sees the new ids at once.
                        f.setLikes(youLiked);
                        youLiked.add(u.getId());
                        // The likes child is removed and then written as the full list. For
                        // example, likes [a, b] tapped by user b are written as [a], and a missing
                        // list tapped by user c is written as [c].
                        f.getCommentReference().child("likes").removeValue();
                        f.getCommentReference().child("likes").setValue(youLiked);
                    } else {
                        f.setLikes(youLiked);
                        youLiked.remove(u.getId());
                        f.getCommentReference().child("likes").removeValue();
                        f.getCommentReference().child("likes").setValue(youLiked);
                        ((CustomImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_thumb_up_black_24dp), mEventId);

                    }


                    // The activity attaches its listener again, and the list is redrawn from the
                    // database, so the counts and icons come back from Firebase.
                    mFirebaseResponse.onFeedResponse(posicao);

                }
            });



        return view;
    }

    /**
     * Refresca el adaptador con la nueva lista de mensajes
     */
    public void refresh(ArrayList<FeedMessage> data) {
        // The entries are copied into the adapter's own list, and notifyDataSetChanged makes the
        // ListView call getView again for every row.
        if (mFeedList != null)
            mFeedList.clear();
        else
            mFeedList = new ArrayList<FeedMessage>();
        mFeedList.addAll(data);

        notifyDataSetChanged();
    }


    /**
     * Keeps the row's child views, stored as the row's tag after it is inflated.
     */
    static class FeedMessageHolder {
        TextView txtUserName;
        TextView txtCommentsCount;
        TextView txtlikeCount;
        TextView txtTitle;
        CustomImageView ivimagUser;
        ImageView ivFeedImage;
        CustomImageView ivLike;
        CustomImageView ivComments;
        TextView tvTimestamp;
        View vdivider;
        EmojiconTextView txtMessage;
        RelativeLayout feedItemContainer;

    }
}

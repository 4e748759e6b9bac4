package com.jalnono.eccore.model;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * A message of the event feed, stored in Firebase under feeds/&lt;event&gt;/&lt;push key&gt; with
 * the keys title, userId, message, timeStamp, image, isHidden, likes and comments.
 */
public class FeedMessage implements Serializable {

    private String title;
    private String userId;
    private String message;
    /**
     * Seconds since the epoch. The feed queries order by this child.
     */
    private long timeStamp;
    private FeedImage image;
    private Boolean isHidden;
    /**
     * Ids of the users who liked the message.
     */
    private ArrayList<String> likes;
    /**
     * The comments, keyed by their Firebase push key.
     */
    private Map<String, Object> comments;
    /**
     * Where this message lives in Firebase; set by the reader, never stored.
     */
    private transient DatabaseReference commentReference;
    private transient int position;

    public FeedMessage() {
    }

    public FeedMessage(String title, String userId, String message, Long timeStamp, FeedImage image, boolean isHidden, ArrayList<String> likes) {
        this.title = title;
        this.userId = userId;
        this.message = message;
        this.timeStamp = timeStamp;
        this.image = image;
        this.isHidden = isHidden;
        this.likes = likes;
    }

    @Exclude
    public DatabaseReference getCommentReference() {
        return commentReference;
    }

    public Map<String, Object> getComments() {
        return comments;
    }

    public FeedImage getImage() {
        return image;
    }

    public ArrayList<String> getLikes() {
        return likes;
    }

    public String getMessage() {
        return message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Firebase property "isHidden"; null when the stored message has no such child.
     */
    public Boolean isisHidden() {
        return isHidden;
    }

    @Exclude
    public void setCommentReference(DatabaseReference commentReference) {
        this.commentReference = commentReference;
    }

    public void setComments(Map<String, Object> comments) {
        this.comments = comments;
    }

    public void setImage(FeedImage image) {
        this.image = image;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setLikes(ArrayList<String> likes) {
        this.likes = likes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The list position of this message; kept in memory only.
     */
    @Exclude
    public void setPosition(int position) {
        this.position = position;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

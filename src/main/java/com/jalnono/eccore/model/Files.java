package com.jalnono.eccore.model;

/**
 * A file attached to a sponsor, speaker, session or exhibitor. Stored in mediaTable (mediafileId,
 * mediafileTitle, mediafileurl, mediafileMime).
 */
public class Files {

    String id;
    String title;
    String url;
    String mime;

    public Files(String id, String title, String url, String mime) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.mime = mime;
    }

    public String getId() {
        return id;
    }

    public String getMime() {
        return mime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The URL to open for this user: with a logged-in user (id and token), user_token and
     * user_id are added to the query, as for the other web views of the app. With no user, the
     * stored URL is returned unchanged.
     */
    public String getUrl(User user) {
        if (url == null || user == null || user.getId() == null || user.getUser_token() == null) {
            return url;
        }
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + "user_token=" + user.getUser_token() + "&user_id=" + user.getId();
    }
}

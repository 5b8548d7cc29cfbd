/*
 * Stand-in for the RongCloud IM library's user info (the chat cloud is not rebuilt here): the name and portrait the
 * kit shows for a user id.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private final String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }
}

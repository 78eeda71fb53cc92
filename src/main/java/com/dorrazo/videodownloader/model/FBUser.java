package com.dorrazo.videodownloader.model;

/**
 * Graph API user: a friend, or the owner of a video.
 */
public class FBUser {
    String id;
    String name;

    /**
     * The id and name are stored as given, with no check.
     */
    public FBUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

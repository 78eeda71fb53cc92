/*
 * Holds a Graph API page's id, name and category, given to the constructor and read back unchanged
 * through its three getters.
 */
package com.dorrazo.videodownloader.model;

/**
 * Graph API page, liked or popular.
 */
public class FBPage {
    String id;
    String name;
    String category;

    public FBPage(String id, String name, String category) {
        this.id = id;
        this.name = name;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}

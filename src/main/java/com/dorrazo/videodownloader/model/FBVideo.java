/*
 * Video record built from Graph API fields. getName gives a display title cleaned of the id and
 * kept within 80 characters, while getDescription gives the raw text.
 */
package com.dorrazo.videodownloader.model;

import java.util.Date;

public class FBVideo {
    String id;
    FBUser owner;
    String name;
    String pictureUrl;
    String iconUrl;

    /**
     * Needs non-null name and id. The id is used as a regex by replaceAll, so a numeric id matches
     * literally. Example: name "123 Trip", id "123" gives " Trip". Text longer than 80 characters
     * keeps its first 78 plus "..", so the result is 80 long.
     */
    public String getName() {
        // Remove id from name

        String truncated = name.replaceAll(id, "");

        if(truncated.length() > 80)
        {
            truncated = truncated.substring(0, 78) + "..";
        }

        return truncated;
    }

    /**
     * Returns the stored name unchanged, with id and full length intact.
     */
    public String getDescription() {
        return name;
    }



    String sourceUrl;
    Date createTime, updateTime;

    public FBVideo(String id, FBUser owner, String name, String pictureUrl, String iconUrl, String sourceUrl) {
        this.id = id;
        this.owner = owner;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.iconUrl = iconUrl;
        this.sourceUrl = sourceUrl;
    }

    /**
     * Same as the six-argument constructor, plus creation and update times; the shorter one leaves
     * both times null.
     */
    public FBVideo(String id, FBUser owner, String name, String pictureUrl, String iconUrl, String sourceUrl, Date createdTime, Date updatedTime) {
        this.id = id;
        this.owner = owner;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.iconUrl = iconUrl;
        this.sourceUrl = sourceUrl;
        this.createTime = createdTime;
        this.updateTime = updatedTime;
    }

    public String getId() {
        return id;
    }

    public FBUser getOwner() {
        return owner;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }
}

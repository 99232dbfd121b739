/*
 * Carries one video's feed fields as plain strings, with no parsing here. Because it is
 * Serializable and every field is a String, a whole item can go into an Intent extra and be read
 * back on the video screen.
 */
package com.calrolix.lsa.model;

import java.io.Serializable;

/**
 * One video of the channel's feed. Serializable, as it travels to YouTubeActivity as an extra.
 */
public class YouTubeItem implements Serializable
{

    /**
     * Declared explicitly, so the serialized form does not depend on a compiler-computed default.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * Kept as text, such as "1234" from the feed attribute; the screens show it as "1234 views".
     */
    private String viewCount;
    private String viewUrl;
    private String previewUrl;
    private String thumbUrl;
    /**
     * Raw feed text such as "2013-05-04T10:00:00.000Z"; the screens show it formatted, for example
     * as "May 4, 2013".
     */
    private String publishedDate;
    private String description;


    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getViewCount() { return viewCount; }

    public void setViewCount(String viewCount) { this.viewCount = viewCount; }

    public String getViewUrl() { return viewUrl; }

    public void setViewUrl(String viewUrl) { this.viewUrl = viewUrl; }

    public String getPreviewUrl() { return previewUrl; }

    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }

    public String getThumbUrl() { return thumbUrl; }

    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }

    public String getPublishedDate() { return publishedDate; }

    public void setPublishedDate(String publishedDate) { this.publishedDate = publishedDate; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }
}

/*
 * Holds one parsed feed post, its publication date kept as a Date parsed from the feed's text so
 * that posts can be sorted. compareTo reverses the usual date order, so sorting a list puts the
 * latest post first.
 */
package com.calrolix.lsa.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One post of the blog's RSS feed. The natural order is newest first.
 */
public class BlogItem implements Comparable<BlogItem>
{

    /**
     * RFC 822, as RSS 2.0 gives pubDate.
     */
    private static final String FEED_DATE_FORMAT = "EEE, d MMM yyyy HH:mm:ss Z";

    private String title;
    private String creator;
    private String content;
    private String link;
    private Date pubDate;


    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getCreator() { return creator; }

    public void setCreator(String creator) { this.creator = creator; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getLink() { return link; }

    public void setLink(String link) { this.link = link; }

    public Date getPubDate() { return pubDate; }


    /**
     * Parses the feed's RFC 822 text. Text that does not parse gives the epoch, so that the post
     * still lists, last.
     */
    public void setPubDate(String rfc822)
    {
        try
        {
            // A new formatter for each call, since SimpleDateFormat instances are not safe to
            // share between threads. Locale.US makes the English day and month names parse
            // whatever the device locale. "Sat, 4 May 2013 12:00:00 +0000" gives noon UTC on 4 May
            // 2013, and "d" also takes a padded "05".
            pubDate = new SimpleDateFormat(FEED_DATE_FORMAT, Locale.US).parse(rfc822);
        }
        catch (ParseException e)
        {
            pubDate = new Date(0);
        }
    }


    @Override
    public int compareTo(BlogItem other)
    {
        // Compares the other post's date with this one's, so a newer post compares lower. For
        // example, 4 May against 5 March is negative, so 4 May sorts first. Both posts need
        // setPubDate called first, since a null date makes this throw NullPointerException.
        return other.pubDate.compareTo(pubDate);
    }
}

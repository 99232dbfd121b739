/*
 * Turns the YouTube playlist feed into YouTubeItem objects as the SAX callbacks arrive. An entry
 * start tag opens a new item, tags with attributes inside it fill the view count, page URL and
 * image URLs, and end tags with text fill the title, date and description. At the entry end tag
 * the finished item goes to the listeners and currentItem becomes null again, so tags outside
 * entries are ignored.
 */
package com.calrolix.lsa;

import com.calrolix.lsa.model.YouTubeItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

public class YouTubeParser extends AbstractRssParser<YouTubeItem> {



    /**
     * Parses only the year-month-day part, the first ten characters of the upload timestamp.
     */
    private static final SimpleDateFormat FEED_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Full month name, day without padding, four-digit year.
     */
    private static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("MMMMM d, yyyy");

    /**
     * Null outside an entry; both callbacks check it to skip tags at feed level.
     */
    YouTubeItem currentItem;


    public YouTubeParser(String url) {
        super(url);
    }

    @Override
    public void startElement(String uri, String name, String qName, Attributes attributes) {
        // entry and link are matched on the local name, so any prefix is accepted; the yt: and
        // media: checks use qName and depend on those exact prefixes.
        if(name.equalsIgnoreCase("entry")){
            currentItem = new YouTubeItem();
        }
        if(currentItem != null){
            if(qName.equalsIgnoreCase("yt:statistics")){
                currentItem.setViewCount(attributes.getValue("viewCount"));
            }else if(name.equalsIgnoreCase("link") && attributes.getValue("rel").equals("alternate")){
                currentItem.setViewUrl(attributes.getValue("href"));
            }else if(qName.equalsIgnoreCase("media:thumbnail") && attributes.getValue("yt:name").equals("sddefault")){
                currentItem.setPreviewUrl(attributes.getValue("url"));
            }else if(qName.equalsIgnoreCase("media:thumbnail") && attributes.getValue("yt:name").equals("mqdefault")){
                currentItem.setThumbUrl(attributes.getValue("url"));
            }else if(qName.equalsIgnoreCase("media:thumbnail") && attributes.getValue("yt:name").equals("hqdefault")){
                currentItem.setPreviewUrl(attributes.getValue("url"));
            }
        }
    }


    @Override
    public void endElement(String uri, String name, String qName) {
        if(currentItem != null) {
            if (name.equalsIgnoreCase("entry")) {
                fireItemListeners(currentItem);
                currentItem = null;
            }else if(name.equalsIgnoreCase("title")){
                currentItem.setTitle(consumeCurrentTagText());
            }else if(qName.equalsIgnoreCase("yt:uploaded")){
                String rawDate = consumeCurrentTagText();
                try {
                    // If the date part does not parse, the raw text is shown as the date instead.
                    Date pubdate = FEED_DATE_FORMAT.parse(rawDate.substring(0,10));
                    currentItem.setPublishedDate(DISPLAY_DATE_FORMAT.format(pubdate));
                } catch (ParseException e) {
                    currentItem.setPublishedDate(rawDate);
                }
            }else if(qName.equalsIgnoreCase("media:description")){
                currentItem.setDescription(consumeCurrentTagText());
            }
        }
        // Buffered tag text is cleared after every end tag, so the next element starts empty and
        // the feed's own text before the first entry does not reach its title.
        text.setLength(0);
    }
}

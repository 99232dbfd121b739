/*
 * Turns RSS item elements into BlogItem objects; AbstractRssParser feeds the SAX events here.
 * startElement opens a new item, endElement fills its fields from the text collected since the
 * previous end tag, and the item's own end tag hands it to the listeners. Titles and links outside
 * an item are ignored because currentItem is null there.
 */
package com.calrolix.lsa;

import com.calrolix.lsa.model.BlogItem;

import org.xml.sax.Attributes;

public class BlogParser extends AbstractRssParser<BlogItem>
{

    private BlogItem currentItem;


    public BlogParser(String url)
    {
        super(url);
    }


    @Override
    public void startElement(String uri, String name, String qName, Attributes attributes)
    {
        // Matches on the local name, and a new item replaces any unfinished one.
        if (name.equalsIgnoreCase("item"))
        {
            this.currentItem = new BlogItem();
        }

    }


    @Override
    public void endElement(String uri, String name, String qName)
    {

        if (name.equalsIgnoreCase("item"))
        {
            fireItemListeners(currentItem);
            currentItem = null;
        }
        else if (name.equalsIgnoreCase("title"))
        {
            if (currentItem != null)
            {
                currentItem.setTitle(consumeCurrentTagText());
            }
        }
        else if (name.contains("creator"))
        {
            if (currentItem != null)
            {
                currentItem.setCreator(consumeCurrentTagText());
            }
        }


        else if (name.contains("encoded"))
        {
            if (currentItem != null)
            {
                // Not trimmed, so the HTML body keeps any whitespace collected since the previous
                // end tag.
                currentItem.setContent(text.toString());
            }
        }
        else if (name.equalsIgnoreCase("pubDate"))
        {
            if (currentItem != null)
            {
                currentItem.setPubDate(consumeCurrentTagText());
            }
        }
        else if (name.equalsIgnoreCase("link"))
        {
            if (currentItem != null)
            {
                currentItem.setLink(consumeCurrentTagText());
            }
        }


        // Cleared after every end tag, so each field sees only the text gathered since the last
        // one; for example "<title> Hi </title>" yields "Hi".
        text.setLength(0);

    }
}

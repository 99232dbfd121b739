package com.calrolix.lsa;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * Helper class for creating classes that can parse
 * an RSS feed and fire listeners for any items.
 *
 * @param <T>   The Object that will be parsed from the feed
 */
public abstract class AbstractRssParser<T> extends DefaultHandler
{


    protected String urlString;

    /**
     * Collects character data between tags. Subclasses must clear it after each element, or text
     * from earlier elements is carried into later ones.
     */
    protected StringBuilder  text;

    protected List<IRssItemListener<T>> itemListeners;


    public AbstractRssParser(String url)
    {
        urlString  = url;
        text       = new StringBuilder();
        itemListeners   = new ArrayList<IRssItemListener<T>>();
    }


    public void addItemListener(IRssItemListener<T> listener)
    {
        itemListeners.add(listener);
    }


    /**
     * Listeners run on the parsing thread, in the order they were added.
     */
    protected void fireItemListeners(T item)
    {
        for (IRssItemListener<T> listener : itemListeners)
        {
            listener.onItemAvailable(item);
        }
    }


    /**
     * Fetches and parses the feed on the calling thread, firing listeners as each item completes.
     * Any failure, in the connection or in the feed itself, is rethrown to the caller, and only after
     * the stream is closed.
     */
    public void parse() throws Exception
    {

        Exception exception = null;
        InputStream urlInputStream = null;
        try
        {
            URL url = new URL(urlString);
            urlInputStream = url.openConnection().getInputStream();

            SAXParserFactory spf = SAXParserFactory.newInstance();
            if (spf != null)
            {
                // localName is given only to a namespace-aware parser; qName keeps the prefix
                spf.setNamespaceAware(true);
                // do not resolve external entities from the remote feed
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser sp = spf.newSAXParser();
                sp.parse(urlInputStream, this);
            }

        }
        catch (Exception e)
        {
            exception = e;
        }
        finally
        {
            // Closing happens on both success and failure, before any rethrow.
            if (urlInputStream != null)
            {
                try
                {
                    urlInputStream.close();
                }
                catch (Exception e)
                {
                    //swallow
                }

            }
        }

        if (exception != null)
        {
            throw exception;
        }
    }


    /**
     * Helper method that strips any trailing or leading
     * whitespace from the current tag text.
     *
     * @return  The stripped contents of the stringbuilder
     */
    protected String consumeCurrentTagText()
    {
        // Does not clear the buffer. The caller resets it.
        return text.toString().trim();
    }


    @Override
    public void characters(char[] ch, int start, int length)
    {
        // SAX may split one text node across several calls, so text is appended rather than
        // replaced.
        text.append(ch, start, length);
    }


    @Override
    public abstract void endElement(String uri, String name, String qName);

    @Override
    public abstract void startElement(String uri, String name, String qName, Attributes attributes);


    public static interface IRssItemListener<T>
    {
        public void onItemAvailable(T item);
    }


}

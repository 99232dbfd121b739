/*
 * Stand-in for the ad server client, which no reachable registry serves. No ad service is
 * reached: rotation hands over one plain placeholder ad, and a click on it gives its link.
 */
package com.willowtreeapps.adserver;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;

public class AdServerClient {

    /** The message that carries an ad image as obj. */
    private static final int MSG_AD_AVAILABLE = 1;

    private static final String PLACEHOLDER_LINK = "http://ads.example.org/";

    private final Handler handler;
    private volatile String currentLink;

    public AdServerClient(String key, String zone, Context context, Handler handler) {
        this.handler = handler;
    }

    /** Hands the handler the placeholder ad: a solid blue banner. */
    public void startRotation() {
        GradientDrawable ad = new GradientDrawable();
        ad.setColor(0xFF1565C0);
        ad.setSize(320, 50);
        currentLink = PLACEHOLDER_LINK;
        handler.sendMessage(handler.obtainMessage(MSG_AD_AVAILABLE, ad));
    }

    /** @return an ACTION_VIEW intent for the ad handed over last, or null before any was. */
    public Intent click() {
        String link = currentLink;
        return link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }
}

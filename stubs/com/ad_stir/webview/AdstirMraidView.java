// Stand-in for the Adstir ad service's banner: a plain view of the ad's size; it asks no network.
package com.ad_stir.webview;

import android.content.Context;
import android.view.View;

public class AdstirMraidView extends View {
    public enum AdSize {
        Size320x50(320, 50);

        final int width;
        final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public AdstirMraidView(Context context, String media, int spot, AdSize adSize, long interval) {
        super(context);
        setMinimumWidth(adSize.width);
        setMinimumHeight(adSize.height);
    }
}

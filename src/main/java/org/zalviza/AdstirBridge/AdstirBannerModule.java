/*
 * Shows one Adstir MRAID banner for native code in a popup window anchored to the top of the
 * screen. createAdView builds the view and the popup once on the UI thread, using AppActivity.me
 * as the context. showAdView and hideAdView then toggle only the view's visibility, and the popup
 * stays open. Size codes map through a one-entry table filled in the static block.
 */
package org.zalviza.AdstirBridge;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ad_stir.webview.AdstirMraidView;
import com.lanrinor.boaboaescape.AppActivity;

import java.util.LinkedHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdstirBannerModule {

    private static AdstirMraidView adView = null;

    private static final LinkedHashMap<Integer, AdstirMraidView.AdSize> adSizeTable = new LinkedHashMap<Integer, AdstirMraidView.AdSize>();

    public static void createAdView(final String mediaId, final int unitNo, final int adSize, final int refreshInterval) {
        if (adView == null) {
            Activity act = (Activity) Cocos2dxActivity.getContext();
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only code 0 is in adSizeTable, so any other code passes null as the size;
                    // refreshInterval is passed to the view unchanged.
                    adView = new AdstirMraidView(AppActivity.me, mediaId, unitNo, adSizeTable.get(adSize), refreshInterval);

                    PopupWindow popUpWindow = new PopupWindow(AppActivity.me);
                    popUpWindow.setWidth(320);
                    // The 320 by 50 size matches the Size320x50 entry, and the next line asks for
                    // wrap-content layout in both directions.
                    popUpWindow.setHeight(50);
                    popUpWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // With clipping off, the popup may extend past the screen bounds.
                    popUpWindow.setClippingEnabled(false);

                    LinearLayout layout = new LinearLayout(AppActivity.me);
                    layout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

                    popUpWindow.setContentView(layout);
                    // Anchored with Gravity.TOP at offset 0,0, so the banner sits at the top edge
                    // of the screen.
                    popUpWindow.showAtLocation(layout, Gravity.TOP, 0, 0);
                    popUpWindow.update();
                }
            });
        }
    }

    public static void showAdView() {
        if (adView != null) {
            Activity act = (Activity) Cocos2dxActivity.getContext();
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public static void hideAdView() {
        if (adView != null) {
            Activity act = (Activity) Cocos2dxActivity.getContext();
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adView.setVisibility(View.GONE);
                }
            });
        }
    }

    // hardcoded mapping
    static {
        // Code 0 is the only size code available.
        adSizeTable.put(0, AdstirMraidView.AdSize.Size320x50);
    }
}

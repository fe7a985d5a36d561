/*
 * Drives a single AdMob banner for native game code through static methods. createAdView builds
 * the banner once; show, hide, pause, resume and destroy act on it only after it exists. Each call
 * posts its work to the activity's UI thread, so the caller returns at once and the view changes
 * later. Ad lifecycle events reach the shared listener, which forwards each one to the native
 * method of the same name. Banner sizes are picked by an integer code through a fixed table filled
 * in the static block.
 */
package org.zalviza.AdMobBridge;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.LinkedHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdMobBannerModule {
	/**
	 * Shared by all methods and null until the UI-thread runnable in createAdView assigns it, so a
	 * show or hide issued before that runnable has run finds null and does nothing.
	 */
	private static AdView adView = null;

    private static final LinkedHashMap<Integer, AdSize> adSizeTable = new LinkedHashMap<Integer, AdSize>();
    
    public static native void onAdLoaded();
    public static native void onAdFailedToLoad(int errorCode);
    public static native void onAdOpened();
    public static native void onAdClosed();
    public static native void onAdLeftApplication();
    
    public static void createAdView(final String unitId, final int gravity, final int horizontalFilling, final int adSize) {
        if (adView == null) {
        	final Activity act = (Activity) Cocos2dxActivity.getContext();
        	act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
		            // Create the adView
		            adView = new AdView(act);
		            adView.setAdUnitId(unitId);
		            // adSize is a key into adSizeTable; a code outside 0 to 6 yields null from the
		            // map.
		            adView.setAdSize(adSizeTable.get(adSize));
		            
		            // Setup layout parameters
		            WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
		            layoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

                    // filling x
                    Point p = new Point();
                    act.getWindowManager().getDefaultDisplay().getSize(p);
                    layoutParam.width = p.x;
                    // The slot spans the full display width and a tenth of its height; for
                    // example, a 1080x1920 display gives a 1080x192 slot.
                    layoutParam.height = p.y/10;

		            layoutParam.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		            layoutParam.gravity = gravity;
		            
		            // Create the Root Layout 
		            LinearLayout layout = new LinearLayout(act);
		            layout.setPadding(0, 0, 0, 0);

		            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
		            		ViewGroup.LayoutParams.MATCH_PARENT,
		            		ViewGroup.LayoutParams.MATCH_PARENT);
		            params.setMargins(0, 0, 0, 0);

		            layout.setOrientation(LinearLayout.VERTICAL);

		            // Add the banner to the root Layout
		            layout.addView(adView, layoutParam);
		            // The same gravity value places the banner both in its layout params and
		            // inside the full-screen root layout.
		            layout.setGravity(gravity);
		            
		            // Attach Root Layout to the Content View
		            act.addContentView(layout, params);

		            // Bind events
		            adView.setVisibility(View.GONE);
		            // The banner starts hidden, so a loaded ad stays invisible until showAdView.
		            // The listener is bound before loadAd, so events from the first load reach
		            // native code.
		            adView.setAdListener(listener);

		            // Load an Ad
		            adView.loadAd(new AdRequest.Builder().build());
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
    
    public static void pauseAdView() {
    	if (adView != null) {
	    	Activity act = (Activity) Cocos2dxActivity.getContext();
	    	act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() { 
			        adView.pause();
				}
			});
    	}    	
    }
    
    public static void resumeAdView() {
    	if (adView != null) {
	    	Activity act = (Activity) Cocos2dxActivity.getContext();
	    	act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() { 
			        adView.resume();
				}
			});
    	}    	    	
    }
    
    public static void destroyAdView() {
    	if (adView != null) {
	    	Activity act = (Activity) Cocos2dxActivity.getContext();
	    	act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() { 
			        adView.destroyDrawingCache();
			        // The field keeps its reference after destroy, so a later createAdView will
			        // not build a new banner.
			        adView.destroy();
				}
			});
    	}       
    }
    
    // private interface
    private static AdListener listener = new AdListener() {
		
		// Each callback forwards to the static native method of the same name on this class; a
		// callback the listener does not override is not forwarded.
		public void onAdOpened() {
			AdMobBannerModule.onAdOpened();
		}
		
		public void onAdLoaded() {
			AdMobBannerModule.onAdLoaded();
		}
		
		public void onAdLeftApplication() {
			AdMobBannerModule.onAdLeftApplication();
		}
		
		public void onAdFailedToLoad(int errorCode) {
			AdMobBannerModule.onAdFailedToLoad(errorCode);
		}
		
		public void onAdClosed() {
			AdMobBannerModule.onAdClosed();
		}
	};
    
	// hardcoded mapping
    static {
        // Codes 0 through 6 are the only keys. For example, code 6 selects SMART_BANNER.
        adSizeTable.put(0, AdSize.BANNER);
        adSizeTable.put(1, AdSize.FULL_BANNER);
        adSizeTable.put(2, AdSize.LARGE_BANNER);
        adSizeTable.put(3, AdSize.LEADERBOARD);
        adSizeTable.put(4, AdSize.MEDIUM_RECTANGLE);
        adSizeTable.put(5, AdSize.WIDE_SKYSCRAPER);
        adSizeTable.put(6, AdSize.SMART_BANNER);
    }
}

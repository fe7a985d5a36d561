/*
 * Holds one AdMob interstitial for native code. createIntestitialAd builds it once for a unit ID,
 * loadIntestitialAd requests an ad, and showInterstitialAd displays it only if a load has
 * finished. Listener binding, loading and showing run on the UI thread, and events pass through
 * the shared listener to the native methods of the same names. Calls made before creation are
 * ignored.
 */
package org.zalviza.AdMobBridge;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdMobInterstitialModule {
	private static InterstitialAd intersAd = null;
	
    public static native void onAdLoaded();
    public static native void onAdFailedToLoad(int errorCode);
    public static native void onAdOpened();
    public static native void onAdClosed();
    public static native void onAdLeftApplication();
    
    public static void createIntestitialAd(final String unitId) {
    	if (intersAd == null) {
    		// The ad is built and assigned on the caller's thread, so the null checks in the other
    		// methods see it at once; only listener binding waits for the UI thread.
    		intersAd = new InterstitialAd(Cocos2dxActivity.getContext());
    		intersAd.setAdUnitId(unitId);

            Activity act = (Activity) Cocos2dxActivity.getContext();
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    intersAd.setAdListener(listener);
                }
            });
    	}
    	
    }
    
    public static void loadIntestitialAd() {
    	if (intersAd != null) {
            Activity act = (Activity) Cocos2dxActivity.getContext();
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    intersAd.loadAd(new AdRequest.Builder().build());
                }
            });
    	}
    }
    
    public static void showInterstitialAd() {
    	if (intersAd != null) {
            Activity act = (Activity) Cocos2dxActivity.getContext();
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Showing before an ad has loaded does nothing, so a show requested before the
                    // native onAdLoaded callback fires is lost.
                    if (intersAd.isLoaded()) {
                        intersAd.show();
                    }
                }
            });
    	}
    }
    
    private static AdListener listener = new AdListener() {
		
		public void onAdLoaded() {
			AdMobInterstitialModule.onAdLoaded();
		}
		
		public void onAdOpened() {
			AdMobInterstitialModule.onAdOpened();
		}
		
		public void onAdClosed() {
			AdMobInterstitialModule.onAdClosed();
		}
		
		public void onAdFailedToLoad(int errorCode) {
			AdMobInterstitialModule.onAdFailedToLoad(errorCode);
		}
		
		public void onAdLeftApplication() {
			AdMobInterstitialModule.onAdLeftApplication();
		}
	};
}

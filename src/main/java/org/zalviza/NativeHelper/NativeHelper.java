/*
 * Gives game code two static calls that act through the AppActivity.me activity: a modal message
 * dialog built on the UI thread, and a view intent for a URL started from a new thread.
 */
package org.zalviza.NativeHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.lanrinor.boaboaescape.AppActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeHelper {
    /**
       function that does a native alert
    **/
    public static void toastMsg(final String msg){
        ((Activity)Cocos2dxActivity.getContext())
            .runOnUiThread(new Runnable(){
                    public void run(){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppActivity.me);
                        alertDialogBuilder.setMessage(msg);
                        alertDialogBuilder.setNegativeButton("OK",null);
                        // Not cancelable, so only the OK button, whose null listener just
                        // dismisses, closes the dialog.
                        alertDialogBuilder.setCancelable(false);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });
    }



    /**
       function that opens a url from within the game
    **/
    public static void openUrl(final String url){
        new Thread(new Runnable(){
                public void run(){
                    // ACTION_VIEW with the parsed URI lets the system choose a handler, such as a
                    // browser.
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    AppActivity.me.startActivity(i);
                }
            }).start();
    }
}

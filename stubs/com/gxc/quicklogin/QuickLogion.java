package com.gxc.quicklogin;

import android.app.Activity;
import android.util.Log;

// Plain stand-in for the one-click login SDK, a sign-in service not had here:
// each call logs its name and what it was given, under the tag QuickLogion.
public class QuickLogion {

    private static final String TAG = "QuickLogion";

    public static void loginInit(Activity activity, String json) {
        Log.i(TAG, "loginInit " + json);
    }

    public static void login(int timeout) {
        Log.i(TAG, "login " + timeout);
    }

    public static void sendSMS(String json) {
        Log.i(TAG, "sendSMS " + json);
    }

    public static void checkSMS(String json) {
        Log.i(TAG, "checkSMS " + json);
    }
}

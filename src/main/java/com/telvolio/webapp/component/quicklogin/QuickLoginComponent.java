/*
 * Passes a web page's quick-login calls to a class loaded by name at runtime and reports the
 * outcome back into the page. loginInit, login, sendSMS and checkSMS each look up
 * "com.gxc.quicklogin.QuickLogion" by reflection and call a static method of the same name. The
 * string-taking ones first pack their arguments into a Gson-built JSON object. Reflection failures
 * are printed and swallowed, so these calls do nothing when the class cannot be loaded.
 * getLoginPhone parses a JSON result; with an access token it reports to one server and asks
 * another for the phone number. Each branch ends in sendOut, which calls back into the webview.
 */
package com.telvolio.webapp.component.quicklogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.g.a_2;
import com.telvolio.webapp.modes.LoginPhone;
import com.telvolio.webapp.modes.MYResult;
import com.telvolio.webapp.utils.h0;
import com.laspdk.m.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class QuickLoginComponent {

    /**
     * This one Gson instance serialises every outgoing map and parses the incoming result.
     */
    private static Gson gson = new Gson();

    public static void loginInit(Activity activity) {
        Map<String, String> map = new HashMap<>();
        // Both values come from string resources and are sent as {"app_id":...,"app_secret":...}.
        map.put("app_id", activity.getResources().getString(R.string.my_app_id));
        map.put("app_secret", activity.getResources().getString(R.string.my_app_secret));
        String json = mapToJson(map);
        try {
            // The class is looked up again on every call, not cached.
            Class runClass = Class.forName("com.gxc.quicklogin.QuickLogion");
            Method loginInit = runClass.getMethod("loginInit", Activity.class, String.class);
            // The receiver is null, so the target must be a static method taking exactly
            // (Activity, String).
            loginInit.invoke(null, activity, json);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void login(int timeout) {
        try {
            Class runClass = Class.forName("com.gxc.quicklogin.QuickLogion");
            Method login = runClass.getMethod("login", int.class);
            // The timeout is passed through unchanged as a primitive int.
            login.invoke(null, timeout);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void sendSMS(String tel) {
        //sendSMS
        Map<String, String> map = new HashMap<>();
        map.put("tel", tel);
        String json = mapToJson(map);
        try {
            Class runClass = Class.forName("com.gxc.quicklogin.QuickLogion");
            Method sendSMS = runClass.getMethod("sendSMS", String.class);
            // For tel "123", the target receives {"tel":"123"}.
            sendSMS.invoke(null, json);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void checkSMS(String tel, String sms_code) {
        //checkSMS
        Map<String, String> map = new HashMap<>();
        map.put("tel", tel);
        map.put("sms_code", sms_code);
        // Both fields travel in one JSON string, for example {"tel":"123","sms_code":"4567"}; a
        // HashMap does not guarantee key order.
        String json = mapToJson(map);
        try {
            Class runClass = Class.forName("com.gxc.quicklogin.QuickLogion");
            Method checkSMS = runClass.getMethod("checkSMS", String.class);
            checkSMS.invoke(null, json);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private static String mapToJson(Map<String, String> map) {
        return gson.toJson(map);
    }

    public static void getLoginPhone(Context context, String result, ViewGroup webview, String callback) {
        // The result must be the JSON form of MYResult. Its code field is echoed back to the page
        // in every branch below.
        MYResult myResult = gson.fromJson(result, MYResult.class);
        if (!TextUtils.isEmpty(myResult.getAccess_token())) {
            // This report is started first and not awaited, and its outcome does not affect the
            // phone request that follows.
            sendServer(context, myResult.getAccess_token());
            //请求手机号码接口
            Retrofit retrofit = new Retrofit.Builder().baseUrl("http://my.wlwx.com:6006")
                    .addConverterFactory(GsonConverterFactory.create()).build();
            long time = System.currentTimeMillis();
            // The sign is h0.n applied to the master-secret resource joined with the millisecond
            // time, and time_stamp carries that same time.
            String sign = h0.n(context.getResources().getString(R.string.my_master_secret) + time);
            Map map = new HashMap();
            map.put("app_id", context.getResources().getString(R.string.my_app_id));
            map.put("sign", sign);
            map.put("time_stamp", time + "");
            // This reads the clock a second time, so request_id can differ from time_stamp.
            map.put("request_id", System.currentTimeMillis() + "");
            map.put("access_token", myResult.getAccess_token());
            String json = mapToJson(map);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
            a_2 service = retrofit.create(a_2.class);
            Call<LoginPhone> call = service.b(body);
            // On Android, Retrofit delivers these callbacks on the main thread, and that is where
            // sendOut posts into the webview.
            call.enqueue(new Callback<LoginPhone>() {
                @Override
                public void onResponse(Call<LoginPhone> call, Response<LoginPhone> response) {
                    // Only a non-null body whose code is "00000" counts as success. Any other
                    // code, a missing body or a transport failure sends an empty phone.
                    if (response != null && response.body() != null && "00000".equals(response.body().getCode())) {
                        String tel = response.body().getObject().getTel();
                        //输出
                        sendOut(context, tel, myResult.getCode(), webview, callback);
                    } else {
                        sendOut(context, "", myResult.getCode(), webview, callback);
                    }
                }

                @Override
                public void onFailure(Call<LoginPhone> call, Throwable t) {
                    sendOut(context, "", myResult.getCode(), webview, callback);
                }
            });
        } else {
            sendOut(context, "", myResult.getCode(), webview, callback);
        }

    }

    private static void sendOut(Context context, String phone, String code, ViewGroup webview, String callback) {
        Map map = new HashMap();
        map.put("phone", phone);
        map.put("code", code);
        // The map, such as {"phone":"","code":"1"}, is serialised and wrapped with the callback
        // name before it is posted into the webview.
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.geneciCallbackFunction(callback, gson.toJson(map)));
    }

    private static void sendServer(Context context, String access_token) {
        Map<String, String> map = new HashMap<>();
        map.put("package", context.getPackageName());
        // system_type and product_type are both fixed at "2", and the access token is sent as
        // mobile_order_sn.
        map.put("system_type", "2");
        map.put("mobile_order_sn", access_token);
        map.put("product_type", "2");
        String json = mapToJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://login-service.example")
                .addConverterFactory(GsonConverterFactory.create()).build();
        a_2 service = retrofit.create(a_2.class);
        Call<Object> call = service.a(body);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The body is read but never used, and onFailure is empty, so this report never
                // changes the login flow.
                if (response.body() != null) {
                    response.body().toString();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

}

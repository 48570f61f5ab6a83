/*
 * Stores one token string in the private "my_setting" preferences file through an editor created
 * once in the constructor. saveToken writes synchronously with commit, and getToken returns an
 * empty string when nothing has been stored.
 */
package com.evsaria.Deliveries.managerData.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 放置Token等需要本地化存储的东西
 */
public class MyShared {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Context context;
    private final String KRY_TOKEN = "my_token";

    public MyShared(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences("my_setting",
                Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }

    public void saveToken(String token) {
        editor.putString(KRY_TOKEN, token);
        editor.commit();
    }

    public String getToken() {
        return sp.getString(KRY_TOKEN,"");
    }

}

/*
 * Writes string values into the private "shipping" preferences file, including the login flag
 * under "isLogin".
 */
package com.zenraren.shipping.util;

import android.content.Context;

public class SharepreUtil {

    public static final String FILE_NAME = "shipping";
    public static final String KEY_LOGIN = "isLogin";

    /**
     * The flag is stored as a string, for example "true", not as a boolean.
     */
    public static void setUserLogin(Context context, String isLogin) {
        setUserData(context, KEY_LOGIN, isLogin);
    }

    public static void setUserData(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

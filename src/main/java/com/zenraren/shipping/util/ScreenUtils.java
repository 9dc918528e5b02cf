/*
 * Draws the activity behind a transparent status bar and picks dark or light status bar text.
 */
package com.zenraren.shipping.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    public static void fullScreen(Activity activity, boolean blackText) {
        Window window = activity.getWindow();
        // Needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Lets content extend under the status bar, while STABLE keeps insets the same as bars
        // show and hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark status bar icons exist only from API 23, so on older versions blackText has no
        // effect.
        if (blackText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces all previous flags, so a call with blackText false clears an earlier
        // light-status-bar flag.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}

/*
 * Process-wide holder for one non-cancelable loading dialog showing a spinner. showDialog is
 * skipped while a dialog is already showing, and hideDialog dismisses and forgets it on the main
 * thread.
 */
package com.zenraren.shipping.loading;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

public class LoadingDialogManager {

    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();
    /**
     * The single dialog this manager tracks; it is null when none has been shown or after
     * hideDialog has run.
     */
    private Dialog dialog;

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public void showDialog(Activity activity) {
        // A second call while showing does nothing, so dialogs never stack; a dialog that is no
        // longer showing is replaced.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // The back key and outside taps do not close it; only hideDialog does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hideDialog() {
        // Posted to the main looper, so hideDialog may be called from any thread; the dismiss runs
        // only once the looper processes it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    // Cleared so the next showDialog creates a new dialog for the current
                    // activity.
                    dialog = null;
                }
            }
        });
    }
}

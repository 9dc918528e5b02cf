/*
 * Parcelable parameter holder that dialogs save with their state, with a shallow clone and no file
 * descriptors to describe.
 */
package com.example.appupdate.news.dialog.params;

import android.os.Parcelable;

public abstract class BaseDialogController implements Parcelable, Cloneable {

    @Override
    public BaseDialogController clone() {
        try {
            // Field-wise shallow copy, so references such as listeners are shared with the copy.
            return (BaseDialogController) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Parameters for the progress dialog: the package URL, the version text, a force-update flag, an
 * isRN flag and a download listener. Only the two strings and the two flags go through a Parcel,
 * and they are written and read back in the same order.
 */
package com.example.appupdate.news.dialog.params;

import android.os.Parcel;

import com.example.appupdate.news.interf.OnDownloadListener;

public class ProgressDialogController extends BaseDialogController {
    public String apkUrl;
    public String versionNo;
    public boolean isForceUpdate;
    public boolean isRN;
    /**
     * Not written to the Parcel, so an instance rebuilt from a parcel has a null listener.
     */
    public OnDownloadListener listener;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (apkUrl, versionNo, isForceUpdate, isRN) must match the read order in
        // createFromParcel, or the fields get swapped.
        dest.writeString(apkUrl);
        dest.writeString(versionNo);
        // Booleans are stored as a single byte, 1 for true and 0 for false, and read back as != 0.
        dest.writeByte((byte) (isForceUpdate ? 1 : 0));
        dest.writeByte((byte) (isRN ? 1 : 0));
    }

    /**
     * Android finds this by the field name CREATOR when it unparcels the object.
     */
    public static final Creator<ProgressDialogController> CREATOR = new Creator<ProgressDialogController>() {
        @Override
        public ProgressDialogController createFromParcel(Parcel in) {
            ProgressDialogController params = new ProgressDialogController();
            params.apkUrl = in.readString();
            params.versionNo = in.readString();
            params.isForceUpdate = in.readByte() != 0;
            params.isRN = in.readByte() != 0;
            return params;
        }

        @Override
        public ProgressDialogController[] newArray(int size) {
            return new ProgressDialogController[size];
        }
    };
}

/*
 * Immutable snapshot of a download's progress that DownloadUtils hands to its observer, one for
 * each chunk written or one for a non-200 reply.
 */
package com.example.appupdate.news.model;

public class DownloadInfo {
    /**
     * The HTTP response code of the request, for example 200 or 404.
     */
    private int status;
    /**
     * Taken from getContentLengthLong, so it is -1 when the server sends no length, and 0 in the
     * non-200 snapshot.
     */
    private long total;
    private long currentLength;
    /**
     * Set to the response message only for non-200 replies; it is null in progress snapshots.
     */
    private String message;

    public DownloadInfo(int status, long total, long currentLength, String message) {
        this.status = status;
        this.total = total;
        this.currentLength = currentLength;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public long getTotal() {
        return total;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public String getMessage() {
        return message;
    }
}

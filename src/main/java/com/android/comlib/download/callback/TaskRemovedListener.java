/*
 * Callback through which a finished download task asks its owner to unregister the task's URL.
 */
package com.android.comlib.download.callback;

public interface TaskRemovedListener {

    void onTaskRemoved(String url);
}

/*
 * Downloads the byte range of a URL that ends at a given position into a file under savePath. It
 * resumes from the offset that DownloadCacheManager stored for that URL, and writes through a
 * RandomAccessFile at that offset. execute needs params[0] to be the URL and params[1] to be the
 * end position as a decimal string. The background loop reads 8 KB at a time, publishes
 * whole-percent steps, and after each 206 chunk saves the new offset back to the cache.
 * onPostExecute tells the finish listener first, then the DownloadListener2 of success, pause or
 * error. setRunning(false) or onDestroy stops the loop, which then ends as ERROR_PAUSED.
 */
package com.android.comlib.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.comlib.download.apk.DownloadCacheManager;
import com.android.comlib.download.callback.DownloadListener2;
import com.android.comlib.download.callback.TaskRemovedListener;
import com.android.comlib.download.info.DownloadInfo;
import com.android.comlib.download.info.DownloadTaskState;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.file.FileUtils;
import com.android.comlib.utils.IoUtils;
import com.android.comlib.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MultiDownloadTask extends AsyncTask<String, Integer, DownloadTaskState> {
    private static final String TAG = "MultiDownloadTask";

    /**
     * These codes start at 10000 so they stay apart from HTTP status codes, which are also passed
     * through as error codes for statuses not handled by name.
     */
    public static final int ERROR_INIT = 10000;
    public static final int ERROR_UNKNOWN = 10001;
    public static final int ERROR_URL = 10002;
    public static final int ERROR_IO = 10003;
    public static final int ERROR_FORBIDDEN = 10004;
    public static final int ERROR_MISSING_SEGMENT = 10005;
    public static final int ERROR_PAUSED = 10006;

    private TaskRemovedListener finishListener;
    private DownloadListener2 listener;

    /**
     * This is evaluated at construction. The constructor replaces it only with a non-empty path,
     * but setSavePath stores any value, including null.
     */
    private String savePath = ApplicationManager.getInstance().getDownloadPath();
    private volatile boolean running = true;
    private int lastProgress = 0;
    /**
     * The URL is the key for the cache records and for the finish listener. downloadChunk
     * overwrites it with params[0].
     */
    private String url = "";
    /**
     * Used only by onPreExecute, when the cache has no record for the URL.
     */
    private long fileSize;

    /**
     * The key is derived from the current url field, so it changes after setUrlPath or execute,
     * and onDestroy sets that field to null.
     */
    public String getFileKey() {
        return DownloadCacheManager.getInstance().md5(url);
    }

    public String getUrlPath() {
        return url;
    }

    /**
     * The URL stays null until setUrlPath is called or downloadChunk assigns it from params.
     */
    public MultiDownloadTask() {
        this(null, null, null);
    }

    public MultiDownloadTask(String url) {
        this(url, null);
    }

    public MultiDownloadTask(String url, String savePath) {
        this(url, savePath, null);
    }

    public MultiDownloadTask(String url, String savePath, DownloadListener2 listener) {
        this.url = url;
        if (!TextUtils.isEmpty(savePath)) {
            this.savePath = savePath;
        }
        this.listener = listener;
    }

    public MultiDownloadTask setListener(DownloadListener2 listener) {
        this.listener = listener;
        return this;
    }

    public MultiDownloadTask setUrlPath(String url) {
        this.url = url;
        return this;
    }

    public MultiDownloadTask setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public MultiDownloadTask setRunning(boolean running) {
        this.running = running;
        return this;
    }

    public MultiDownloadTask setFinishListener(TaskRemovedListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public MultiDownloadTask setFileSize(long size) {
        this.fileSize = size;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            // This runs on the UI thread before doInBackground assigns params[0]. The url field
            // must already be set for the reported starting values to match the URL being
            // downloaded.
            DownloadInfo downloadInfo = DownloadCacheManager.getInstance().queryByUrl(url);
            if (downloadInfo != null) {
                listener.onStart(downloadInfo.getProgress(), downloadInfo.getCurrentLength(), downloadInfo.getTotalLength());
            } else {
                listener.onStart(0, 0, fileSize);
            }
        }
    }

    @Override
    protected DownloadTaskState doInBackground(String... params) {
        return downloadChunk(params);
    }

    protected DownloadTaskState downloadChunk(String... params) {
        DownloadTaskState taskState = null;
        url = params[0];
        // A value that is not a valid long throws NumberFormatException. Only
        // MalformedURLException and IOException are caught, so it leaves doInBackground uncaught.
        long endPos = Long.parseLong(params[1]);
        File out_path = new File(savePath);
        if (!out_path.exists()) {
            out_path.mkdirs();
        }

        String fileName = FileUtils
                .getInstance()
                .getFileName(url);

        DownloadInfo downloadInfo = DownloadCacheManager.getInstance().queryByUrl(url);
        // Resuming starts at the stored current length, or at byte 0 when the cache has no record
        // for this URL.
        long startPos = downloadInfo != null ? downloadInfo.getCurrentLength() : 0;
        LogUtil.debug(TAG, "doInBackground-->START:" + startPos + ",END:" + endPos + ",URL:" + url + ",OUT_PATH:" + savePath);

        HttpURLConnection conn = null;
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        try {
            File resultFile = new File(out_path.getAbsolutePath(), fileName);
            if (!resultFile.exists()) {
                resultFile.createNewFile();
            }

            URL urlInfo = new URL(url);
            conn = (HttpURLConnection) urlInfo.openConnection();
            // 从上次已下载的位置继续请求
            conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setReadTimeout(900000);
            conn.setConnectTimeout(900000);
            conn.setDoInput(true);
            conn.connect();
            int responseCode = conn.getResponseCode();
            // The file is opened before the status is checked. The finally block closes it on
            // every path.
            randomAccessFile = new RandomAccessFile(resultFile, "rw");

            // A 200 reply is accepted as well. It carries the whole body, so it is written from
            // the start, and per-chunk positions are not stored.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    startPos = 0;
                }
                // Seeking puts the resumed bytes right after the bytes already on disk. For
                // example, startPos 5000 writes the first new byte at offset 5000.
                randomAccessFile.seek(startPos);
                is = conn.getInputStream();
                byte[] buffer = new byte[8192];
                int nrcount = 0;
                int len;
                do {
                    len = is.read(buffer);
                    nrcount += len;
                    // Worked example: startPos 5000 and endPos 10000, after 2500 new bytes, gives
                    // 7500/10000*100 = 75.
                    int updateProgress = (int) ((float) (nrcount + startPos) / endPos * 100);
                    if (updateProgress >= (lastProgress + 1)) {
                        lastProgress = updateProgress;
                        // Values are sent as (percent, bytes so far, end position), which
                        // notifyProgress hands to onProgress in that order.
                        publishProgress(updateProgress, (int) (nrcount + startPos), (int) endPos);
                    }
                    if (len <= 0) {
                        // At the end of the stream, the record is stored as complete, with current
                        // length and total both set to endPos.
                        DownloadCacheManager.getInstance().updateDownloadInfo(url, endPos, endPos, updateProgress);
                        break;
                    }

                    randomAccessFile.write(buffer, 0, len);

                    if (HttpURLConnection.HTTP_PARTIAL == responseCode) {
                        DownloadCacheManager.getInstance().updateDownloadInfo(url, (startPos + nrcount), endPos, updateProgress);
                    }
                } while (running);
                is.close();
                randomAccessFile.close();
                // Completion requires nrcount + startPos to equal endPos - 1 exactly. Any other
                // count, including a loop stopped through running, returns ERROR_PAUSED, which
                // dispatchResult reports as onPause.
                if (nrcount + startPos == (endPos - 1)) {
                    taskState = new DownloadTaskState();
                    taskState.setFile(resultFile);
                } else {
                    taskState = buildError(ERROR_PAUSED, "文件下载被终止");
                }
            } else {
                // 502 maps to ERROR_MISSING_SEGMENT and 403 maps to ERROR_FORBIDDEN. Any other
                // status is reported with its own code and the server's reason phrase.
                if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
                    taskState = buildError(ERROR_MISSING_SEGMENT, "下载的文件分段不存在");
                } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    taskState = buildError(ERROR_FORBIDDEN, "请检查资源文件是否存在");
                } else {
                    taskState = buildError(responseCode, conn.getResponseMessage());
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            taskState = buildError(ERROR_URL, "连接下载地址错误");
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
            taskState = buildError(ERROR_IO, "文件读写错误，请检查SD卡内存状态");
        } finally {
            // The quiet closes cover every exit path, including streams that were already closed
            // after the read loop.
            IoUtils.getInstance().closeQuietly(is);
            IoUtils.getInstance().closeQuietly(randomAccessFile);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return taskState;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        notifyProgress(values);
    }

    protected void notifyProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onProgress(values[0], values[1], values[2]);
        }
    }

    @Override
    protected void onPostExecute(DownloadTaskState downloadTaskState) {
        dispatchResult(downloadTaskState);
    }

    /**
     * The finish listener is told before the download listener, so the task is removed before
     * success, pause or error is reported.
     */
    protected void dispatchResult(DownloadTaskState downloadTaskState) {
        super.onPostExecute(downloadTaskState);
        if (finishListener != null) {
            finishListener.onTaskRemoved(url);
        }
        if (listener != null) {
            // Each path in downloadChunk returns a state that has either a file or an error code,
            // so exactly one listener callback runs.
            if (downloadTaskState.getFile() != null) {
                listener.onSuccess(downloadTaskState.getFile());
            } else {
                if (downloadTaskState.getErrorCode() == ERROR_PAUSED) {
                    listener.onPause();
                } else {
                    listener.onError(downloadTaskState.getErrorCode(), downloadTaskState.getErrorMsg());
                }
            }
        }
    }

    /**
     * The state is built without a file, so dispatchResult always takes its error or pause branch
     * for it.
     */
    private DownloadTaskState buildError(int errorCode, String errorMsg) {
        DownloadTaskState taskState = new DownloadTaskState();
        taskState.setErrorCode(errorCode);
        taskState.setErrorMsg(errorMsg);
        return taskState;
    }

    /**
     * Clearing finishListener after calling it stops dispatchResult from reporting the removal a
     * second time. Clearing listener silences every later callback, and running = false ends the
     * read loop after its current chunk.
     */
    public void onDestroy() {
        if (finishListener != null) {
            finishListener.onTaskRemoved(url);
            finishListener = null;
        }
        listener = null;
        running = false;
        url = null;
    }
}

/*
 * Downloads one URL with a plain GET into a file under a save directory, as an AsyncTask.
 * onPreExecute calls listener.onStart on the UI thread. doInBackground streams the body in 1 KB
 * reads and publishes whole-percent steps, which onProgressUpdate forwards to onProgress.
 * onPostExecute reports onSuccess when the returned file exists and is a regular file, and onError
 * otherwise. When setRunning(false) is called from another thread, the read loop ends after the
 * current chunk, and the partly written file is still returned.
 */
package com.android.comlib.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Integer, File> {

    private Listener listener;
    private String savePath;
    /**
     * Volatile because setRunning writes it on the caller's thread while the background read loop
     * reads it.
     */
    private volatile boolean running = true;
    /**
     * This is the last percentage that was published. A new value is sent only when it is at least
     * one point higher, which limits the number of progress callbacks to about one hundred.
     */
    private int lastProgress = 0;

    public interface Listener {
        public void onStart();
        public void onProgress(int maxValue,int value);
        public void onError(String errorMsg);
        public void onSuccess(File apkFile);
    }

    public FileDownloadTask(){
        this.savePath = ApplicationManager.getInstance().getDownloadPath();
    }

    /**
     * A null or empty savePath falls back to the application-wide download directory.
     */
    public FileDownloadTask(String savePath,Listener listener){
        if (!TextUtils.isEmpty(savePath)){
            this.savePath = savePath;
        }else {
            this.savePath = ApplicationManager.getInstance().getDownloadPath();
        }
        this.listener = listener;
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    public void setRunning(boolean running){
        this.running = running;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(listener != null){
            listener.onStart();
        }
    }

    @Override
    protected File doInBackground(String... params) {
        return downloadFile(params);
    }

    /**
     * Only params[0] is used. The result is null when no parameters are given, the status is not
     * 200, or an exception is caught, and notifyComplete turns that null into onError.
     */
    protected File downloadFile(String... params) {
        File resultFile = null;
        if(params != null && params.length>0){
            //创建文件夹
            File out_path = new File(savePath);
            if (!out_path.exists()) {
                out_path.mkdirs();
            }

            String fileName = FileUtils.getInstance().getFileName(params[0]);

            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn    = (HttpURLConnection)url.openConnection();
                // 900000 ms is fifteen minutes, for both the read timeout and the connect timeout.
                conn.setReadTimeout(900000);
                conn.setConnectTimeout(900000);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                int response = conn.getResponseCode();

                if (200 == response){
                    // The length is -1 when the server sends none. The percentage then comes out
                    // negative and is never published.
                    int maxvalue = conn.getContentLength();

                    File file_path = new File(out_path.getAbsolutePath());
                    if (!file_path.exists()){
                        file_path.mkdirs();
                    }
                    resultFile = new File(file_path,fileName);

                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = conn.getInputStream();
                        // Opening a FileOutputStream truncates any existing file with the same
                        // name, so each run rewrites it from the start.
                        fos = new FileOutputStream(resultFile);
                        byte[] buffer = new byte[1024];
                        int nrcount = 0;
                        int len;
                        do {
                            len = is.read(buffer);
                            nrcount += len;
                            // Worked example: with maxvalue 2048 and a first read of 1024 bytes,
                            // the result is 1024/2048*100 = 50, which is at least lastProgress+1
                            // and so gets published.
                            int updateProgress = (int)((float)nrcount / maxvalue * 100);
                            if (updateProgress >= (lastProgress+1)){
                                lastProgress = updateProgress;
                                // The values are sent as (length, percent), so Listener.onProgress
                                // receives a percentage as its value, not a byte count.
                                publishProgress(maxvalue,updateProgress);
                            }
                            if(len > 0){
                                fos.write(buffer, 0, len);
                            }else {
                                break;
                            }
                        }while (running);
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException ignored) {
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                resultFile = null;
            } catch (IOException e) {
                e.toString();
                e.printStackTrace();
                resultFile = null;
            }
        }
        return resultFile;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        notifyProgress(values);
    }

    protected void notifyProgress(Integer... values){
        super.onProgressUpdate(values);
        if(listener != null){
            listener.onProgress(values[0],values[1]);
        }
    }

    @Override
    protected void onPostExecute(File file) {
        notifyComplete(file);
    }

    /**
     * A file is treated as a success only if it exists on disk and is not a directory.
     */
    protected void notifyComplete(File file){
        super.onPostExecute(file);
        if (file != null && file.exists() && file.isFile()){
            if(listener != null){
                listener.onSuccess(file);
            }
        }else if (listener != null){
            listener.onError("下载失败");
        }
    }
}

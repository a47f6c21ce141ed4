/*
 * Resolves and creates the app's storage directories and relays change notifications to registered
 * observers. Each path getter prefers an AudioLive folder on mounted external storage, otherwise
 * falls back to the internal root supplied by PathUtils, and creates the folder as a side effect.
 * The instance is held only weakly while the observer list lives in a static field, so observers
 * outlive a collected manager until release clears both.
 */
package com.android.comlib.manager;

import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.android.comlib.constants.AppConstants;
import com.android.comlib.observer.ObservableNotifier;
import com.android.comlib.utils.PathUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Observer;

/**
 * ApplicationManager
 */
public class ApplicationManager {

    private static final String TAG = "ApplicationManager";
    /**
     * Weak reference: the manager can be collected when no caller holds it, and getInstance then
     * builds a new one, rerunning the constructor.
     */
    private static WeakReference<ApplicationManager> sInstance = null;

    public synchronized static ApplicationManager getInstance() {
        // Recreates the manager both on first use and after the referent was collected or release
        // ran.
        if (sInstance == null || sInstance.get() == null) {
            ApplicationManager mgr = new ApplicationManager();
            sInstance = new WeakReference<ApplicationManager>(mgr);
        }
        // The caller's reference to the returned object is what keeps it from being collected.
        return sInstance.get();
    }

    public ApplicationManager() {
        // On API 24 and up each construction replaces the process-wide VM policy with one that has
        // no checks enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(policy);
        }
    }

    /**
     * 根路径
     *
     * @return
     */
    public String getRootPath() {
        // Unlike the other getters, the internal fallback here is returned without creating the
        // folder.
        String rootDir = null;
        // 判断SDCard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SDCard/AudioLive
            File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + File.separator + "AudioLive" + File.separator);

            if (!path.exists()) {
                path.mkdirs();
            }
            rootDir = path.getAbsolutePath();
        }
        if (rootDir == null) {
            rootDir = PathUtils.getInstance().getInternalRootPath(LibApplication.getInstance().getContext());
        }
        return rootDir;
    }

    /**
     * 缓存目录
     *
     * @return
     */
    public String getVideoCachePath() {
        String rootDir = null;
        // 判断SDCard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SDCard/AudioLive/Cache/Video
            File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + File.separator + "AudioLive" + File.separator + "Cache" +
                    File.separator + "Video" + File.separator);

            if (!path.exists()) {
                path.mkdirs();
            }
            // getAbsolutePath drops the trailing separator, so the external result ends without
            // one while the internal fallback below ends with one; callers joining file names must
            // allow for both.
            rootDir = path.getAbsolutePath();
        }
        // Reached when external storage is not mounted; the internal root from PathUtils gets the
        // same Cache/Video tail.
        if (rootDir == null) {
            rootDir = PathUtils.getInstance().getInternalRootPath(LibApplication.getInstance().getContext()) +
                    File.separator + "Cache" + File.separator + "Video" + File.separator;
            File path = new File(rootDir);

            // mkdirs results are not checked, so the path is returned even if creation failed.
            if (!path.exists()) {
                path.mkdirs();
            }
        }
        return rootDir;
    }

    /**
     * 缓存目录
     *
     * @return
     */
    public String getImageCachePath() {
        String rootDir = null;
        // 判断SDCard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SDCard/AudioLive/Cache/Image
            File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + File.separator + "AudioLive" + File.separator + "Cache" +
                    File.separator + "Image" + File.separator);

            if (!path.exists()) {
                path.mkdirs();
            }
            rootDir = path.getAbsolutePath();
        }
        if (rootDir == null) {
            rootDir = PathUtils.getInstance().getInternalRootPath(LibApplication.getInstance().getContext()) +
                    File.separator + "Cache" + File.separator + "Image" + File.separator;
            File path = new File(rootDir);

            if (!path.exists()) {
                path.mkdirs();
            }
        }
        return rootDir;
    }

    /**
     * Same directory as getImageCachePath.
     */
    public String getImageDir() {
        return getImageCachePath();
    }

    /**
     * 临时Image目录
     *
     * @return
     */
    public String getTempImagePath() {
        // The TempImage folder is kept under Cache, beside the video and image caches.
        String rootDir = null;
        // 判断SDCard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SDCard/AudioLive/Cache/TempImage
            File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + File.separator + "AudioLive" + File.separator + "Cache" +
                    File.separator + "TempImage" + File.separator);

            if (!path.exists()) {
                path.mkdirs();
            }
            rootDir = path.getAbsolutePath();
        }
        if (rootDir == null) {
            rootDir = PathUtils.getInstance().getInternalRootPath(LibApplication.getInstance().getContext()) +
                    File.separator + "Cache" + File.separator + "TempImage" + File.separator;
            File path = new File(rootDir);

            if (!path.exists()) {
                path.mkdirs();
            }
        }
        return rootDir;
    }

    /**
     * 下载目录
     *
     * @return
     */
    public String getDownloadPath() {
        // Download sits directly under the root, not under Cache, with the same
        // external-then-internal choice.
        String rootDir = null;
        // 判断SDCard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SDCard/AudioLive/Download
            File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + File.separator + "AudioLive" + File.separator + "Download" +
                    File.separator);

            if (!path.exists()) {
                path.mkdirs();
            }
            rootDir = path.getAbsolutePath();
        }
        if (rootDir == null) {
            rootDir = PathUtils.getInstance().getInternalRootPath(LibApplication.getInstance().getContext()) +
                    File.separator + "Download" + File.separator;

            File path = new File(rootDir);

            if (!path.exists()) {
                path.mkdirs();
            }
        }
        return rootDir;
    }

    /**
     * 录音保存位置
     *
     * @return
     */
    public String getRecordPath() {
        // Recordings use the Record folder, chosen the same way as the other paths.
        String rootDir = null;
        // 判断SDCard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SDCard/AudioLive/Record
            File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + File.separator + "AudioLive" + File.separator + "Record" +
                    File.separator);

            if (!path.exists()) {
                path.mkdirs();
            }
            rootDir = path.getAbsolutePath();
        }
        if (rootDir == null) {
            rootDir = PathUtils.getInstance().getInternalRootPath(LibApplication.getInstance().getContext()) +
                    File.separator + "Record" + File.separator;
            File path = new File(rootDir);

            if (!path.exists()) {
                path.mkdirs();
            }
        }
        return rootDir;
    }


    /**
     * 日志目录
     *
     * @return
     */
    public String getLogPath() {
        // The log folder follows the same pattern; createDirectories does not pre-create it.
        String rootDir = null;
        // 判断SDCard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SDCard/AudioLive/Logs
            File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + File.separator + "AudioLive" + File.separator + "Logs" +
                    File.separator);

            if (!path.exists()) {
                path.mkdirs();
            }
            rootDir = path.getAbsolutePath();
        }
        if (rootDir == null) {
            rootDir = PathUtils.getInstance().getInternalRootPath(LibApplication.getInstance().getContext()) +
                    File.separator + "Logs" + File.separator;
            File path = new File(rootDir);

            if (!path.exists()) {
                path.mkdirs();
            }
        }
        return rootDir;
    }

    /**
     * 外部缓存文件夹
     *
     * @return
     */
    public String getExternalCachePath() {
        // PathUtils is queried twice, and its value is returned as given, which may be null.
        return PathUtils.getInstance().getExternalCachePath(LibApplication.getInstance().getContext()) != null ?
                PathUtils.getInstance().getExternalCachePath(LibApplication.getInstance().getContext()) : null;
    }

    /**
     * 创建所有存储目录
     */
    public void createDirectories() {
        // Create directories that do not exist yet
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Runs only with external storage mounted. The path getters already create their
            // folders, so these checks act only if a folder disappears between calls. TempImage
            // and Logs are not pre-created here.
            File sdRootPath = new File(AppConstants.SD_ROOT_DIR);
            if (!sdRootPath.exists()) {
                sdRootPath.mkdirs();
            }
            File videoCacheDir = new File(getVideoCachePath());
            if (!videoCacheDir.exists()) {
                videoCacheDir.mkdirs();
            }
            File imageCacheDir = new File(getImageCachePath());
            if (!imageCacheDir.exists()) {
                imageCacheDir.mkdirs();
            }
            File downloadDir = new File(getDownloadPath());
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            File recordDir = new File(getRecordPath());
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }
        }
    }


    /**
     * Static and shared by every manager instance, so observers survive a collected manager;
     * created lazily by addObserver.
     */
    public static ObservableNotifier observable;

    public void addObserver(Observer observer) {
        if (observable == null) {
            observable = new ObservableNotifier();
        }
        // java.util.Observable ignores an observer that is already registered, so adding one twice
        // keeps a single entry.
        observable.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }

    public void deleteObservers() {
        if (observable != null) {
            observable.deleteObservers();
        }
    }

    /**
     * Does nothing until some observer has been added; ObservableNotifier sets the changed flag so
     * the data reaches the observers.
     */
    public void notifyObservers(Object data) {
        if (observable != null) {
            observable.notifyChanged(data);
        }
    }

    /**
     * Clears all observers and drops both the weak singleton and the observable. The next
     * getInstance builds a new manager, and the next addObserver a fresh, empty observable.
     */
    public void release() {
        deleteObservers();
        if (sInstance != null) {
            sInstance.clear();
            sInstance = null;
        }
        observable = null;
    }
}

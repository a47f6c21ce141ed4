/*
 * Unit-level checks of comlib's file naming, paths, sizes, download records and search history,
 * and of the two player libraries' state machines. Each test uses the Robolectric application as
 * context and calls the libraries' singletons directly. Each test states its rules through
 * assertions with worked values, such as a 1.5 MB file or an eleven-keyword history. The player
 * test drives a track through prepare, start, pause, play and stop by idling the main looper where
 * the state should move on.
 */
package com.android.comlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.comlib.bean.SearchHistroy;
import com.android.comlib.data.history.SearchHistoryManager;
import com.android.comlib.download.apk.DownloadCacheManager;
import com.android.comlib.download.bean.DownloadTask;
import com.android.comlib.download.manager.CacheCleaner;
import com.android.comlib.download.manager.DownloadManager;
import com.android.comlib.file.FileUtils;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.PathUtils;
import com.android.live.player.lib.manager.PlayerManager;
import com.android.live.player.lib.model.VideoPlayerState;
import com.android.video.player.lib.view.VideoPlayerTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules of comlib's files and downloads and of the player libs' state machine. */
@RunWith(RobolectricTestRunner.class)
public class LowerLayerRulesTest {

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void fileNamesAndPaths() throws Exception {
        File dir = new File(context().getCacheDir(), "rules/new");
        // Passing 2 is expected to give an .m4a path, while the overload without it gives .jpg;
        // both land in dir, which is created on the way.
        String audio = FileNameUtils.getInstance().createFilePath(dir.getAbsolutePath(), 2);
        String image = FileNameUtils.getInstance().createFilePath(dir.getAbsolutePath());
        assertTrue("the folder is created", dir.isDirectory());
        assertEquals(dir, new File(audio).getParentFile());
        assertTrue(audio.endsWith(".m4a"));
        assertTrue(image.endsWith(".jpg"));
        // The file name is everything after the last slash of the URL.
        assertEquals("a.apk", FileUtils.getInstance().getFileName("http://host/x/a.apk"));

        PathUtils paths = PathUtils.getInstance();
        assertTrue(paths.getCacheRootPath(context()).endsWith(File.separator));
        assertFalse(paths.getInternalRootPath(context()).endsWith(File.separator));

        String saved = paths.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), image);
        assertEquals(image, saved);
        assertTrue(new File(saved).isFile());

        RandomAccessFile big = new RandomAccessFile(new File(dir, "big.bin"), "rw");
        // 1,572,864 bytes = 1.5 × 1,048,576, so the size reads 1.5 in MB and 1,536 in KB.
        big.setLength(1572864);
        big.close();
        assertEquals(1.5, paths.getSize(new File(dir, "big.bin").getAbsolutePath(), PathUtils.SIZETYPE_MB), 0.001);
        assertEquals(1536.0, paths.getSize(new File(dir, "big.bin").getAbsolutePath(), PathUtils.SIZETYPE_KB), 0.001);

        // cleanDirectory empties the folder but keeps it, while deleteFile removes the parent
        // folder and everything in it.
        paths.cleanDirectory(dir);
        assertTrue("cleaning keeps the folder", dir.isDirectory());
        assertEquals(0, dir.listFiles().length);
        assertTrue(paths.deleteFile(dir.getParentFile()));
        assertFalse(dir.getParentFile().exists());

        // −1 comes out as its unsigned 32-bit value, 2^32 − 1.
        assertEquals("4294967295", FileNameUtils.getInstance().formatUserId(-1));
        // With the flag on, numbers are shown in units of 万 (ten thousand) to one decimal: 12,345
        // gives "1.2万". A whole 20,000 gives "2万", with no ".0".
        assertEquals("1.2万", FileNameUtils.getInstance().formatNumber(12345, true));
        assertEquals("2万", FileNameUtils.getInstance().formatNumber(20000, true));
        assertEquals("12345", FileNameUtils.getInstance().formatNumber(12345, false));
    }

    @Test
    public void downloadTaskStates() {
        String url = "http://host/app/audiolive-2.apk";
        assertNull("nothing stored yet", DownloadManager.getInstance().getDownloadTask(url));

        // Stores current size 50, total 200 and progress 25 for the URL, which getDownloadTask
        // then reads back.
        DownloadCacheManager.getInstance().updateDownloadInfo(url, 50, 200, 25);
        DownloadTask task = DownloadManager.getInstance().getDownloadTask(url);
        assertNotNull("an unfinished download has a record", task);
        assertEquals(50, task.getCurrentSize());
        assertEquals(200, task.getTotalSize());
        assertEquals(25, task.getProgress());
        assertFalse("no task is running", CacheCleaner.getInstance().isDownloading(url));
        assertFalse("no APK is in the folder", CacheCleaner.getInstance().hasValidInstallPackage("2", url));
        // The install path ends in the URL's file name.
        assertTrue(CacheCleaner.getInstance().getInstallPackagePath(url).endsWith("audiolive-2.apk"));

        // Marking the download complete removes its record.
        CacheCleaner.getInstance().setDownloadComplete(url);
        assertNull("a finished download keeps no record", DownloadManager.getInstance().getDownloadTask(url));
    }

    @Test
    public void searchHistoryKeepsTheNewestTenOnce() {
        SearchHistoryManager history = SearchHistoryManager.getInstance();
        history.clearSearchHistory();
        // A keyword of only spaces is refused.
        assertFalse("an empty keyword is not kept", history.addSearchHistory("  "));
        for (int i = 1; i <= 12; i++) {
            assertTrue(history.addSearchHistory("key" + i));
        }
        // Trace: after twelve adds, the newest ten are key12 down to key3. Re-adding key5 moves it
        // to the front without a duplicate, giving key5, key12, key11 … key6, key4, key3.
        history.addSearchHistory("key5");
        List<SearchHistroy> list = history.getSearchHistory();
        assertEquals(SearchHistoryManager.MAX_COUNT, list.size());
        assertEquals("a repeated keyword moves to the front", "key5", list.get(0).getSearch_key());
        assertEquals("key12", list.get(1).getSearch_key());
        assertEquals("the oldest fall off", "key3", list.get(list.size() - 1).getSearch_key());
        assertTrue(history.clearSearchHistory());
        assertTrue(history.getSearchHistory().isEmpty());
    }

    @Test
    public void playerStateChanges() {
        VideoPlayerTrack track = new VideoPlayerTrack(context());
        // A null controller is expected to be replaced by a default one.
        track.setVideoController(null, true);
        assertNotNull(track.getVideoController());

        track.prepare("http://host/cover.jpg", true);
        assertEquals("a picture is refused", VideoPlayerState.MUSIC_PLAYER_STOP, track.getVideoPlayerState());

        track.prepare("/sdcard/login_video.mp4", true);
        assertEquals(VideoPlayerState.MUSIC_PLAYER_PREPARE, track.getVideoPlayerState());
        // Idling the main looper lets preparation finish, and the track starts playing by itself.
        ShadowLooper.idleMainLooper();
        assertEquals("prepared means started", VideoPlayerState.MUSIC_PLAYER_START, track.getVideoPlayerState());
        // A second track prepares separately and does not take over the first one's state.
        VideoPlayerTrack other = new VideoPlayerTrack(context());
        other.prepare("/sdcard/login_video.mp4", true);
        assertEquals("another view prepares on its own", VideoPlayerState.MUSIC_PLAYER_PREPARE, other.getVideoPlayerState());
        other.onDestroy();
        // Toggling alternates between PAUSE and PLAY, and onReset returns the track to STOP.
        track.togglePlayPause();
        assertEquals(VideoPlayerState.MUSIC_PLAYER_PAUSE, track.getVideoPlayerState());
        track.togglePlayPause();
        assertEquals(VideoPlayerState.MUSIC_PLAYER_PLAY, track.getVideoPlayerState());
        track.onReset();
        assertEquals(VideoPlayerState.MUSIC_PLAYER_STOP, track.getVideoPlayerState());
        track.onDestroy();

        com.android.live.player.lib.view.VideoPlayerTrack live = new com.android.live.player.lib.view.VideoPlayerTrack(context());
        // In the live player library, starting playback registers the view as PlayerManager's
        // shared player, so the manager's toggle and reset act on this view's state.
        live.startPlayVideo("/sdcard/login_video.mp4", true);
        assertSame("the track that plays is the shared one", live, PlayerManager.getInstance().getPlayer());
        ShadowLooper.idleMainLooper();
        PlayerManager.getInstance().togglePlay();
        assertEquals(VideoPlayerState.MUSIC_PLAYER_PAUSE, live.getVideoPlayerState());
        PlayerManager.getInstance().reset();
        assertEquals(VideoPlayerState.MUSIC_PLAYER_STOP, live.getVideoPlayerState());
        PlayerManager.getInstance().onDestroy();
        live.onDestroy();
    }
}

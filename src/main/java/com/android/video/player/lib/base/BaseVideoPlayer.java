/*
 * Wraps a KSYTextureView in a FrameLayout that plays a data source string and reports progress to
 * an optional controller view and listener. prepare checks the source, the network and mobile-data
 * permission, then resets the texture view, registers this view again as every callback and starts
 * asynchronous preparation. The player callbacks then move playerState through prepare, start,
 * buffer, play, pause, completion or error. Each state change goes through notifyStateChanged,
 * which posts controller and listener updates to this view's queue. While playing, a Timer task
 * polls the position every 100 ms, and a GestureDetector reports taps, long presses and horizontal
 * swipes to a ViewTouchListener.
 */
package com.android.video.player.lib.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.video.player.lib.listener.ViewTouchListener;
import com.android.video.player.lib.listener.VideoPlayerListener;
import com.android.video.player.lib.manager.CacheManager;
import com.android.video.player.lib.manager.MobileDataConfig;
import com.android.video.player.lib.manager.ThreadPool;
import com.android.video.player.lib.utils.Logger;
import com.android.video.player.lib.utils.NetworkChecker;
import com.android.video.player.lib.controller.PlayerVideoController;
import com.android.live.player.lib.model.VideoPlayerState;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.video.player.libs.R;
import com.android.comlib.utils.LogUtil;
import com.video.player.libs.utils.NetworkStatus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts the inflated layout: a KSYTextureView for playback, a cover image and a container for the
 * controller. The view registers itself as every player callback, and keeps its own playback
 * state.
 */
public abstract class BaseVideoPlayer<V extends BaseVideoController> extends FrameLayout
    implements View.OnTouchListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {

  private static final String TAG = "BaseVideoPlayer";
  /**
   * Looked up in the inflated layout; every setter below and resetPlayer skip it when the layout
   * has no view with that id.
   */
  private KSYTextureView textureView;// 播放器组件
  /**
   * Looping, screenMode, mAngle and muteMode are kept so resetPlayer can apply them to the texture
   * view again after each reset; the setters also apply them at once.
   */
  private boolean looping;// 循环
  private int screenMode = 2;// 画面缩放模式
  private int mAngle;// 角度
  private boolean muteMode = false;// 镜像
  private String mDataSource;// 数据源
  public ImageView videoCover;// 封面
  /**
   * Placed in the libs_view_controller container by setController; while it is null,
   * notifyStateChanged posts nothing, so neither the controller nor most listener callbacks are
   * reached.
   */
  private V controller;// 控制器
  private VideoPlayerListener playerListener;// 播放器事件
  /**
   * mTimer and progressTask are created together by startTimer and cleared together by stopTimer,
   * so a non-null progressTask means polling is running.
   */
  private Timer mTimer;// 监听定时器
  private BaseVideoPlayer<V>.ProgressTask progressTask;
  /**
   * Count of ProgressTask runs since the last stopTimer; it picks which progress path each run
   * takes.
   */
  private long ticks;// 滴答
  /**
   * Each player view keeps its own state. isPlaying, isActive and togglePlayPause decide from this
   * value, not from the texture view itself.
   */
  private VideoPlayerState playerState = VideoPlayerState.MUSIC_PLAYER_STOP;// 当前状态
  /**
   * Static, so one CacheManager is created by the first prepare and shared by every player
   * instance; onDestroy of any instance releases it.
   */
  private static CacheManager cacheManager;// 缓存管理器

  /**
   * Called from the constructor before a subclass's own fields are initialized, so the returned id
   * must not depend on instance state.
   */
  protected abstract int getLayoutID();// 获取布局ID

  public BaseVideoPlayer(@NonNull Context context) {
    this(context, null);
  }

  public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The layout is inflated straight into this FrameLayout, so the texture view, cover and
    // controller container below are its children.
    View.inflate(context, getLayoutID(), this);
    textureView = (KSYTextureView) findViewById(R.id.libs_view_textureview);
    videoCover = (ImageView) findViewById(R.id.libs_view_video_cover);
    if (null != attrs) {
      TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BaseVideoPlayer);
      if (videoCover != null) {
        // A background drawable attribute wins over the background color; with neither, the cover
        // is painted black.
        Drawable drawable = arr.getDrawable(R.styleable.FullBaseVideoPlayer_videoPlayerBackgroundDrawable);
        if (drawable != null) {
          videoCover.setBackground(drawable);
        } else {
          videoCover.setBackgroundColor(
              arr.getColor(R.styleable.FullBaseVideoPlayer_videoPlayerBackgroundColor, Color.parseColor("#000000")));
        }
      }

      boolean createDefaultController = arr.getBoolean(
        R.styleable.FullBaseVideoPlayer_videoPlayerCreateDefaultController, false);
      // The default controller is installed here, before any playback and before the gesture
      // detector below exists.
      if (createDefaultController) {
        setController(null, true);
      }
      arr.recycle();
    }
    // Touches reach the detector through onTouch; long-press is enabled and the view made
    // long-clickable so onLongPress can fire.
    gestureDetector = new GestureDetector(context, new GestureHandler());
    this.setOnTouchListener(this);
    gestureDetector.setIsLongpressEnabled(true);
    this.setFocusable(true);
    this.setLongClickable(true);
  }

  private ViewTouchListener viewTouchListener;

  public void setViewTouchListener(ViewTouchListener viewTouchListener) {
    this.viewTouchListener = viewTouchListener;
  }

  private final GestureDetector gestureDetector;

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Every event goes to the gesture detector first; the return value comes from the view's own
    // onTouchEvent, not from the detector.
    if (gestureDetector != null) {
      gestureDetector.onTouchEvent(event);
    }
    return super.onTouchEvent(event);
  }

  private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    @Override
    public void onLongPress(MotionEvent e) {
      super.onLongPress(e);
      LogUtil.d(TAG, "onLongPress-->");
      if (null != viewTouchListener) {
        viewTouchListener.onLongPress(BaseVideoPlayer.this);
      }
    }

    @Override
    public boolean onDown(MotionEvent e) {
      // Passing zero resets scrollState to 0 at the start of each gesture while still forwarding
      // the down event to the listener.
      handleScroll(e, 0, 0);
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      handleScroll(e2, distanceX, distanceY);
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Velocities are passed in the distance slots, so here only the sign of velocityX decides
      // the swipe direction.
      handleScroll(e2, velocityX, velocityY);
      return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      LogUtil.d(TAG, "onDoubleTap");
      if (null != viewTouchListener) {
        viewTouchListener.onDoubleClick(BaseVideoPlayer.this);
      }
      return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      LogUtil.d(TAG, "onSingleTapConfirmed");
      if (null != viewTouchListener) {
        viewTouchListener.onSingleClick(BaseVideoPlayer.this);
      }
      return super.onSingleTapConfirmed(e);
    }
  }

  // 0：无滑动，1：X 方向正值，2：X 方向负值
  private int scrollState = 0;

  /**
   * Every call forwards the raw event first; a swipe callback fires only when the horizontal value
   * is non-zero and the event is an up or cancel. For example, a fling whose end event is
   * ACTION_UP with velocityX -600 sets scrollState to 2 and calls onLeftSwipe, while an onScroll
   * with ACTION_MOVE only updates scrollState.
   */
  private void handleScroll(MotionEvent e2, float distanceX, float distanceY) {
    if (null != viewTouchListener) {
      viewTouchListener.onTouch(e2);
    }
    if (distanceX > 0) {
      scrollState = 1;
    } else if (distanceX < 0) {
      scrollState = 2;
    } else {
      scrollState = 0;
    }

    Logger.d(TAG, "moveToXY-->event:" + e2.getAction() + ",SCROLL_STATE:" + scrollState);
    if (0 != scrollState) {
      if (null != viewTouchListener) {
        if (e2.getAction() == MotionEvent.ACTION_UP || e2.getAction() == MotionEvent.ACTION_CANCEL) {
          if (1 == scrollState) {
            viewTouchListener.onRightSwipe();
          } else if (2 == scrollState) {
            viewTouchListener.onLeftSwipe();
          }
        }
      }
    }
  }

  public ImageView getVideoCover() {
    return videoCover;
  }

  /**
   * 设置播放控制器
   * @param customVideoController 自定义控制器
   */
  public void setController(V customVideoController, boolean createDefaultVideoController) {
    // When the layout has no controller container, the call changes nothing, not even the current
    // controller.
    FrameLayout rootView =  (FrameLayout) findViewById(R.id.libs_view_controller);
    if (null != rootView) {
      // The old controller is detached and destroyed before the new one is chosen, so passing the
      // current instance again still calls its onDestroy before it is added back.
      removeFromParent(controller);
      if (rootView.getChildCount() > 0) rootView.removeAllViews();
      // 销毁默认的播放控制器
      if (null != controller) {
        controller.onDestroy();
        controller = null;
      }

      // A custom controller takes precedence; with null and createDefaultVideoController false,
      // the player is left without a controller.
      if (null != customVideoController) {
        controller = customVideoController;
      } else if (createDefaultVideoController) {
        controller = (V) new PlayerVideoController(getContext());
      }

      if (controller != null) {
        // The controller's toggle and retry actions are routed back to togglePlayPause and retry
        // on this player.
        controller.setOnStartListener(new BaseVideoController.StartListener() {
          @Override
          public void onToggle() {
            togglePlayPause();
          }

          @Override
          public void onRetry() {
            retry();
          }
        });
        rootView.addView(controller, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      }
    }
  }

  public V getVideoController() {
    return controller;
  }

  /**
   * 从父类容器中移除
   * @param view 控件
   */
  private void removeFromParent(ViewGroup view) {
    if (view != null && view.getParent() != null) {
      ViewGroup parent = (ViewGroup) view.getParent();
      parent.removeView(view);
    }
  }

  /**
   * 循环播放
   * @param looping 是否循环
   */
  public void setLoop(boolean looping) {
    // Stored even when the texture view is missing; resetPlayer applies the stored value again on
    // every prepare.
    this.looping = looping;
    if (textureView != null) {
      textureView.setLooping(looping);
    }
  }

  /**
   * 设置屏幕模式
   * @param mode 模式
   */
  public void setScreenMode(int mode) {
    // The mode value goes to setVideoScalingMode unchanged, here and in resetPlayer.
    this.screenMode = mode;
    if (textureView != null) {
      textureView.setVideoScalingMode(mode);
    }
  }

  /**
   * 设置播放角度
   * @param degree 播放角度
   */
  public void setOrientationAngle(int degree) {
    this.mAngle = degree;
    if (textureView != null) {
      textureView.setRotateDegree(mAngle);
    }
  }

  /**
   * 设置镜像
   * @param muteMode 是否镜像
   */
  public void setMuteMode(boolean muteMode) {
    // The flag is applied through setMirror, here and in resetPlayer.
    this.muteMode = muteMode;
    if (textureView != null) {
      textureView.setMirror(muteMode);
    }
  }

  /**
   * 设置播放回调
   * @param videoPlayerListener 回调
   */
  public void setVideoPlayerListener(VideoPlayerListener videoPlayerListener) {
    this.playerListener = videoPlayerListener;
  }

  public void setDataSource(String dataSource) {
    // Only stores the source; playback starts through play, retry or togglePlayPause.
    this.mDataSource = dataSource;
  }

  public void showLoading() {
    if (controller != null) {
      controller.showLoading();
    }
  }

  /**
   * Uses the last source and runs the full network checks again, since play passes repeated as
   * false.
   */
  public void retry() {
    play(mDataSource);
  }

  public void play(String dataSource) {
    prepare(dataSource, false);
  }

  /**
   * Checks run in order: empty source, image suffix, already playing, then the network unless
   * repeated is true. For example, "clip.png" ends in STOP with a message, and a call in PREPARE
   * or BUFFER returns with no change, whereas from PAUSE the source is prepared again from the
   * start.
   */
  public void prepare(String dataSource, boolean repeated) {
    this.mDataSource = dataSource;
    if (TextUtils.isEmpty(mDataSource)) {
      showEmptyState();
      return;
    }
    // 检查地址
    if (mDataSource.endsWith(".jpg") || mDataSource.endsWith(".png")) {
      playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
      notifyStateChanged(playerState, "文件不合法");
      return;
    }
    // 如果在播放则不处理
    if (isPlaying()) {
      return;
    }
    // 跳过网络检查直接播放
    if (repeated) {
      if (null == cacheManager) {
        cacheManager = new CacheManager(getContext());
      }
      // The shared cache is cleared and the player reset before setDataSource; resetPlayer also
      // registers the listeners and settings again.
      cacheManager.clear(null);
      this.mDataSource = dataSource;
      resetPlayer();
      playerState = VideoPlayerState.MUSIC_PLAYER_PREPARE;
      try {
        textureView.setDataSource(this.mDataSource);
        textureView.prepareAsync();
      } catch (Exception e) {
        e.printStackTrace();
        playerState = VideoPlayerState.MUSIC_PLAYER_ERROR;
        notifyStateChanged(playerState, "播放失败");
      }
    } else {
      // 检查网络状态
      boolean availability = NetworkChecker.getInstance().isNetworkAvailable(getContext());
      if (!availability) {
        playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
        notifyStateChanged(playerState, "网络未连接");
        return;
      }
      // 显示提示网络提示
      boolean trueConnected = NetworkStatus.getInstance().isWifiConnected(getContext());
      if (!trueConnected) {
        // 检查是否允许播放
        boolean prepare = MobileDataConfig.getInstance().isMobileDataAllowed();
        if (!prepare) {
          playerState = VideoPlayerState.MUSIC_PLAYER_MOBILE;
          notifyStateChanged(playerState, "正在使用移动网络");
          return;
        }
      }

      if (null == cacheManager) {
        cacheManager = new CacheManager(getContext());
      }
      cacheManager.clear(null);
      this.mDataSource = dataSource;
      resetPlayer();
      playerState = VideoPlayerState.MUSIC_PLAYER_PREPARE;
      notifyStateChanged(playerState, "准备播放中");
      try {
        textureView.setDataSource(this.mDataSource);
        textureView.prepareAsync();
      } catch (Exception e) {
        e.printStackTrace();
        playerState = VideoPlayerState.MUSIC_PLAYER_ERROR;
        notifyStateChanged(playerState, "播放失败");
      }
    }
  }

  /**
   * 重置播放器
   */
  private void resetPlayer() {
    if (textureView != null) {
      try {
        // The player is stopped only if it is currently playing, and is always reset.
        if (textureView.isPlaying()) {
          textureView.stop();
        }
        textureView.reset();
      } catch (RuntimeException e) {
        e.printStackTrace();
      } finally {
        textureView.setOnBufferingUpdateListener(this);
        textureView.setOnCompletionListener(this);
        textureView.setOnPreparedListener(this);
        textureView.setOnInfoListener(this);
        textureView.setOnVideoSizeChangedListener(this);
        textureView.setOnErrorListener(this);
        textureView.setOnSeekCompleteListener(this);
        textureView.setLooping(this.looping);
        textureView.setVideoScalingMode(this.screenMode);
        textureView.setRotateDegree(this.mAngle);
        textureView.setMirror(this.muteMode);
        // These two limits are fixed here and no setter in this class changes them.
        textureView.setBufferTimeMax(2.0f);
        textureView.setTimeout(5, 30);
      }
    }
  }

  /**
   * Decided from playerState alone once the texture view exists; PAUSE, STOP, COMPLETION, ERROR
   * and MOBILE give false.
   */
  public boolean isPlaying() {
    boolean ret = false;
    try {
      if (textureView != null) {
        if (playerState.equals(VideoPlayerState.MUSIC_PLAYER_PREPARE)
          || playerState.equals(VideoPlayerState.MUSIC_PLAYER_START)
          || playerState.equals(VideoPlayerState.MUSIC_PLAYER_PLAY)
          || playerState.equals(VideoPlayerState.MUSIC_PLAYER_BUFFER)) {
          ret = true;
        }
      }
    } catch (RuntimeException e) {
    }
    return ret;
  }

  /**
   * Same as isPlaying but also true in PAUSE, which is what lets onResume and onPause act on a
   * paused player.
   */
  public boolean isActive() {
    boolean isActive = (textureView != null && (playerState.equals(VideoPlayerState.MUSIC_PLAYER_PREPARE)
        || playerState.equals(VideoPlayerState.MUSIC_PLAYER_BUFFER)
        || playerState.equals(VideoPlayerState.MUSIC_PLAYER_START)
        || playerState.equals(VideoPlayerState.MUSIC_PLAYER_PAUSE)
        || playerState.equals(VideoPlayerState.MUSIC_PLAYER_PLAY)));
    return isActive;
  }

  /**
   * Maps each state to one action: STOP, COMPLETION, ERROR and MOBILE play the stored source
   * again; PREPARE, START, PLAY and BUFFER pause; PAUSE clears the cache and resumes. For example,
   * a tap in MOBILE calls play, which runs the network checks again and returns to MOBILE if
   * mobile data is still not allowed.
   */
  public void togglePlayPause() {
    if (textureView != null) {
      if (TextUtils.isEmpty(mDataSource)) {
        showEmptyState();
        return;
      }
      switch (getVideoPlayerState()) {
        case MUSIC_PLAYER_STOP:
        case MUSIC_PLAYER_COMPLETION:
          play(mDataSource);
          break;
        case MUSIC_PLAYER_ERROR:
        case MUSIC_PLAYER_MOBILE:
          play(mDataSource);
          break;
        case MUSIC_PLAYER_PREPARE:
          onPause();
          break;
        case MUSIC_PLAYER_START:
          onPause();
          break;
        case MUSIC_PLAYER_PLAY:
          onPause();
          break;
        case MUSIC_PLAYER_PAUSE:
          if (cacheManager != null) {
            cacheManager.clear(null);
          }
          onResume();
          break;
        case MUSIC_PLAYER_BUFFER:
          onPause();
          break;
        default:
          break;
      }
    } else {
      // Only a notification: playerState is left unchanged, and the message appears as a toast
      // because the state is ERROR.
      notifyStateChanged(VideoPlayerState.MUSIC_PLAYER_ERROR, "上下文环境为空");
    }
  }

  public VideoPlayerState getVideoPlayerState() {
    return playerState;
  }

  /**
   * The state and the STOP notification change synchronously. stop() runs on a ThreadPool thread,
   * and reset() is posted back to this view's handler only while the view has a handler.
   */
  public void onStop() {
    if (textureView != null) {
      // playerState changes before the background stop, so isPlaying and isActive report false
      // straight away.
      playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
      notifyStateChanged(playerState, "停止播放");
      // 关闭进度监听
      stopTimer();
      // 停止任务
      ThreadPool.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          try {
            if (textureView != null) {
              textureView.stop();
            }
          } catch (RuntimeException e) {
            e.printStackTrace();
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            if (getHandler() != null) {
              getHandler().post(new Runnable() {
                @Override
                public void run() {
                  try {
                    if (textureView != null) {
                      textureView.reset();
                    }
                  } catch (RuntimeException e) {
                    e.printStackTrace();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              });
            }
          }
        }
      });
    }
  }

  /**
   * Acts only with a source and an active state; from PAUSE it restarts the texture view and the
   * timer and reports PLAY. In STOP or COMPLETION it does nothing, as togglePlayPause uses play
   * for those.
   */
  public void onResume() {
    if (!TextUtils.isEmpty(mDataSource) && isActive()) {
      startTimer();
      if (textureView != null) {
        textureView.start();
      }
      playerState = VideoPlayerState.MUSIC_PLAYER_PLAY;
      notifyStateChanged(playerState, "恢复播放");
    }
  }

  /**
   * The timer is stopped before pausing so no progress is polled while paused, and ticks restarts
   * at 0.
   */
  public void onPause() {
    if (!TextUtils.isEmpty(mDataSource) && isActive()) {
      // 暂停计时器
      stopTimer();
      if (textureView != null) {
        textureView.pause();
      }
      playerState = VideoPlayerState.MUSIC_PLAYER_PAUSE;
      notifyStateChanged(playerState, "暂停播放");
    }
  }

  /**
   * Unlike onStop, stop and reset run synchronously on the calling thread, and the STOP
   * notification follows them.
   */
  public void onReset() {
    if (textureView != null) {
      try {
        if (textureView.isPlaying()) {
          textureView.stop();
        }
        textureView.reset();
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }
    playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
    notifyStateChanged(playerState, "释放播放器");
  }

  @Override
  public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
    if (controller != null) {
      controller.post(new Runnable() {
        @Override
        public void run() {
          if (controller != null) {
            controller.setBufferPercent(percent);
          }
        }
      });
    }
    if (playerListener != null) {
      playerListener.onBufferProgress(percent);
    }
  }

  @Override
  public void onCompletion(IMediaPlayer mp) {
    // The looping flag is only logged here; repeating is left to setLooping on the texture view.
    Logger.d(TAG, "点播播放结束：" + this.looping);
    stopTimer();
    playerState = VideoPlayerState.MUSIC_PLAYER_COMPLETION;
    notifyStateChanged(playerState, null);
  }

  @Override
  public void onPrepared(IMediaPlayer mp) {
    Logger.d(TAG, "onPrepared-->准备完成");
    if (textureView != null) {
      mp.start();
      playerState = VideoPlayerState.MUSIC_PLAYER_START;
      notifyStateChanged(playerState, null);
      startTimer();
    }
  }

  @Override
  public boolean onInfo(IMediaPlayer mp, int what, int extra) {
    Logger.d(TAG, "onInfo-->what:" + what + ",extra:" + extra);
    // The code maps what 701 to BUFFER and 702 to PLAY; any other value is only logged.
    if (what == 701) {
      Logger.d(TAG, "点播缓冲开始");
      playerState = VideoPlayerState.MUSIC_PLAYER_BUFFER;
      notifyStateChanged(playerState, null);
    } else if (what == 702) {
      Logger.d(TAG, "点播缓冲结束");
      playerState = VideoPlayerState.MUSIC_PLAYER_PLAY;
      notifyStateChanged(playerState, null);
    }
    return false;
  }

  @Override
  public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

  }

  @Override
  public boolean onError(IMediaPlayer mp, int what, int extra) {
    Logger.d(TAG, "点播播放播放失败");
    stopTimer();
    playerState = VideoPlayerState.MUSIC_PLAYER_ERROR;
    notifyStateChanged(playerState, null);
    return false;
  }

  @Override
  public void onSeekComplete(IMediaPlayer mp) {
    Logger.d(TAG, "onSeekComplete");
    // The timer restarts and the state becomes PLAY after a seek, unless playback is paused.
    if (!VideoPlayerState.MUSIC_PLAYER_PAUSE.equals(playerState)) {
      startTimer();
      playerState = VideoPlayerState.MUSIC_PLAYER_PLAY;
      notifyStateChanged(playerState, null);
    }
  }

  /**
   * 通知控制器状态改变
   */
  public void notifyStateChanged(final VideoPlayerState state, final String message) {
    Logger.d(TAG, "onVideoPlayerState-->playerState:" + state);
    if (state.equals(VideoPlayerState.MUSIC_PLAYER_ERROR) && !TextUtils.isEmpty(message)) {
      Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    if (controller != null) {
      post(new Runnable() {
        @Override
        public void run() {
          // The switch runs later, so each case checks controller again in case setController or
          // onDestroy cleared it meanwhile.
          switch (state) {
            case MUSIC_PLAYER_STOP:
              if (controller != null) {
                controller.reset();
              }
              break;
            case MUSIC_PLAYER_COMPLETION:
              if (controller != null) {
                controller.reset();
              }
              if (playerListener != null) {
                playerListener.onCompletion();
              }
              break;
            case MUSIC_PLAYER_PREPARE:
              if (controller != null) {
                controller.showPrepare();
              }
              break;
            case MUSIC_PLAYER_BUFFER:
              if (controller != null) {
                controller.showLoading();
              }
              break;
            case MUSIC_PLAYER_START:
              if (controller != null) {
                controller.play();
              }
              if (playerListener != null) {
                playerListener.onStart();
              }
              break;
            case MUSIC_PLAYER_PLAY:
              if (controller != null) {
                controller.showPlaying();
              }
              if (playerListener != null) {
                playerListener.onStart();
              }
              break;
            case MUSIC_PLAYER_PAUSE:
              if (controller != null) {
                controller.pause();
              }
              break;
            case MUSIC_PLAYER_MOBILE:
              if (controller != null) {
                controller.showMobileWarning();
              }
              break;
            case MUSIC_PLAYER_ERROR:
              if (controller != null) {
                controller.error(0, message);
              }
              if (playerListener != null) {
                playerListener.onError(1000);
              }
              break;
            default:
              break;
          }
        }
      });
    }
  }

  /**
   * 刷新进度
   * @param position 播放时间
   * @param duration 视频时长
   * @param percent 缓存
   */
  private void updateProgress(final long position, final long duration, final int percent) {
    // Called on every tenth timer run; the controller refreshes itself and the listener gets
    // position, duration and buffer percentage on the controller's queue. With no controller set,
    // nothing is sent, not even to the listener.
    try {
      if (controller != null) {
        controller.post(new Runnable() {
          @Override
          public void run() {
            if (controller != null) {
              controller.refreshProgress();
            }
            if (playerListener != null) {
              playerListener.onProgress(position, duration);
              playerListener.onBufferProgress(percent);
            }
          }
        });
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  /**
   * 通知进度
   * @param duration 视频时长
   * @param position 播放时间
   * @param percent 缓存
   */
  public void notifyProgress(final long duration, final long position, int percent) {
    // From ProgressTask this runs on the Timer thread for nine of every ten runs and calls
    // setProgress on the controller directly.
    if (controller != null) {
      controller.setProgress(duration, position, percent);
    }
  }

  /**
   * 通知状态
   */
  public void showEmptyState() {
    // Used for an empty source; it changes no state and reaches the listener even when no
    // controller is set.
    if (controller != null) {
      controller.showEmpty();
    }

    if (playerListener != null) {
      playerListener.onEmpty();
    }
  }

  public void seekTo(long position) {
    try {
      if (textureView != null) {
        // The result arrives through onSeekComplete, which restarts the timer and reports PLAY
        // unless paused.
        textureView.seekTo(position);
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  public void seekTo(long position, boolean b) {
    try {
      if (textureView != null) {
        // The flag goes unchanged to the texture view's two-argument seekTo.
        textureView.seekTo(position, b);
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  public long getDurtion() {
    // Stays 0 when there is no texture view or getDuration throws.
    long durtion = 0;
    if (textureView != null) {
      try {
        durtion = textureView.getDuration();
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }
    return durtion;
  }

  private void startTimer() {
    // The null check keeps a second call from starting a second timer; the task runs at once and
    // then every 100 ms.
    if (progressTask == null) {
      mTimer = new Timer();
      progressTask = new ProgressTask();
      mTimer.schedule(progressTask, 0, 100);
    }
  }

  private void stopTimer() {
    if (progressTask != null) {
      progressTask.cancel();
      progressTask = null;
    }
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
    // Resetting ticks makes the next timer count from 1 again, so its first updateProgress comes
    // on the tenth run, about one second after the start.
    ticks = 0;
  }

  /**
   * 进度计时器
   */
  private class ProgressTask extends TimerTask {

    @Override
    public void run() {
      // ticks grows before the playing check, so runs while the view is not playing still advance
      // it. With ticks 1 to 9 notifyProgress feeds the controller directly; at 10, 20 and so on
      // updateProgress also informs the listener.
      ticks++;
      try {
        if (textureView != null && textureView.isPlaying()) {
          // 每 10 次（约 1 秒）通知一次回调
          if (ticks % 10 == 0) {
            // 更新进度
            updateProgress(textureView.getCurrentPosition(), textureView.getDuration(),
                textureView.getBufferPercentage());
          } else {
            notifyProgress(textureView.getDuration(), textureView.getCurrentPosition(),
                textureView.getBufferPercentage());
          }
        }
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The controller is destroyed and cleared before the STOP notification, so that notification
   * posts nothing; the shared CacheManager is released and the texture view stopped, reset and
   * released. Clearing mDataSource makes a later togglePlayPause show the empty state.
   */
  public void onDestroy() {
    mDataSource = null;
    if (controller != null) {
      controller.onDestroy();
      controller = null;
    }
    if (cacheManager != null) {
      cacheManager.release();
    }
    playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
    notifyStateChanged(playerState, "停止播放");
    stopTimer();
    if (textureView != null) {
      try {
        if (textureView.isPlaying()) {
          textureView.stop();
        }
        textureView.reset();
        textureView.release();
      } catch (RuntimeException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}

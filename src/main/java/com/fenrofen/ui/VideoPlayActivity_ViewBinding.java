/*
 * Looks up the video player screen's views under a given root view, stores them in the activity's
 * fields, and wires seven of them to click handlers on the activity. unbind later reverses both
 * steps. The one-argument constructor searches the window's decor view, so it must run after the
 * activity's content view is set. Each clicked view is also kept in a private field here, so
 * unbind can detach its listener. Binding happens once in a constructor, and unbind may run only
 * once after it.
 */
package com.fenrofen.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrofen.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; that null value is how a second unbind call is detected.
   */
  private VideoPlayActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners after the activity's own fields
   * are nulled.
   */
  private View tvVideoWatchRecordView;
  private View playBtnView;
  private View fullScreenBtnView;
  private View muteOnBtnView;
  private View flVideoView;
  private View ivBackView;
  private View ivExitView;


  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Searching from the decor view covers the whole window, including the content layout the
    // activity set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from the
    // layout or the view is not of the given class. A layout change that drops or retypes one of
    // these ids therefore fails at binding time rather than later.
    target.positionTxt = Utils.findRequiredViewAsType(source, R.id.currentPosition, "field 'positionTxt'", TextView.class);
    target.durationTxt = Utils.findRequiredViewAsType(source, R.id.totalDuration, "field 'durationTxt'", TextView.class);
    target.tv_courser_title = Utils.findRequiredViewAsType(source, R.id.tv_courser_title, "field 'tv_courser_title'", TextView.class);
    target.tv_video_title = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tv_video_title'", TextView.class);
    target.tv_video_duration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tv_video_duration'", TextView.class);
    // The description names both the field and the handler, so a lookup error points at both uses
    // of this view.
    view = Utils.findRequiredView(source, R.id.tv_video_watch_record, "field 'tv_video_watch_record' and method 'onClick'");
    target.tv_video_watch_record = Utils.castView(view, R.id.tv_video_watch_record, "field 'tv_video_watch_record'", TextView.class);
    tvVideoWatchRecordView = view;
    // The debouncing listener ignores further clicks until its reset has been posted on the UI
    // thread, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler is shared with iv_back and iv_exit, so onClick must tell the three views
        // apart by the view it receives.
        target.onClick(p0);
      }
    });
    target.tv_video_play_time_duration = Utils.findRequiredViewAsType(source, R.id.tv_video_play_time_duration, "field 'tv_video_play_time_duration'", TextView.class);
    // Bound as a plain View, with no cast and no listener.
    target.view_top_title = Utils.findRequiredView(source, R.id.view_top_title, "field 'view_top_title'");
    view = Utils.findRequiredView(source, R.id.play, "field 'playBtn' and method 'playOnClick'");
    target.playBtn = Utils.castView(view, R.id.play, "field 'playBtn'", AppCompatImageView.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.full, "field 'fullScreenBtn' and method 'fullScreenOnClick'");
    target.fullScreenBtn = Utils.castView(view, R.id.full, "field 'fullScreenBtn'", AppCompatImageView.class);
    fullScreenBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fullScreenOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mute, "field 'muteOnBtn' and method 'muteOnClick'");
    target.muteOnBtn = Utils.castView(view, R.id.iv_mute, "field 'muteOnBtn'", AppCompatImageView.class);
    muteOnBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.muteOnClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", SeekBar.class);
    // Taps on the video frame go to playWindowOnClick, which is separate from the play button's
    // playOnClick.
    view = Utils.findRequiredView(source, R.id.fl_video, "field 'fl_video' and method 'playWindowOnClick'");
    target.fl_video = Utils.castView(view, R.id.fl_video, "field 'fl_video'", FrameLayout.class);
    flVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playWindowOnClick(p0);
      }
    });
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.ll_action_bar = Utils.findRequiredViewAsType(source, R.id.ll_action_bar, "field 'll_action_bar'", LinearLayout.class);
    target.lv_list_video = Utils.findRequiredViewAsType(source, R.id.lv_list_video, "field 'lv_list_video'", ListView.class);
    target.progress_video = Utils.findRequiredViewAsType(source, R.id.progress_video, "field 'progress_video'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", AppCompatImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_exit, "field 'iv_exit' and method 'onClick'");
    target.iv_exit = Utils.castView(view, R.id.iv_exit, "field 'iv_exit'", AppCompatImageView.class);
    ivExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    // The target is cleared right after this check, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views.
    target.positionTxt = null;
    target.durationTxt = null;
    target.tv_courser_title = null;
    target.tv_video_title = null;
    target.tv_video_duration = null;
    target.tv_video_watch_record = null;
    target.tv_video_play_time_duration = null;
    target.view_top_title = null;
    target.playBtn = null;
    target.fullScreenBtn = null;
    target.muteOnBtn = null;
    target.progressBar = null;
    target.fl_video = null;
    target.mSurfaceView = null;
    target.ll_action_bar = null;
    target.lv_list_video = null;
    target.progress_video = null;
    target.iv_back = null;
    target.iv_exit = null;

    // Removing the listeners breaks each view's link back to the activity through the anonymous
    // listener classes. This uses the saved views because the activity's fields were already
    // nulled above.
    tvVideoWatchRecordView.setOnClickListener(null);
    tvVideoWatchRecordView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    fullScreenBtnView.setOnClickListener(null);
    fullScreenBtnView = null;
    muteOnBtnView.setOnClickListener(null);
    muteOnBtnView = null;
    flVideoView.setOnClickListener(null);
    flVideoView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivExitView.setOnClickListener(null);
    ivExitView = null;
  }
}

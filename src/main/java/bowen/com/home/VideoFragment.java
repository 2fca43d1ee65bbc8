/*
 * Shows one chapter's video inline, with a three-minute trial limit when the purchase flag is
 * false. onCreate reads the title, path, base dir and purchase flag from the arguments that
 * newInstance packs. onCreateView binds the views and calls init, which asks for storage
 * permission; in the permission callback, prepareVideo sets up the player. For an unpurchased
 * video, onPrepared posts a runnable that checks the position every second through mHandler until
 * onDestroyView removes it. The fullscreen button passes the URL, the flag and the current
 * position to VideoFullActivity, which applies the same trial rule.
 */
package bowen.com.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bowen.com.BaseFragment;
import bowen.com.R;
import bowen.com.login.LoginTwoActivity;
import bowen.com.me.OpenVIPActivity;
import bowen.com.util.CallListener;
import bowen.com.util.PermissionUtil;
import bowen.com.util.SharedPreferencesUtils;
import bowen.com.widget.CustomVideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

public class VideoFragment extends BaseFragment {

    private static final String TITLE_VALUE = "TITLE_VALUE";
    @BindView(R.id.tv_course_title)
    TextView tv_course_title;
    @BindView(R.id.vv_content)
    CustomVideoView vv_content;
    @BindView(R.id.btn_fullscreen)
    TextView btn_fullscreen;
    @BindView(R.id.tv_video_tip)
    TextView tv_video_tip;
    @BindView(R.id.tv_video_limit)
    TextView tv_video_limit;
    @BindView(R.id.btn_opnvip)
    TextView btn_opnvip;
    @BindView(R.id.btn_login)
    TextView btn_login;
    @BindView(R.id.bottom_container)
    RelativeLayout bottom_container;
    @BindView(R.id.video_container)
    RelativeLayout video_container;

    Unbinder unbinder;
    private String title;
    private String dataString;
    /**
     * The default of true holds only when there are no arguments: onCreate overwrites the flag
     * with getBoolean, which gives false when "status_key" is absent, as it is with the
     * one-argument newInstance.
     */
    private boolean isBuy = true;//true 已购买 进来直接播放  false 未购买 只能试看3分钟
    private String baseDir;
    private int mSeekPosition;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            }

        }

    };

    /**
     * Trial watchdog that compares the position in milliseconds with 3 * 60 * 1000 = 180000. At
     * 180500 ms it pauses, rewinds to 0 and shows the tip. While the video plays under the limit
     * it hides the tip, so resuming after a rewind clears the message. It reposts itself every
     * 1000 ms with no condition, so it keeps running, even while paused, until its callbacks are
     * removed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            if (vv_content.getCurrentPosition() > 3 * 60 * 1000) {
                vv_content.pause();
                vv_content.seekTo(0);
                tv_video_tip.setVisibility(View.VISIBLE);
            } else if (vv_content.isPlaying()) {
                tv_video_tip.setVisibility(View.GONE);
            }
            mHandler.postDelayed(this, 1000);
        }
    };
    private boolean isFullscreen;
    private FrameLayout main_container;
    private int cachedHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
        // Binding must happen before init, because init reads bottom_container and btn_login.
        unbinder = ButterKnife.bind(this, parentView);
        // The translucent format is applied to the host activity's window, so it affects the whole
        // activity, not only this fragment.
        this.getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        init();
        return parentView;
    }

    @Override
    protected void init() {
        // The callback does not check granted, so prepareVideo runs whether the permission is
        // given or refused.
        PermissionUtil.requestPermission(VideoFragment.this, new CallListener() {
            @Override
            public void call(boolean granted) {
                prepareVideo();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // An unpurchased video shows the bottom bar with the VIP and login prompts.
        if (isBuy) {
            bottom_container.setVisibility(View.GONE);
        } else {
            bottom_container.setVisibility(View.VISIBLE);
        }
        // A non-empty stored token counts as logged in and hides the login button; the VIP button
        // stays visible whenever the bar is.
        String token = String.valueOf(SharedPreferencesUtils.get("token", ""));
        if (!TextUtils.isEmpty(token)) {
            btn_login.setVisibility(View.GONE);

        } else {
            btn_login.setVisibility(View.VISIBLE);
        }
        // The cast is unchecked: the fragment must be hosted by ChapterDetailActivity, or this
        // line throws ClassCastException.
        ChapterDetailActivity activity = (ChapterDetailActivity) getActivity();
        main_container = activity.getMainContainer();
    }

    private void prepareVideo() {
        tv_course_title.setText(title == null ? "" : title);//标题显示
        // A null or empty path means the chapter has no video: the fullscreen button is hidden and
        // a message replaces the title, and no loading dialog is left open.
        if (!TextUtils.isEmpty(dataString)) {
            Log.d("123", "dataString=" + dataString);
            //播放视频
            showProgress(getString(R.string.msg_loading));
            vv_content.setMediaController(new MediaController(getContext()));
            vv_content.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    //画面比例
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    // 第一次卡顿
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // When rendering starts, the view's background is set to color 0
                            // (transparent) so the first frame shows through. Returning true marks
                            // this info as handled; every other code returns false.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                vv_content.setBackgroundColor(0);
                                return true;
                            }
                            return false;
                        }
                    });

                    // Only unpurchased videos start the watchdog. post queues it for the next pass
                    // of the main loop, so it first runs after start() below.
                    if (!isBuy) {
                        mHandler.post(runnable);//开启计时器
                    }
                    closeProgressDialog();
                    vv_content.start();
                }
            });
            vv_content.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            try {
                if (!TextUtils.isEmpty(dataString)) {
                    // setVideoPath begins asynchronous preparation, and the onPrepared listener
                    // above fires when it completes.
                    vv_content.setVideoPath(dataString);//播放地址
                    vv_content.requestFocus();//取得焦点
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            btn_fullscreen.setVisibility(View.GONE);
            tv_course_title.setText(R.string.msg_no_video);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the runnable stops the one-second loop, which would otherwise keep reading
        // vv_content after unbind below sets it to null.
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacksAndMessages(null);
        }
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any key missing from the arguments leaves title or dataString null and isBuy false. A
        // null dataString sends prepareVideo to its no-video branch.
        if (getArguments() != null) {
            title = getArguments().getString(TITLE_VALUE);
            dataString = getArguments().getString("data_key");
            baseDir = getArguments().getString("base_dir");
            isBuy = getArguments().getBoolean("status_key");
        }
    }

    /**
     * Carries only the title, so onCreate gets no path (the no-video message is shown) and isBuy
     * becomes false.
     */
    public static VideoFragment newInstance(String title) {

        Bundle args = new Bundle();
        args.putString(TITLE_VALUE, title);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null title or path is left out of the bundle, which gives the same null when it is read
     * back; baseDir is stored even when it is null.
     */
    public static VideoFragment newInstance(String title, String dataString, String baseDir, boolean isBuy) {

        Bundle args = new Bundle();
        if (title != null) {
            args.putString(TITLE_VALUE, title);
        }
        if (dataString != null) {
            args.putString("data_key", dataString);
        }
        args.putString("base_dir", baseDir);
        args.putBoolean("status_key", isBuy);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The three button ids reach this one handler through the view binding; the login and VIP
     * buttons just open their screens.
     */
    @OnClick({R.id.btn_fullscreen, R.id.btn_login, R.id.btn_opnvip})
    void OnClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_fullscreen:
                intent = new Intent(getContext(), VideoFullActivity.class);
                intent.putExtra(VideoFullActivity.VIDEO_URL, dataString);
                intent.putExtra(VideoFullActivity.STATUS_KEY, isBuy);
                // getCurrentPosition is in milliseconds and is read back as an int extra by
                // VideoFullActivity, which seeks there once prepared. The inline player is not
                // paused here.
                intent.putExtra(VideoFullActivity.VIDEO_POS, vv_content.getCurrentPosition());
                getContext().startActivity(intent);
                break;
            case R.id.btn_login:
                intent = new Intent(getContext(), LoginTwoActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.btn_opnvip:
                intent = new Intent(getContext(), OpenVIPActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

}

/*
 * Plays a video full screen in landscape, starting at a position passed in by VideoFragment, and
 * applies the same three-minute trial cut-off when the purchase flag is false. onCreate sets up
 * the window, registers with EventBus, binds the views and calls init. init reads the intent
 * extras, opens the loading dialog and gives the URL to the player. onPrepared then seeks, starts
 * playback and, for an unpurchased video, starts the one-second watchdog on mHandler. onDestroy
 * undoes the binding, the EventBus registration and the pending callbacks.
 */
package bowen.com.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bowen.com.BowenApp;
import bowen.com.R;
import bowen.com.login.LoginTwoActivity;
import bowen.com.me.OpenVIPActivity;
import bowen.com.model.MessageEvent;
import bowen.com.util.SharedPreferencesUtils;
import bowen.com.widget.CustomVideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFullActivity extends AppCompatActivity {
    public static final String VIDEO_URL = "video_url";
    public static final String STATUS_KEY = "STATUS_KEY";
    public static final String VIDEO_POS = "VIDEO_POS";
    @BindView(R.id.vv_content)
    CustomVideoView vv_content;
    @BindView(R.id.btn_left)
    ImageView btn_left;
    @BindView(R.id.tv_video_tip)
    TextView tv_video_tip;
    @BindView(R.id.bottom_container)
    RelativeLayout bottom_container;
    @BindView(R.id.btn_login)
    TextView btn_login;

    private Unbinder unbinder;
    private boolean isShowLeft = false;
    private long videoDuration = 0;
    private int videoSeek = 0;
    protected ProgressDialog progressDlg = null;
    /**
     * The default matches the getBooleanExtra default in init, so a launch without STATUS_KEY
     * treats the video as unpurchased.
     */
    private boolean isBuy = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            }

        }

    };

    /**
     * Uses the same rule as VideoFragment: above 180000 ms the player pauses, rewinds to 0 and
     * shows the tip; otherwise the tip is hidden while the video plays. Because onPrepared seeks
     * to the passed position first, a start at 200000 ms is rewound on the first tick.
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开启横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // requestWindowFeature must run before setContentView below, or Android throws;
        // FLAG_FULLSCREEN hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Paired with unregister in onDestroy; without this registration onMessageEvent receives
        // no events.
        EventBus.getDefault().register(this);
        BowenApp.add(this);
        setContentView(setLayoutId());
        // Binding must follow setContentView so the views exist, and init then reads them.
        unbinder = ButterKnife.bind(this);
        init();
    }

    /**
     * The field is set to null after dismissing, so repeated calls do nothing.
     */
    public void closeProgressDialog() {
        if (progressDlg != null) {
            progressDlg.dismiss();
            progressDlg = null;
        }
    }

    public void showProgress(String msg) {
        // Dismissing any earlier dialog first keeps at most one dialog referenced, so
        // closeProgressDialog can always reach it.
        closeProgressDialog();
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(msg);
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(true);
        progressDlg.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        BowenApp.remove(this);
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void init() {
        isBuy = getIntent().getBooleanExtra(STATUS_KEY, false);
        if (isBuy) {
            bottom_container.setVisibility(View.GONE);
        } else {
            bottom_container.setVisibility(View.VISIBLE);
        }
        // A non-empty stored token counts as logged in and hides the login button.
        String token = String.valueOf(SharedPreferencesUtils.get("token", ""));
        if (!TextUtils.isEmpty(token)) {
            btn_login.setVisibility(View.GONE);

        } else {
            btn_login.setVisibility(View.VISIBLE);
        }
        String url = getIntent().getStringExtra(VIDEO_URL);
        // The position is in milliseconds, taken from the fragment's getCurrentPosition; when the
        // extra is absent it is 0 and playback starts from the beginning.
        videoSeek = getIntent().getIntExtra(VIDEO_POS, 0);
        // This dialog is closed in onPrepared, once the source is ready to play.
        showProgress(getString(R.string.msg_loading));
        vv_content.setMediaController(new MediaController(this));
        vv_content.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                //画面比例
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                // 第一次卡顿
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            vv_content.setBackgroundColor(0);
                            return true;
                        }
                        return false;
                    }
                });
                // The duration is read here because it is known only after preparation; it is only
                // logged.
                videoDuration = vv_content.getDuration();

                Log.d("123", "videoDuration=" + videoDuration);

                if (!isBuy) {
                    mHandler.post(runnable);//开启计时器
                }
                closeProgressDialog();
                // The seek comes before start, so playback resumes where the inline player was.
                vv_content.seekTo(videoSeek);
                vv_content.start();
            }
        });
        vv_content.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        try {
            vv_content.setVideoPath(url);//播放地址
            vv_content.requestFocus();//取得焦点
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * btn_opnvip has no field in this class; its clicks reach this method only through the
     * binding's listener.
     */
    @OnClick({R.id.btn_left, R.id.btn_login, R.id.btn_opnvip})
    void OnClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_login:
                intent = new Intent(this, LoginTwoActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_opnvip:
                intent = new Intent(this, OpenVIPActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each ACTION_DOWN flips isShowLeft, so taps alternate between showing and hiding the back
        // button; because the flag starts false, the first tap shows it. The event is still passed
        // to the default handler.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isShowLeft = !isShowLeft;
                btn_left.setVisibility(isShowLeft ? View.VISIBLE : View.GONE);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // 401: forced offline, go back to login
        switch (event.getKey()) {
            case 401:
                BowenApp.exit();
                Intent intent = new Intent(this, LoginTwoActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait gives the player a fixed 235 dp height centred in the parent and clears the
        // fullscreen flag; landscape restores fullscreen and lets the player fill its parent.
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    dip2px(this, 235));
            para.addRule(RelativeLayout.CENTER_IN_PARENT);
            vv_content.setLayoutParams(para);

        } else if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            vv_content.setLayoutParams(params);


        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 235 dp at
        // density 1.5 gives 352.5 + 0.5 = 353, and at density 2.75 gives 646.25 + 0.5 = 646.75,
        // truncated to 646.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The layout must contain every id that the view binding requires.
     */
    protected int setLayoutId() {
        return R.layout.activity_video_full;
    }
}

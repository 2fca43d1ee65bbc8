/*
 * Main screen hosting four tabs in a FragmentTabHost. init builds the tabs from three
 * index-aligned arrays, schedules the resume of the stored downloads through downHandler, and
 * opens a goods or exam detail screen when the starting intent carries a business type and id.
 * Each onResume refreshes the config and then checks for an update. Back first pops pushed
 * fragments, then needs a second press within five seconds to exit.
 */
package bowen.com;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.download.DownLoadManager;
import bowen.com.download.DownLoadService;
import bowen.com.download.db.DataKeeper;
import bowen.com.download.db.SQLDownLoadInfo;
import bowen.com.home.HomeFragment;
import bowen.com.me.MeFragment;
import bowen.com.me.ShopExamDetailActivity;
import bowen.com.me.ShopItemDetailActivity;
import bowen.com.questionask.QuestionAskFragment;
import bowen.com.read.ReadFragment;
import bowen.com.util.BusinessUtil;
import bowen.com.util.SharedPreferencesUtils;

import java.util.List;

public class MainActivity extends BaseActivity {
    public static final String BUSI_TYPE = "business_type";
    public static final String BUSI_ID = "business_id";
    /**
     * Tabhost
     */
    private FragmentTabHost mTabHost;
    /**
     * 布局填充器
     */
    private LayoutInflater layoutInflater;

    /**
     * Fragment数组界面
     */
    private Class[] fragmentArray = {HomeFragment.class, ReadFragment.class, QuestionAskFragment.class, MeFragment.class};

    /**
     * 图标数组图片显示
     */
    private int[] mImageViewArray = {R.mipmap.icon_home, R.mipmap.icon_read, R.mipmap.icon_qa, R.mipmap.icon_me};

    /**
     * Filled in init because getString needs the activity's resources. Labels, icons and fragment
     * classes share indices, and the tab count comes from fragmentArray, so all three arrays must
     * stay the same length.
     */
    private String[] mTextviewArray = null;
    /**
     * 是否退出应用
     */
    private boolean willExit;

    /**
     * -1 means no request; both are read from the intent in init and reset once handled.
     */
    private int type = -1;
    private int businessId = -1;

    @Override
    protected void init() {
        mTextviewArray = new String[]{getString(R.string.navi_home),
                getString(R.string.navi_reading),
                getString(R.string.navi_question_ask),
                getString(R.string.navi_me)};

        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        final int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // Each label is also the tab's tag, which is what onTabChanged receives, so labels
            // must be distinct.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            mTabHost.getTabWidget().setDividerDrawable(null);
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                Log.d("OnTabChangeListener", "tabId=" + s);
            }
        });
        // downHandler ignores msg.what and runs the download resume on the main thread after init
        // returns.
        downHandler.sendEmptyMessageDelayed(1, 50);

        // BaseActivity.onCreate has already called initPermission, so this screen requests the
        // permissions a second time.
        initPermission();

        type = getIntent().getIntExtra(BUSI_TYPE, -1);
        businessId = getIntent().getIntExtra(BUSI_ID, -1);
        // Both values must be positive. For example, type 2 with id 7 opens ShopItemDetailActivity
        // with item_key 7, and type 3 opens the exam detail. Type 1 or any other type opens
        // nothing, but the values are still reset.
        if (type > 0 && businessId > 0) {
            if (type == 1) {
                //info
            } else if (type == 2) {
                //goods
                Intent intent = new Intent(getContext(), ShopItemDetailActivity.class);
                intent.putExtra("item_key", businessId);
                startActivity(intent);
            } else if (type == 3) {
                //exam
                Intent intent = new Intent(getContext(), ShopExamDetailActivity.class);
                intent.putExtra("item_key", businessId);
                startActivity(intent);
            }
            type = -1;
            businessId = -1;
        }
    }

    /**
     * index follows the array order: 0 is home, 1 reading, 2 question ask and 3 me.
     */
    public void slideToPage(int index){
        mTabHost.setCurrentTab(index);
    }
    /**
     * 隐藏当前fragment 切换到另一个fragment界面
     */
    public void switchPage(Fragment fragment) {
        // Replaces the tab container's content and pushes a back stack entry, so Back returns to
        // the previous fragment through onBackPressed.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.open_in, R.anim.open_out, R.anim.close_in, R.anim.close_out);
        ft.replace(R.id.realtabcontent, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    public void backToPage(Fragment fragment) {
        // Same as switchPage but with the opening and closing animations swapped, so the change
        // plays as a backward move.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.close_in, R.anim.close_out, R.anim.open_in, R.anim.open_out);
        ft.replace(R.id.realtabcontent, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * 获取Tabhost按钮视图
     */
    private View getTabItemView(int index) {
        // Inflated with a null parent, so the root layout parameters of tab_item_view are not
        // applied.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);

        return view;
    }

    /**
     * 返回键Back 监听  当点击了back键
     */
    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false when nothing is left to pop; only then does Back
        // count toward exiting.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            handleExit();
        }
    }

    /**
     * 线程处理
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -1 is the delayed message sent by handleExit to end the five second window.
            if (msg.what == -1) {
                willExit = false;
            }
        }
    };

    /**
     * 退出
     */
    private void handleExit() {
        // Back must be pressed twice to exit. The first press shows a toast and sets willExit, and
        // message -1 clears it after 5000 ms. A second press in that window finishes and ends the
        // process; the downloads stay, so that the next start resumes them.
        if (!willExit) {
            Toast.makeText(MainActivity.this, R.string.confirm_exit,
                    Toast.LENGTH_SHORT).show();
            willExit = true;
            exitHandler.sendEmptyMessageDelayed(-1, 5000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 下载
     **/
    private DataKeeper datakeeper;
    private DownLoadManager downLoadManager;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Gets the manager from DownLoadService and switches it to the stored uid, which is "0" when
     * none is saved. It then enables breakpoint support and resumes tasks. resumeDownload relies
     * on downLoadManager being set here first.
     */
    Handler downHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            downLoadManager = DownLoadService.getDownLoadManager();
            String uid = String.valueOf(SharedPreferencesUtils.get("uid", 0));
            downLoadManager.changeUser(uid);
            downLoadManager.setSupportBreakpoint(true);

            resumeDownload();
        }
    };

    private void resumeDownload() {
        datakeeper = new DataKeeper(getContext());

        // Uses the same uid string passed to changeUser, so only that user's rows are resumed.
        List<SQLDownLoadInfo> downLoadInfos = datakeeper.getUserDownloadInfo(String.valueOf(SharedPreferencesUtils.get("uid", 0)), 0);
        if (downLoadInfos != null && downLoadInfos.size() > 0) {

            int count = downLoadInfos != null ? downLoadInfos.size() : 0;

            for (int i = 0; i < count; i++) {
                SQLDownLoadInfo downLoadInfo = downLoadInfos.get(i);
                String url = downLoadInfo.getUrl();
                if (url != null && url.contains("?accessToken=")) {
                    // drop the access token an older row keeps in its address: the current one
                    // goes in the accessToken header
                    url = url.substring(0, url.lastIndexOf("?accessToken="));
                    Log.d("Main::resumeDownload", "1::::nUrl=" + url);
                }
                // Written back even when unchanged, so resumeTask always gets the row's current
                // address.
                downLoadInfo.setUrl(url);

                if (downLoadManager != null) {
                    downLoadManager.resumeTask(downLoadInfo);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the config refresh and the update prompt repeat whenever the
        // screen comes back into view. checkUpdate runs only after a successful config response.
        initConfig(new CommonListener() {
            @Override
            public void doCall(Object object) {
                checkUpdate();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Base screen for the app's activities. onCreate locks portrait, registers with EventBus and
 * BowenApp, inflates the layout from setLayoutId, binds views with ButterKnife, optionally sets up
 * the immersion bar, requests permissions and finally calls the init hook. onDestroy undoes the
 * binding, the immersion bar and both registrations. It also offers shared helpers: fetching
 * remote config into SharedPreferences, comparing a stored version code with the installed one to
 * offer an upgrade, checking the account balance before a purchase, a loading dialog, a login
 * redirect when no token is stored, and soft keyboard control.
 */
package bowen.com;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.login.LoginTwoActivity;
import bowen.com.me.MyAccountActivity;
import bowen.com.model.MessageEvent;
import bowen.com.util.CallListener;
import bowen.com.util.Constants;
import bowen.com.util.PermissionUtil;
import bowen.com.util.SharedPreferencesUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    /*********************状态栏、底部菜单栏显示和隐藏*****************************/
    protected ImmersionBar mImmersionBar = null;

    /**
     * Set in onCreate and released in onDestroy, so onDestroy relies on onCreate having reached
     * the bind call.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // EventBus rejects a class with no @Subscribe method; onMessageEvent below gives every
        // subclass one. Each register here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        BowenApp.add(this);
        // The layout must be inflated before ButterKnife.bind, which looks the bound views up in
        // it.
        setContentView(setLayoutId());
        Log.d("123", "BaseActivity starting....");
        unbinder = ButterKnife.bind(this);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        initPermission();
        // init runs last, so subclasses already have bound views, the immersion bar and a pending
        // permission request when their setup code runs.
        init();
    }

    protected void initPermission() {
        // The callback only logs, so a denied permission does not change what the screen does
        // next.
        PermissionUtil.requestPermission(this, new CallListener() {
            @Override
            public void call(boolean param) {
                Log.d("PermissionUtil", "");
            }
        }, android.Manifest.permission.CAMERA
                , android.Manifest.permission.VIBRATE
                , android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                , android.Manifest.permission.CALL_PHONE
                , android.Manifest.permission.READ_LOGS
                , android.Manifest.permission.READ_PHONE_STATE
                , android.Manifest.permission.READ_EXTERNAL_STORAGE
                , android.Manifest.permission.SET_DEBUG_APP
                , android.Manifest.permission.SYSTEM_ALERT_WINDOW
                , android.Manifest.permission.GET_ACCOUNTS
                , android.Manifest.permission.WRITE_APN_SETTINGS);
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup throws
     * NameNotFoundException.
     */
    public int getPackageCode(Context context) {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Offers an upgrade when the stored version code is higher than the installed one. For
     * example, stored "12" with installed 10 shows the dialog, while 10 against 10 shows nothing.
     * The stored value must be a String holding a decimal integer, or the cast or parseInt throws.
     * It defaults to "1" when nothing is stored.
     */
    public void checkUpdate() {
        String androidVersion = (String) SharedPreferencesUtils.get(Constants.ANDROID_VERSIONCODE, "1");
        int androidVersionCode = Integer.parseInt(androidVersion);
        int currentVersionCode = getPackageCode(BaseActivity.this);
        Log.d("123", "androidVersionCode=" + androidVersionCode + ",currentVersionCode=" + currentVersionCode);
        if (androidVersionCode > currentVersionCode) {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getContext());
            dlgBuilder.setMessage("发现新版本，是否下载?").setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog is dismissed before leaving, so it does not linger over this
                    // screen.
                    jumpToUpdateUI();
                }
            });
            dlgBuilder.create().show();
        }
    }

    /**
     * Opens the fixed store page through whichever app handles ACTION_VIEW for it; startActivity
     * throws ActivityNotFoundException if none does.
     */
    public void jumpToUpdateUI() {
        Uri uri = Uri.parse("http://app.mi.com/details?id=bowen.com");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Fetches remote config. When the code is HTTP_OK, it decrypts the "data" field, parses it to
     * JSON and saves every key in SharedPreferences, then passes the "card.bg" value to the
     * listener. Any other code shows the server's "message" as a toast. MainActivity calls
     * checkUpdate from this listener, so the update check runs only after the config has been
     * saved.
     */
    public void initConfig(final CommonListener list) {
        Log.d("base", "BaseActivity - initConfig..");
        HttpMethods.getInstance().obtainConfig().compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object model) throws Exception {
                                   JSONObject json = (JSONObject) model;
                                   Log.d("initConfig", json == null ? "initConfig model is null" : json.toString());
                                   if (json.optInt("code") == Constants.HTTP_OK) {
                                       String message = json.optString("data");
                                       String decrypt = BusinessHandler.decrypt(message, "YOUR_DECRYPT_KEY");
                                       JSONObject jsonData = BusinessHandler.convertToJson(decrypt);
                                       Log.d("initConfig", jsonData == null ? "data is null" : jsonData.toString());
                                       Iterator<String> iterator = jsonData.keys();
                                       while (iterator.hasNext()) {
                                           String key = iterator.next();
                                           String value = jsonData.optString(key);
                                           Log.d("initConfig", key);
                                           Log.d("initConfig", value);
                                           // Values are saved through optString, so numbers are
                                           // stored as strings; checkUpdate casts its value to
                                           // String for that reason.
                                           SharedPreferencesUtils.put(key, value);
                                       }
                                       // The listener runs only after every key has been saved.
                                       if (list != null) {
                                           list.doCall(jsonData.optString("card.bg"));
                                       }
                                   } else {
                                       Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                    // A failed request ends here without feedback, and the listener is not called.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * Reads the account's "ecoin" balance and compares it with the price. If coin <= ecoin, it
     * calls realBuy; otherwise it opens the charge screen. For example, 5.0 against 5.0 buys, and
     * 6.0 against 5.0 charges. If "ecoin" is missing, optDouble gives NaN, the comparison is
     * false, and the charge screen opens. A non-OK code does nothing at all.
     */
    public void buy(final double coin) {
        HttpMethods.getInstance().detailAccount().compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object model) throws Exception {
                                   JSONObject jsonModel = (JSONObject) model;
                                   Log.d("MyAccountActivity", jsonModel == null ? "model is null" : "json=" + jsonModel.toString());
                                   if (jsonModel.optInt("code") == Constants.HTTP_OK) {
                                       String message = jsonModel.optString("data");
                                       String decrypt = BusinessHandler.decrypt(message, "YOUR_DECRYPT_KEY");
                                       JSONObject json = BusinessHandler.convertToJson(decrypt);
                                       Log.d("123:MyAccountActivity", json == null ? "data is null" : json.toString());
                                       double ecoin = json.optDouble("ecoin");
                                       if (coin <= ecoin) {
                                           realBuy();
                                       } else {
                                           jumpToChargeUI();
                                       }
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * Any loading dialog is closed before the account screen opens over this one.
     */
    private void jumpToChargeUI() {
        dismissLoading();
        Intent intent = new Intent(BaseActivity.this, MyAccountActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached keyboard manager along with the view bindings; both are created again
        // only by a new instance.
        unbinder.unbind();
        imm = null;
        //由界面类创建的话，由界面类销毁
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        EventBus.getDefault().unregister(this);
        BowenApp.remove(this);
    }

    /**
     * Subclasses return the layout resource that onCreate passes to setContentView.
     */
    protected abstract int setLayoutId();

    protected void initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    /**
     * Defaults to false, so the immersion bar is created only when a subclass overrides this.
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Hook called by buy when the balance covers the price; it does nothing unless a subclass
     * overrides it.
     */
    protected void realBuy() {

    }

    protected void hideBottomUIMenu() {
    }

    /**
     * content is a string resource id, and progress(true, 0) gives an indeterminate spinner. Each
     * call builds a new dialog and overwrites the field, so dismissLoading reaches only the latest
     * one.
     */
    public void showLoading(int content) {
        materialDialog = new MaterialDialog.Builder(this)
                .content(content)
                .progress(true, 0)
                .show();
    }

    public void dismissLoading() {
        // Does nothing when no dialog was created or it is already hidden.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }

    /**
     * EventBus threadMode为MAIN,消息放主线程执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Opens login on top of this screen without finishing it; only the top screen reacts, so
        // one login screen opens.
        if (messageEvent.getKey() == 401 && BowenApp.isTop(this)) {
            //token过期，需要重新登陆
            Intent intent = new Intent(this, LoginTwoActivity.class);
            // Login opens without finishing this screen, so this screen is still there when the
            // user returns from login.
            startActivity(intent);
        }
    }

    /**
     * Opens login and returns true when no token is stored; callers can stop their action on true.
     * It returns false when a token exists.
     */
    public boolean jumpLoginUI() {
        String token = String.valueOf(SharedPreferencesUtils.get("token", ""));
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(this, LoginTwoActivity.class);
            startActivity(intent);
            return true;
        }

        return false;
    }

    protected void init() {

    }

    /**
     * Fetched lazily by both keyboard methods and cleared in onDestroy.
     */
    private InputMethodManager imm;

    public void setInputMethodIsShow(boolean isShow) {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        // Toggles only when the wanted state differs from imm.isActive(), so asking for the
        // current state changes nothing.
        if (isShow != imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish while the focused view still exists, since hiding the keyboard
        // needs that view's window token.
        hideSoftKeyBoard();
    }

    public void hideSoftKeyBoard() {
        View focusView = getCurrentFocus();
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        // Without a focused view there is no window token, so the keyboard is left as it is.
        if (focusView != null && imm != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private MaterialDialog materialDialog;

    /**
     * Returns the activity itself, for anonymous callbacks where `this` would be the inner class.
     */
    public Context getContext() {
        return this;
    }
}

/*
 * The 我的 tab, which reloads on every resume. request either blanks the header when no token is
 * stored, or starts detailProfile and detailAccount side by side; each reply is decrypted and
 * fills only its own views. The profile reply is kept in jsonUser for PersonInfoActivity, and its
 * nickname is also saved to preferences. OnClick opens help and the shop directly, sends every
 * other row through jumpLoginUI, and then starts an activity or switches MainActivity's page.
 */
package bowen.com.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.BaseFragment;
import bowen.com.MainActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;
import bowen.com.util.SharedPreferencesUtils;
import bowen.com.widget.CropSquareTransformation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的: name and avatar (detailProfile), VIP state, balance and points (detailAccount), and the
 * entries to the me screens. Signed out, every entry but help and the shop goes to the login
 * screen.
 */
public class MeFragment extends BaseFragment {
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_vip)
    TextView tv_vip;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.tv_point)
    TextView tv_point;
    Unbinder unbinder;

    /**
     * Null while signed out or before the profile reply arrives; in that case PersonInfoActivity
     * is started without the USER_TAG extra.
     */
    private JSONObject jsonUser;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
        // Binding must happen before init so that the bound views exist when init runs.
        unbinder = ButterKnife.bind(this, parentView);
        init();
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding the views are null, which is why both request callbacks check a view for
        // null before writing.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means returning from another screen always fetches fresh profile
        // and account data.
        request();
    }

    private boolean isLogin() {
        // A stored token that reads as an empty string counts as signed out.
        return !TextUtils.isEmpty(String.valueOf(SharedPreferencesUtils.get("token", "")));
    }

    private void request() {
        if (!isLogin()) {
            // Clearing jsonUser keeps the last account's profile from being passed to
            // PersonInfoActivity after sign-out.
            jsonUser = null;
            tv_name.setText(R.string.me_click_login);
            tv_vip.setText("");
            tv_balance.setText("");
            tv_point.setText("");
            return;
        }
        HttpMethods.getInstance().detailProfile()
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        // The tv_name check drops a reply that arrives after onDestroyView, when
                        // the views are already unbound.
                        if (json.optInt("code") == Constants.HTTP_OK && tv_name != null) {
                            // The data field is decrypted and then parsed into the cached profile.
                            jsonUser = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            String nickName = jsonUser.optString("nickName");
                            // The nickname is saved under "nickName" each time a profile loads.
                            SharedPreferencesUtils.put("nickName", nickName);
                            tv_name.setText(nickName);
                            String avatarUrl = jsonUser.optString("avatarUrl");
                            // An empty avatarUrl leaves whatever image iv_head already shows.
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                Picasso.with(getContext()).load(avatarUrl)
                                        .transform(new CropSquareTransformation())
                                        .into(iv_head);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // This call runs on its own, separately from the profile call, so either reply may arrive
        // first and each fills only its own views.
        HttpMethods.getInstance().detailAccount()
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        // The tv_vip check plays the same role as the tv_name check above.
                        if (json.optInt("code") == Constants.HTTP_OK && tv_vip != null) {
                            JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            int vipStatus = data.optInt("vipStatus");
                            // Status 1 shows the end time, 2 shows expired, and anything else,
                            // including a missing value read as 0, shows not opened.
                            if (vipStatus == 1) {
                                // vipEndTime is read as epoch milliseconds and formatted in the
                                // device's time zone; for example, 86400000 is 1970-01-02 00:00:00
                                // in UTC.
                                String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(data.optLong("vipEndTime")));
                                tv_vip.setText(getString(R.string.label_vip_endtime, end));
                            } else if (vipStatus == 2) {
                                tv_vip.setText(R.string.label_vip_expired);
                            } else {
                                tv_vip.setText(R.string.label_vip_notopen);
                            }
                            // The balance is passed as a double and the points as an int into
                            // their format strings.
                            tv_balance.setText(getString(R.string.label_account_reminder, data.optDouble("ecoin")));
                            tv_point.setText(getString(R.string.me_point_value, data.optInt("point")));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @OnClick({R.id.row_user, R.id.row_sign, R.id.row_account, R.id.row_vip, R.id.row_mybuy, R.id.row_history,
            R.id.row_shop, R.id.row_download, R.id.row_exam, R.id.row_point, R.id.row_campaign, R.id.row_help})
    void OnClick(View v) {
        int id = v.getId();
        // Help and the shop are the only rows that skip the jumpLoginUI check below.
        if (id == R.id.row_help) {
            startActivity(new Intent(getContext(), HelpActivity.class));
            return;
        }
        if (id == R.id.row_shop) {
            startActivity(new Intent(getContext(), KnowledgeShopActivity.class));
            return;
        }
        // The host is cast to BaseActivity; when jumpLoginUI returns true, nothing else happens.
        if (((BaseActivity) getActivity()).jumpLoginUI()) {
            return;
        }
        Class<?> target = null;
        switch (id) {
            case R.id.row_user:
                // This row returns on its own because it adds the cached profile as an extra.
                Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                if (jsonUser != null) {
                    intent.putExtra(PersonInfoActivity.USER_TAG, jsonUser.toString());
                }
                startActivity(intent);
                return;
            case R.id.row_campaign:
                ((MainActivity) getActivity()).switchPage(OfflineCampaignNotJoinFragment.newInstance());
                return;
            case R.id.row_sign:
                target = SignActivity.class;
                break;
            case R.id.row_account:
                target = MyAccountActivity.class;
                break;
            case R.id.row_vip:
                target = OpenVIPActivity.class;
                break;
            case R.id.row_mybuy:
                target = MyBuyActivity.class;
                break;
            case R.id.row_history:
                target = HistoryActivity.class;
                break;
            case R.id.row_download:
                target = DownloadActivity.class;
                break;
            case R.id.row_exam:
                target = MyPaperRecordActivity.class;
                break;
            case R.id.row_point:
                target = PointDetailActivity.class;
                break;
        }
        // Shared start for every case that only sets target and breaks.
        startActivity(new Intent(getContext(), target));
    }
}

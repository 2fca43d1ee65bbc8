/*
 * Shows the signed-in user's profile (name, email, term and avatar) and lets the user change the
 * avatar, open the name, email and password screens, or log out. init fills the rows from a JSON
 * string passed in the intent, and every onResume fetches the profile again, decrypts it and
 * replaces jsonUser, so edits made on other screens show on return. An avatar change runs through
 * the picker, a background compress-and-save, a local preview, an upload and then updateAvatar,
 * with one loading dialog spanning both network calls. Logout asks the server first and clears
 * local state only when the reply code is HTTP_OK.
 */
package bowen.com.me;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.BowenApp;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.login.LoginTwoActivity;
import bowen.com.login.ResetPwdActivity;
import bowen.com.util.BusinessUtil;
import bowen.com.util.CommonUtil;
import bowen.com.util.Constants;
import bowen.com.util.ImageUtils;
import bowen.com.util.MyGlideEngine;
import bowen.com.util.SDCardUtil;
import bowen.com.util.SharedPreferencesUtils;
import bowen.com.widget.CircleTransformation;
import bowen.com.widget.CropSquareTransformation;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity {

    /**
     * Intent extra key whose value is the user JSON as a string; init parses it into jsonUser.
     */
    public static final String USER_TAG = "user_tag";
    private static final String file_prefix = "file://";

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_term)
    TextView tv_term;
    @BindView(R.id.iv_head)
    ImageView iv_head;//描绘学生头像

    /**
     * Passed to Matisse.forResult and matched in onActivityResult to route the picked image to
     * insertImagesSync.
     */
    private static final int REQUEST_CODE_CHOOSE = 29;

    /**
     * Latest profile shown on screen; null until the intent extra parses or a detailProfile reply
     * arrives, and replaced by each reply.
     */
    private JSONObject jsonUser = null;

    @Override
    protected void init() {
        tv_title.setText(R.string.label_person_info);

        Intent intent = getIntent();
        // A missing extra gives null; isEmpty covers both null and "", so nothing is parsed and
        // the rows stay as laid out until request() answers.
        String user = intent.getStringExtra(USER_TAG);
        if(!TextUtils.isEmpty(user)){
            try {
                jsonUser = new JSONObject(user);
                updateUI();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs jsonUser non-null. optString gives "" for absent keys, so a missing name or email
     * shows blank.
     */
    private void updateUI(){
        //refresh user information in each row
        String displayName = jsonUser.optString("nickName");
        tv_name.setText(displayName==null ? "" : displayName);

        String email = jsonUser.optString("email");
        tv_email.setText(email==null ? "" : email);

        String termCode = jsonUser.optJSONObject("student").optString("term");
        // The term code is looked up in the term table from Constants; a code not in the table
        // yields null, which the next line shows as blank.
        String termName = Constants.getInstance().getHmTerms(this).get(termCode);
        tv_term.setText(termName==null ? "" : termName);

        String avatarUrl = jsonUser.optString("avatarUrl");
        // With no URL the current image is left in place rather than cleared.
        if(!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(getContext()).load(avatarUrl)
                    .transform(new CropSquareTransformation())
                    .into(iv_head);
        }
    }

    /**
     * Fetches the profile; the reply's data field is an encrypted string that is decrypted, parsed
     * into jsonUser and redrawn. A non-OK code only shows the server message and keeps the
     * previous data.
     */
    private void request() {
        HttpMethods.getInstance().detailProfile()
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        if(json.optInt("code")!=Constants.HTTP_OK){
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            String data = json.optString("data");
                            String plainData = BusinessHandler.decrypt(data, "ENCRYPT_KEY_PLACEHOLDER");
                            jsonUser = BusinessHandler.convertToJson(plainData);
                            Log.d("123", jsonUser==null ? "data is null" : jsonUser.toString());
                            updateUI();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after init, so the screen reloads
        // after returning from the edit screens.
        request();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_person_info;
    }

    /**
     * One handler for all bound rows and buttons, switching on the clicked view's ID.
     */
    @OnClick({R.id.btn_left, R.id.row_head, R.id.btn_logout, R.id.row_pwd, R.id.row_email, R.id.row_name, R.id.row_name_verify, R.id.row_bind_class})
    void OnClick(View v){
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.row_head:
                addPicture();
                break;
            case R.id.row_email:
                Intent ie = new Intent(this, EmailModifyActivity.class);
                // The edit screens receive the text currently displayed, not jsonUser, so they get
                // "" if nothing has loaded yet.
                ie.putExtra("email_value", tv_email.getText().toString());
                startActivity(ie);
                break;
            case R.id.row_name:
                Intent in = new Intent(this, NameModifyActivity.class);
                in.putExtra("name_value", tv_name.getText().toString());
                startActivity(in);
                break;
            case R.id.row_pwd:
                Intent i = new Intent(this, ResetPwdActivity.class);
                startActivity(i);
                break;

            case R.id.btn_logout:
                logout();
                break;

            case R.id.row_bind_class:
                // These two rows open nothing and only show a short toast.
                Toast.makeText(getApplicationContext(), "正在建设中...", Toast.LENGTH_SHORT).show();
                break;

            case R.id.row_name_verify:
                Toast.makeText(getApplicationContext(), "正在建设中...", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Asks the server to log out; only a reply with code HTTP_OK leads to jumpToLoginUI, otherwise
     * the server message is shown and the user stays on this screen.
     */
    private void logout(){
        HttpMethods.getInstance().logout()
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        if(json.optInt("code")!=Constants.HTTP_OK){
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            jumpToLoginUI();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    private void jumpToLoginUI(){
        // Local state is cleared here, before the login screen is started.
        BowenApp.exit();
        SharedPreferencesUtils.clearAll();
        BusinessUtil.clearData(PersonInfoActivity.this);

        Intent intent = new Intent(PersonInfoActivity.this, LoginTwoActivity.class);
        startActivity(intent);
    }

    //添加照片
    private void addPicture() {
        // Single-image picker limited to JPEG, PNG and GIF, with camera capture saved through the
        // given FileProvider authority; the chosen result comes back in onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(PersonInfoActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))//只显示图片
                .countable(true)//有序选择图片
                .maxSelectable(1)//最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .theme(R.style.Matisse_Bowen)//主题
                .imageEngine(new MyGlideEngine())//图片加载方式
                .capture(true)//使用相机
                .captureStrategy(new CaptureStrategy(true, "com.sendtion.matisse.fileprovider"))//拍照存储策略
                .forResult(REQUEST_CODE_CHOOSE);//请求码
    }

    //获取添加的照片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and null data are ignored; the case for request code 1 does nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode){
                case 1:
                    break;
                case REQUEST_CODE_CHOOSE://选择照片
                    insertImagesSync(data);
                    break;
            }
        }
    }

    //同步方式插入图片
    private void insertImagesSync(final Intent data){
        // Runs the file work inside an Observable: each picked URI is resolved to a path,
        // downscaled to the screen size, saved again and emitted. With maxSelectable(1) this emits
        // at most once; an exception stops the loop and is only logged, so nothing is uploaded.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception{
                try {
                    int screenWidth = CommonUtil.getScreenWidth(getApplicationContext());
                    int screenHeight = CommonUtil.getScreenHeight(getApplicationContext());
                    for (Uri uri : Matisse.obtainResult(data)) {
                        String imagePath = SDCardUtil.getFilePathFromUri(getContext(), uri);

                        //按屏幕尺寸压缩图片后保存
                        Bitmap bitmap = ImageUtils.getSmallBitmap(imagePath, screenWidth, screenHeight);
                        // The path of the saved, smaller copy replaces the source path, so the
                        // upload sends the compressed file.
                        imagePath = SDCardUtil.saveToSdCard(bitmap);
                        Log.e("123", "###imagePath="+imagePath);

                        emitter.onNext(imagePath);//返回图片地址
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object s) throws Exception {
                        String imgPath = (String)s;
                        handleImageInsert(imgPath);
                    }

                });
    }

    /**
     * An empty path is dropped. The local file is shown as a circle before the upload starts, so
     * the new avatar appears at once even if the upload later fails.
     */
    private void handleImageInsert(String imgPath){
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }
        Picasso.with(this).load(file_prefix+imgPath)
                .transform(new CircleTransformation())
                .into(iv_head);

        uploadAvatar(imgPath);
    }

    /**
     * 上传图片
     */
    public void uploadAvatar(String filePath){
        // Dismissed when either step fails, or in updateAvatar once its reply arrives.
        showLoading(R.string.msg_submitting);
        // Step one of two: upload the file; its reply's data.url is handed to updateAvatar while
        // the loading dialog stays up.
        HttpMethods.getInstance().uploadFile(null, filePath)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        if(json.optInt("code")!=Constants.HTTP_OK){
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                            dismissLoading();
                        } else {
                            JSONObject jsonData = json.optJSONObject("data");
                            Log.d("123", jsonData==null ? "data is null" : jsonData.toString());
                            // optString gives "" if the reply has no url, and that value is still
                            // passed on.
                            String avatarUrl = jsonData.optString("url");
                            updateAvatar(avatarUrl);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * Step two: stores the uploaded URL as the user's avatar. dismissLoading runs before the code
     * check so the dialog closes on success and failure alike; on success nothing else changes
     * until the next onResume reloads the profile.
     */
    public void updateAvatar(final String url){
        HttpMethods.getInstance().updateUserHead(url)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        dismissLoading();
                        if(json.optInt("code")!=Constants.HTTP_OK){
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }
}

/*
 * Lets the user compose a reply or a new question as rich text mixing text blocks and images, then
 * sends it to the server. On send, getEditData turns the editor into a JSONArray of blocks
 * numbered by sortNo. submitContent uploads each image block on its own, and each response swaps
 * that block's local path for the returned URL. Once isAllUploaded finds no local path left,
 * uploadContent posts the array to addReply or addQuestion, as content_type selects. Picked images
 * are scaled down and saved before they go into the editor, and closeSelf hands closing to the
 * host activity or to the static parentFragment.
 */
package bowen.com.questionask;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseFragment;
import bowen.com.R;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.CallListener;
import bowen.com.util.CommonUtil;
import bowen.com.util.Constants;
import bowen.com.util.ImageUtils;
import bowen.com.util.MyGlideEngine;
import bowen.com.util.PermissionUtil;
import bowen.com.util.SDCardUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sendtion.xrichtext.RichTextEditor;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyFragment extends BaseFragment{
    /**
     * Values for content_type; they choose the endpoint in uploadContent and whether init shows
     * the title input.
     */
    public final static int CONTENT_REPLY = 1;
    public final static int CONTENT_QUESTION = 2;
    /**
     * Bundle keys written by the newInstance overloads and read back in onCreate.
     */
    public final static String TITLE_ARGS = "title_args";
    public final static String ID_ARGS = "id_args";
    public final static String QUESTIONID_ARGS = "questionid_args";
    public final static String CONTENT_ARGS = "content_args";

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_reply)
    RichTextEditor et_reply;
    @BindView(R.id.etx_title)
    EditText etx_title;
    @BindView(R.id.h_line)
    View h_line;
    /** 屏幕宽度*/
    private int screenWidth;
    /** 屏幕高度*/
    private int screenHeight;

    /**
     * Defaults used when the fragment has no arguments: reply mode, no header title, ids of -1.
     */
    private String title = null;
    private int content_type = CONTENT_REPLY;
    private int replyId = -1;
    private int questionId = -1;
    /**
     * Built in init and shown while picked images are prepared in insertImagesSync.
     */
    private ProgressDialog insertDialog;

    /**
     * Request code passed to the Matisse picker and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    /**
     * Static, so every instance shares it. Only the three-argument newInstance sets it, and
     * closeSelf reads it.
     */
    private static BaseFragment parentFragment;
    @OnClick({R.id.btn_close, R.id.btn_send, R.id.btn_add_pic})
    void OnClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close) {
            closeSelf();
        } else if (id == R.id.btn_add_pic) {
            // The keyboard is hidden first so it does not stay over the picker.
            closeSoftKeyInput();
            callPickPicture();
        } else if (id == R.id.btn_send) {
            // The dialog is closed when an upload fails or when the final submit responds.
            showProgress(getString(R.string.msg_submitting));
            // The title is read even in reply mode, where the field is hidden; uploadContent
            // ignores it for replies.
            String title = etx_title.getText().toString();
            JSONArray jsonArray = getEditData();
            Log.d("", "多文本回复:" + jsonArray.toString());
            submitContent(title, jsonArray);
        }
    }

    /**
     * An empty or null array closes the dialog and sends nothing. Each image block starts its own
     * upload, and the responses may arrive in any order; the sortNo echoed in the response data
     * says which block to update. Example: for blocks [0 text, 1 image "/a.jpg", 2 image
     * "/b.jpg"], two uploads start. If block 2's response comes first, it gets its URL, but block
     * 1 still starts with "/" so nothing is sent. Block 1's response then completes the set and
     * triggers uploadContent.
     */
    private void submitContent(final String title, final JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            closeProgressDialog();
            return;
        }

        // Records whether any upload was started; without one, the content is submitted directly
        // at the end.
        boolean hasImage = false;
        int length = jsonArray.length();
        for (int i=0; i<length; i++) {
            final JSONObject jsonObject = jsonArray.optJSONObject(i);
            int sortNo = jsonObject.optInt("sortNo");
            String type = jsonObject.optString("type");
            if ("image".equalsIgnoreCase(type)) {
                String content = jsonObject.optString("content");
                HttpMethods.getInstance().uploadFile(sortNo, content)
                        .compose(RxSchedulers.compose())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            JSONObject resultObj = (JSONObject) o;
                            int code = resultObj.optInt("code");
                            // A rejected upload keeps its local path in the array, so
                            // isAllUploaded stays false and no final submit happens for this send,
                            // even if the other uploads succeed.
                            if (code != Constants.HTTP_OK) {
                                closeProgressDialog();
                                Toast.makeText(getContext(), resultObj.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject data = resultObj.optJSONObject("data");
                                Log.d("123", data != null? data.toString() : "data is null");
                                int currentNo = data.optInt("sortNo");
                                String url = data.optString("url");
                                replaceImagePath(jsonArray, currentNo, url);
                                // Checked after every successful upload, so the response that
                                // clears the last local path is the one that submits.
                                if (isAllUploaded(jsonArray)) {
                                    uploadContent(title, jsonArray);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            closeProgressDialog();
                            Toast.makeText(getContext(), R.string.msg_request_failed, Toast.LENGTH_SHORT).show();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {


                        }
                    });
                hasImage = true;
            }
        }
        // A text-only array needs no upload round and is sent at once.
        if (!hasImage) {
            uploadContent(title, jsonArray);
        }
    }

    private boolean isAllUploaded(JSONArray jsonArray) {
        boolean result = true;
        int length = jsonArray.length();
        for (int i=0; i<length; i++) {
            final JSONObject jsonObject = jsonArray.optJSONObject(i);
            String type = jsonObject.optString("type");
            if ("image".equalsIgnoreCase(type)) {
                String content = jsonObject.optString("content");
                if (!TextUtils.isEmpty(content) && content.startsWith("/")) {
                    result = false;
                }

            }
        }
        return result;
    }

    /**
     * Sets the URL on the first block whose sortNo matches, in place, so the editor order is kept.
     */
    private void replaceImagePath(JSONArray jsonArray, int currentNo, String url) {
        Log.d("uploadFile", "before:=" + jsonArray.toString());
        int length = jsonArray.length();
        for (int i=0; i<length; i++){
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Blocks are matched by sortNo, not by array index, although getEditData makes the two
            // equal.
            if (jsonObject.optInt("sortNo") != currentNo) {
                continue;
            }
            try {
                jsonObject.put("content", url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        Log.d("uploadFile", "after:=" + jsonArray.toString());
    }

    /**
     * Sends the finished block array. Replies go to addReply with questionId, questions go to
     * addQuestion with the title; any other content_type sends nothing.
     */
    private void uploadContent(final String title, JSONArray jsonArray) {
        Log.d("123", "uploadContent::::::1");
        if (CONTENT_REPLY == content_type) {

            Log.d("123", "uploadContent::::::CONTENT_REPLY--Body::" + jsonArray.toString());
            HttpMethods.getInstance().addReply(questionId, jsonArray)
                    .compose(RxSchedulers.compose())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The dialog closes whatever the code is. Success closes the fragment;
                            // a server error shows its message and leaves the editor open so the
                            // user can resend.
                            closeProgressDialog();
                            JSONObject resultObj = (JSONObject) o;
                            int code = resultObj.optInt("code");
                            if (code != Constants.HTTP_OK) {
                                Toast.makeText(getContext(), resultObj.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                closeSelf();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            closeProgressDialog();
                            Toast.makeText(getContext(), R.string.msg_request_failed, Toast.LENGTH_SHORT).show();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    });

        } else if (CONTENT_QUESTION == content_type) {

            Log.d("123", "uploadContent::::::jsonArray--Body::" + jsonArray.toString());
            HttpMethods.getInstance().addQuestion(title, jsonArray)
                    .compose(RxSchedulers.compose())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Same handling as the reply branch: the dialog closes first, then the
                            // fragment closes only on HTTP_OK.
                            closeProgressDialog();
                            JSONObject resultObj = (JSONObject) o;
                            int code = resultObj.optInt("code");
                            if (code != Constants.HTTP_OK) {
                                Toast.makeText(getContext(), resultObj.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                closeSelf();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            closeProgressDialog();
                            Toast.makeText(getContext(), R.string.msg_request_failed, Toast.LENGTH_SHORT).show();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    });
        }
    }

    /**
     * Walks the editor's blocks in display order and numbers them from 0. A block with inputStr
     * becomes a text entry; otherwise a block with imagePath becomes an image entry holding that
     * local path. Example: "Hi", an image, "Bye" gives [{0,text,Hi},{1,image,path},{2,text,Bye}].
     * A block with neither keeps only its sortNo but still uses up a number.
     */
    private JSONArray getEditData() {
        List<RichTextEditor.EditData> editList = et_reply.buildEditData();
        StringBuffer content = new StringBuffer();
        JSONArray jsonArray = new JSONArray();
        int sortNo = 0;
        for (RichTextEditor.EditData itemData : editList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sortNo", sortNo);
                if (itemData.inputStr != null) {
                    jsonObject.put("type", "text");
                    jsonObject.put("content", itemData.inputStr);
                    content.append(itemData.inputStr);
                } else if (itemData.imagePath != null) {
                    jsonObject.put("type", "image");
                    jsonObject.put("content", itemData.imagePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            jsonArray.put(jsonObject);
            sortNo++;
        }
        return jsonArray;
    }
    /**
     * Opens Matisse for JPEG, PNG or GIF with up to three numbered picks and a camera option that
     * saves through the given file provider authority; the result comes back to onActivityResult
     * under REQUEST_CODE_CHOOSE.
     */
    private void callGallery() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(3)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Bowen)
                .imageEngine(new MyGlideEngine())
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.sendtion.matisse.fileprovider")
                )
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or a null intent is ignored.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            switch (requestCode) {
                case 1:
                    break;
                case REQUEST_CODE_CHOOSE:
                    insertImagesSync(intent);
                    break;
            }
        }
    }
    /**
     * For each picked Uri, the emitter resolves a file path, scales the bitmap to the screen size
     * found in init, saves it with SDCardUtil, and emits the new path. The subscriber inserts each
     * path into the editor. An exception stops the loop, so the images before it are still
     * inserted and the rest are skipped.
     */
    @SuppressLint("CheckResult")
    private void insertImagesSync(final Intent data){

        insertDialog.show();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    // measure(0, 0) measures the editor with unspecified bounds, so
                    // getMeasuredWidth has a value to size the inserted images.
                    et_reply.measure(0, 0);

                    List<Uri> selectList = Matisse.obtainResult(data);
                    for (Uri uri : selectList) {
                        String imagePath = SDCardUtil.getFilePathFromUri(getContext(), uri);
                        Bitmap bitmap = ImageUtils.getSmallBitmap(imagePath, screenWidth, screenHeight);//压缩图片
                        imagePath = SDCardUtil.saveToSdCard(bitmap);
                        emitter.onNext(imagePath);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object path) throws Exception {
                        // The dialog is dismissed when the first path arrives; the isShowing check
                        // makes later paths skip the dismiss.
                        if (insertDialog != null && insertDialog.isShowing()) {
                            insertDialog.dismiss();
                        }
                        String imagePath = (String) path;
                        et_reply.insertImage(imagePath, et_reply.getMeasuredWidth());
                    }
                });
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The binding is kept so onDestroyView can release the views.
        parentView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, parentView);
        // init runs after binding because it writes to the bound views.
        init();
        return parentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as 0 or null. With the title overload, for example, replyId and
        // questionId become 0, not -1.
        if (getArguments() != null) {
            title = getArguments().getString(TITLE_ARGS);
            content_type = getArguments().getInt(CONTENT_ARGS);
            replyId = getArguments().getInt(ID_ARGS);
            questionId = getArguments().getInt(QUESTIONID_ARGS);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding throws if unbind runs a second time, so this must run once per created view.
        unbinder.unbind();
    }

    /**
     * Carries no arguments, so the field defaults apply: reply mode with questionId -1.
     */
    public static ReplyFragment newInstance() {
        return new ReplyFragment();
    }

    /**
     * Sets the ids and content type but no title, so the header keeps the layout's text.
     */
    public static ReplyFragment newInstance(int replyId, int questionId, int content_type) {
        ReplyFragment fragment = new ReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ID_ARGS, replyId);
        bundle.putInt(QUESTIONID_ARGS, questionId);
        bundle.putInt(CONTENT_ARGS, content_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the shared parentFragment so closeSelf can close through a QuestionAskFragment, and
     * passes a header title.
     */
    public static ReplyFragment newInstance(BaseFragment parent, String title, int content_type) {
        parentFragment = parent;
        ReplyFragment fragment = new ReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_ARGS, title);
        bundle.putInt(CONTENT_ARGS, content_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        insertDialog = new ProgressDialog(getContext());
        // 设置ProgressDialog 提示信息
        insertDialog.setMessage("正在插入图片...");
        insertDialog.setCanceledOnTouchOutside(false);

        screenWidth = CommonUtil.getScreenWidth(getContext());
        screenHeight = CommonUtil.getScreenHeight(getContext());
        if (title != null) {
            tv_title.setText(title);
        }
        if (content_type == CONTENT_QUESTION) {
            etx_title.setVisibility(View.VISIBLE);
            h_line.setVisibility(View.GONE);
        } else {
            etx_title.setVisibility(View.GONE);
            h_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reply;
    }

    /**
     * Hides the keyboard only when the input method is active and a view in the activity has
     * focus.
     */
    private void closeSoftKeyInput() {
        InputMethodManager imm= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Prefers a QADetailActivity host, then a QuestionAskFragment parent; with neither, the call
     * does nothing.
     */
    private void closeSelf(){
        if (getActivity() instanceof QADetailActivity) {
            ((QADetailActivity)getActivity()).closeFragment();
        } else if (parentFragment != null && parentFragment instanceof QuestionAskFragment) {
                ((QuestionAskFragment) parentFragment).closeFragment();
        }
    }

    /**
     * Asks for the CAMERA permission, since the picker offers capture, and opens the gallery from
     * the callback.
     */
    private void callPickPicture(){
        PermissionUtil.requestPermission(this, new CallListener() {
            @Override
            public void call(boolean isAllPermited) {
                //读取本地相册
                callGallery();
            }
        }, Manifest.permission.CAMERA);
    }
}

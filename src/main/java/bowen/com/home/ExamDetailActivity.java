/*
 * Unpacks a downloaded exam archive, shows its paper in an ExamFragment, and submits the user's
 * answers with any image attachments. init builds the archive path and folder from the file-name
 * extra. loadExam unzips on a background thread when the folder is absent, and the handler then
 * calls initData on the main thread to read meta.json and attach the fragment. submitAnswer
 * gathers the image paths from the attachments and the answers into hmImages; replace() uploads
 * them one at a time, swapping each local path in mAnswer for the returned URL, and then
 * submitToServer posts the record and closes the screen. tv_right opens ExamFinalActivity to pick
 * attachments, and the chosen list comes back through onActivityResult.
 */
package bowen.com.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.download.db.FileHelper;
import bowen.com.util.Constants;
import bowen.com.util.SDCardUtil;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamDetailActivity extends BaseActivity {
    /**
     * Intent extra with the archive's file name, which is looked up in FileHelper's default
     * folder.
     */
    public static final String EXAM_FILE = "exam_file";
    public static final String EXAM_TITLE = "exam_title";
    /**
     * Read from the unpacked folder by initData.
     */
    public static final String MetaFile = "meta.json";
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.btn_left)
    ImageView btn_left;
    @BindView(R.id.tv_right)
    TextView tv_right;
    /**
     * Paths chosen in ExamFinalActivity, null until one comes back; their count is shown on
     * tv_right.
     */
    private ArrayList<String> attachments = null;
    private String examTitle = null;
    private String examFile = null;
    /**
     * The archive's folder without its extension: for "a.zip" it is the default folder plus "/a".
     */
    private String examDir = null;
    private JSONObject examJson = null;
    /**
     * Assigned after loadExam starts its thread. This is still in time because the handler runs
     * initData on the main thread, and only after init has returned.
     */
    FragmentManager fmgr = null;
    private ExamFragment examFragment;
    /**
     * Message 1 means unpacking has finished, message 2 that it failed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                dismissLoading();
                initData();
            } else if (msg.what == 2) {
                dismissLoading();
            }
        }
    };
    /**
     * Upload work list from local path to key: attachments use their index 0, 1, …, and answer
     * images use questionId * BASE_NUM + position, so question 12's second image is 12001.
     */
    private HashMap<Integer, String> hmImages = new HashMap<Integer, String>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_exam_detail;
    }

    @Override
    protected void init() {
        String examFileName = getIntent().getStringExtra(EXAM_FILE);
        examTitle = getIntent().getStringExtra(EXAM_TITLE);
        if (examFileName != null) {
            // The name must contain a '.', because the folder name ends at its last dot.
            examDir = FileHelper.getFileDefaultPath() + File.separator + examFileName.substring(0, examFileName.lastIndexOf("."));
            examFile = FileHelper.getFileDefaultPath() + File.separator + examFileName;
            Log.d("ExamDetailActivity", "examFile=" + examFile);
            Log.d("ExamDetailActivity", "examDir=" + examDir);
        }
        loadExam();
        fmgr = getSupportFragmentManager();
        tv_title.setText(examTitle == null ? "" : examTitle);
        tv_right.setVisibility(View.VISIBLE);
        // The attachment count starts at 0 until onActivityResult delivers a list.
        tv_right.setText(getString(R.string.label_exam_attachment, 0));
    }

    private void loadExam() {
        // The loading dialog stays up until the handler receives message 1 or 2.
        showLoading(R.string.msg_loading_lesson);
        if (examFile != null) {
            // The runnable unpacks on its own thread; handler brings the result back to the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(examDir);
                        // An existing folder counts as already unpacked, so the archive is only
                        // extracted the first time.
                        if (!file.exists()) {
                            file.mkdirs();
                            SDCardUtil.unZipFolder(examFile, examDir);
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception ex) {
                        // A half-made folder would pass as unpacked on the next open.
                        SDCardUtil.deleteFile(new File(examDir));
                        handler.sendEmptyMessage(2);
                    }
                }
            }).start();
        }
    }

    private void initData() {
        String fcontent = FileHelper.getFromFile(this.examDir + File.separator + MetaFile);
        try {
            examJson = new JSONObject(fcontent);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A missing or unreadable meta.json leaves no paper to show.
            return;
        }
        examJson.optInt("paperId");
        Log.d("ExamDetail", "lessonJson=" + examJson.toString());
        // The fragment gets the "paper" object from meta.json and the unpacked folder.
        examFragment = ExamFragment.newInstance(false, examJson.optJSONObject("paper"), examDir, examTitle, 2);
        FragmentTransaction transaction = fmgr.beginTransaction();
        transaction.replace(R.id.main_container, examFragment);
        // Unpacking ends on its own time, possibly after the screen was stopped or closed.
        transaction.commitAllowingStateLoss();
    }

    private void updateUI() {
        // Shows how many attachments are currently chosen.
        tv_right.setText(getString(R.string.label_exam_attachment, attachments.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns without a result, and the current attachments are
        // then kept.
        if (data != null) {
            Log.d("123", "ExamDetail::-------2");
            switch (requestCode) {
                case 8216://作业图片
                    Log.d("123", "ExamDetail::-------2");
                    // The returned list replaces the previous one completely.
                    attachments = data.getStringArrayListExtra("file_key");
                    updateUI();
                    break;
            }
        }
    }

    /**
     * Starts a chain of uploads and one final submit. The loading dialog stays up until
     * submitToServer finishes or an upload fails; a null answer does nothing.
     */
    public void submitAnswer(JSONObject answer) {
        if (answer == null) {
            return;
        }
        showLoading(R.string.msg_loading);

        /**
         * 将作业答案中的图片信息先转换成网络图片地址
         */
        if (attachments != null) {
            StringBuffer sb = new StringBuffer();
            int index = 0;
            // For ["a.jpg", "b.jpg"] this builds "a.jpg,b.jpg" and stores keys 0 and 1.
            for (String attach : attachments) {
                sb.append(attach).append(",");
                hmImages.put(index, attach);
                index++;
            }
            String rs = sb.toString();
            // Drops the trailing comma; an empty list gives "".
            if (rs.endsWith(",")) {
                rs = rs.substring(0, rs.lastIndexOf(","));
            }
            try {
                answer.put("images", rs);
            } catch (Exception ex) {
            }
        }

        Log.d("ExamDetailActivity", "pendingAnswer=" + answer.toString());
        // mAnswer is the copy whose text gets local paths swapped for uploaded URLs.
        this.mAnswer = answer;

        /**
         * 针对作业中的答题信息的附件转换成网络地址
         */
        JSONArray answers = answer.optJSONArray("answers");
        if (answers != null) {
            int n = answers.length();
            for (int i = 0; i < n; i++) {
                JSONObject answerItem = answers.optJSONObject(i);
                int qid = answerItem.optInt("questionId");
                String imgs = answerItem.optString("images");
                // An answer with images "x.png,y.png" and questionId 12 adds keys 12000 and 12001.
                if (!TextUtils.isEmpty(imgs)) {
                    imgAnswers.put(qid, answerItem);
                    String[] strImgs = imgs.split(",");
                    int size = strImgs == null ? 0 : strImgs.length;
                    for (int j = 0; j < size; j++) {
                        hmImages.put(qid * BASE_NUM + j, strImgs[j]);
                    }
                } else {
                    normalAnswers.add(answerItem);
                }
            }
        }
        Log.d("ExamDetail", "before:::mAnswer=" + mAnswer);
        // The keys are fixed in an array so that replace() can walk them by position.
        Set<Integer> keys = hmImages.keySet();
        imgKeys = new Integer[keys.size()];
        keys.toArray(imgKeys);

        replace(0);
    }

    /**
     * Uploads the image at position posi, and on success calls itself with posi + 1. Once every
     * key is done it submits. A failed upload or a non-OK code ends the chain with a toast and
     * sends nothing to the server.
     */
    private void replace(int posi) {
        if (posi >= imgKeys.length) {
            Log.d("ExamDetail", "after:::mAnswer=" + mAnswer);
            submitToServer();//提交服务器
            return;
        }
        // srcUrl is final so the success callback can find this local path in the answer text.
        final String srcUrl = hmImages.get(imgKeys[posi]);
        HttpMethods.getInstance().uploadFile(imgKeys[posi], srcUrl)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        JSONObject data = (JSONObject) object;
                        if (data.optInt("code") != Constants.HTTP_OK) {
                            dismissLoading();
                            Toast.makeText(getContext(), data.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject result = data.optJSONObject("data");
                            Log.d("123", result == null ? "data is null" : result.toString());
                            int sortNo = result.optInt("sortNo");
                            String url = result.optString("url");
                            // org.json writes "/" as "\/". Undoing only that escape makes paths in
                            // the text match srcUrl again and keeps the other escapes.
                            String sAnswer = mAnswer.toString().replace("\\/", "/");
                            Log.d("replace", "newAnswer=" + sAnswer);
                            // Replaces every occurrence of the local path in the whole answer,
                            // covering both the top-level images string and each answer's images.
                            String rAnswer = sAnswer.replace(srcUrl, url);
                            Log.d("replace", "rAnswer=" + rAnswer);
                            try {
                                // If the edited text does not parse, mAnswer keeps its previous
                                // value and the chain still continues.
                                mAnswer = new JSONObject(rAnswer);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            replace(posi + 1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        Toast.makeText(getContext(), R.string.msg_request_failed, Toast.LENGTH_SHORT).show();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    /**
     * Posts the finished answer, now holding uploaded URLs, as a paper record; success closes the
     * screen.
     */
    private void submitToServer() {
        if (mAnswer == null) {
            dismissLoading();
            return;
        }

        // Missing fields come back as 0 or "" from the opt getters.
        int paperId = mAnswer.optInt("paperId");
        String images = mAnswer.optString("images");
        int duration = mAnswer.optInt("duration");
        JSONArray answers = mAnswer.optJSONArray("answers");
        HttpMethods.getInstance().addPaperRecord(paperId, duration, images, answers)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        JSONObject data = (JSONObject) object;
                        // The loading dialog is dismissed whatever the response code.
                        dismissLoading();
                        if (data.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), data.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject result = data.optJSONObject("data");
                            Log.d("123", result == null ? "data is null" : result.toString());
                            //退出
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        Toast.makeText(getContext(), R.string.msg_request_failed, Toast.LENGTH_SHORT).show();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    /**
     * Answers split by whether they carry images, filled in submitAnswer.
     */
    private HashMap<Integer, JSONObject> imgAnswers = new HashMap<Integer, JSONObject>();
    private List<JSONObject> normalAnswers = new ArrayList<JSONObject>();
    private JSONObject mAnswer = null;

    /**
     * Spacing between questions' image keys; keys stay distinct while a question has fewer than
     * 1000 images.
     */
    private final int BASE_NUM = 1000;
    /**
     * Snapshot of hmImages' keys in the order replace() uploads them.
     */
    private Integer[] imgKeys = null;

    @OnClick({R.id.btn_left, R.id.tv_right})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_right:
                // Sends the current attachments to the picker; its result returns with request
                // code 8216, which onActivityResult matches.
                Intent intent = new Intent(getContext(), ExamFinalActivity.class);
                intent.putStringArrayListExtra("file_key", attachments);
                startActivityForResult(intent, 8216);
                break;
        }
    }


}

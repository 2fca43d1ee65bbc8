/*
 * Shows a paper's questions as ViewPager pages, one per question, each built by ExamAdapter and
 * wrapped in a ScrollView. newInstance stores the paper as a JSON string in the arguments along
 * with baseDir and showAnswer, and onCreate parses them back before onCreateView binds the views
 * and init builds the pager. pageViews keeps the live view of each page, so that after an essay
 * page calls callGallery, onActivityResult can find that page's editor through galleryPage and
 * insert the chosen pictures. buildAnswer hands the work of collecting answers to ExamAdapter.
 */
package bowen.com.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import bowen.com.BaseFragment;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.util.MyGlideEngine;
import bowen.com.util.SDCardUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sendtion.xrichtext.RichTextEditor;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The questions of a paper, one page each (built by ExamAdapter), in a ViewPager. An essay page's
 * picture button lands in callGallery, and the picked pictures go into that page's editor.
 */
public class VExamFragment extends BaseFragment {
    private static final String PAPER_ARGS = "paper_args";
    private static final String SHOW_ANSWER_ARGS = "show_answer_args";
    /**
     * Identifies the picture picker's result in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    @BindView(R.id.vp_exam)
    ViewPager vp_exam;
    /**
     * Kept from ButterKnife.bind so that onDestroyView can release the bound views.
     */
    Unbinder unbinder;

    private ExamAdapter examAdapter;
    private List<JSONObject> questions;
    private String baseDir;
    private boolean showAnswer;
    /**
     * The view of each page now in the pager, by page.
     */
    private SparseArray<View> pageViews = new SparseArray<>();
    /**
     * -1 means no picker has been opened; no page is stored under -1, so a result arriving then is
     * ignored.
     */
    private int galleryPage = -1;

    /**
     * paper holds the questions under "questionList"; baseDir is the unpacked paper folder. Without
     * showAnswer the answer area of each page stays hidden.
     */
    public static VExamFragment newInstance(JSONObject paper, String baseDir, boolean showAnswer) {
        VExamFragment fragment = new VExamFragment();
        Bundle args = new Bundle();
        // A null paper is stored as "{}", which parses to an object without questionList and so
        // gives zero pages.
        args.putString(PAPER_ARGS, paper == null ? "{}" : paper.toString());
        args.putString(BASE_DIR, baseDir);
        args.putBoolean(SHOW_ANSWER_ARGS, showAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject paper = BusinessHandler.convertToJson(getArguments().getString(PAPER_ARGS));
        JSONArray questionList = paper == null ? null : paper.optJSONArray("questionList");
        // A missing questionList becomes an empty list, so init and the pager never see null.
        questions = BusinessHandler.getDataList(questionList == null ? new JSONArray() : questionList);
        baseDir = getArguments().getString(BASE_DIR);
        showAnswer = getArguments().getBoolean(SHOW_ANSWER_ARGS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and bound here so that the unbinder is kept for onDestroyView; init runs only
        // after the fields are bound.
        parentView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, parentView);
        init();
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the fragment's view is gone.
        unbinder.unbind();
    }

    @Override
    protected void init() {
        examAdapter = new ExamAdapter(getContext(), this, questions, baseDir);
        // Every page is kept, so no essay editor is rebuilt and its text lost.
        vp_exam.setOffscreenPageLimit(Math.max(1, questions.size()));
        vp_exam.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return examAdapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ScrollView itself, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Passing null as convertView makes every page a freshly built view.
                View page = examAdapter.getView(position, null, container);
                View answerContainer = page.findViewById(R.id.answer_container);
                // The answer area is hidden only when the page's layout contains answer_container.
                if (!showAnswer && answerContainer != null) {
                    answerContainer.setVisibility(View.GONE);
                }
                // The inner page, not the ScrollView, is stored, because onActivityResult looks up
                // et_reply inside it.
                pageViews.put(position, page);
                ScrollView scrollView = new ScrollView(container.getContext());
                scrollView.addView(page);
                // The same ScrollView is added and returned, which is what isViewFromObject
                // matches against.
                container.addView(scrollView);
                return scrollView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page's entry so that a late picker result for it is ignored.
                pageViews.remove(position);
                container.removeView((View) object);
            }
        });
    }

    /**
     * The answers of all questions, as ExamAdapter builds them.
     */
    public JSONArray buildAnswer() {
        return examAdapter.buildAnswer();
    }

    public void closeSoftKeyInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a window token from the focused view; with nothing focused, nothing is
        // done.
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Lets the user pick pictures for the essay editor of page.
     */
    public void callGallery(int page) {
        // Recorded before launching the picker so that the result goes to the page that asked for
        // it.
        galleryPage = page;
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
                .captureStrategy(new CaptureStrategy(true, "com.sendtion.matisse.fileprovider"))
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Looked up by galleryPage; if that page has been destroyed, page is null and the result
        // is dropped.
        View page = pageViews.get(galleryPage);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK && intent != null && page != null) {
            RichTextEditor editor = (RichTextEditor) page.findViewById(R.id.et_reply);
            // Measuring with unspecified specs gives the editor a measured width, which is then
            // passed to insertImage as the image width.
            editor.measure(0, 0);
            for (Uri uri : Matisse.obtainResult(intent)) {
                // Each selected URI is turned into a file path, and the pictures are inserted in
                // the order they were picked.
                editor.insertImage(SDCardUtil.getFilePathFromUri(getContext(), uri), editor.getMeasuredWidth());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vexam;
    }
}

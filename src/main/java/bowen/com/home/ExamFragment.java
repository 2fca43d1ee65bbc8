/*
 * Keeps the paper as a JSON string in the arguments so it survives re-creation, parses it back in
 * onCreate and starts the clock there. onCreateView binds the views, and init then places a
 * VExamFragment with the paper, the folder and the show-answer flag in exam_container. The submit
 * click builds a JSON object from the paper id, the elapsed seconds and the child's answers. It
 * hands that object to the host activity, which is cast to ExamDetailActivity.
 */
package bowen.com.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bowen.com.BaseFragment;
import bowen.com.R;
import bowen.com.api.BusinessHandler;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import org.json.JSONObject;

/**
 * A paper being done: its questions (VExamFragment) and a submit button that hands paperId, the
 * time spent in seconds and the answers to ExamDetailActivity.submitAnswer.
 */
public class ExamFragment extends BaseFragment {
    private static final String PAPER_ARGS = "paper_args";
    private static final String SHOW_ANSWER_ARGS = "show_answer_args";

    Unbinder unbinder;
    private VExamFragment vExamFragment;
    private JSONObject paper;
    /**
     * Wall-clock milliseconds from which the submitted duration is measured.
     */
    private long startTime;

    /**
     * showAnswer shows each question's answer area; paper is the paper with its questionList;
     * baseDir the unpacked paper folder. The title and the paper type are shown by the host.
     */
    public static ExamFragment newInstance(boolean showAnswer, JSONObject paper, String baseDir, String title, int type) {
        ExamFragment fragment = new ExamFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_ANSWER_ARGS, showAnswer);
        // A null paper is stored as an empty object, so onCreate still parses a JSONObject, but
        // one with no keys.
        args.putString(PAPER_ARGS, paper == null ? "{}" : paper.toString());
        args.putString(BASE_DIR, baseDir);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paper = BusinessHandler.convertToJson(getArguments().getString(PAPER_ARGS));
        // Set in onCreate rather than when the view appears, so the time counts from the
        // fragment's creation.
        startTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, parentView);
        init();
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding detaches the submit listener when the view goes away.
        unbinder.unbind();
    }

    @Override
    protected void init() {
        vExamFragment = VExamFragment.newInstance(paper, getArguments().getString(BASE_DIR), getArguments().getBoolean(SHOW_ANSWER_ARGS));
        // replace keeps a single question fragment in the container when init runs again for a new
        // view.
        getChildFragmentManager().beginTransaction().replace(R.id.exam_container, vExamFragment).commit();
    }

    @OnClick(R.id.btn_submit)
    void OnClick(View view) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("paperId", paper == null ? 0 : paper.optInt("id"));
            // Milliseconds are divided by 1000 and truncated: 95,700 ms gives 95 seconds.
            answer.put("duration", (int) ((System.currentTimeMillis() - startTime) / 1000));
            answer.put("answers", vExamFragment.buildAnswer());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ExamDetailActivity) getActivity()).submitAnswer(answer);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam;
    }
}

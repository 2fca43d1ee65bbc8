/*
 * Renders one graded paper. The paper JSON and the answers JSON arrive as intent extras and are
 * parsed in init. buildAnswerUI then walks the answers in order and matches each one to its
 * question by id through findQuestion. For each pair, buildAnswerReport inflates one card and
 * fills its question part through buildTopic. It then adds the user's answer and, for a wrong
 * answer, the correct one; both are resolved through findOptions and findCorrectOptions and drawn
 * with addOptionView. During the walk, buildAnswerUI counts answers with result 1 and sums their
 * scores into the header views.
 */
package bowen.com.me;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPaperDetailActivity extends BaseActivity {

    /**
     * Intent extra keys a caller sets. PAPER_JSON and ANSWER_JSON carry JSON text, not parsed
     * objects, and init parses them.
     */
    public static final String BASE_DIR="base_dir";
    public static final String PAPER_JSON="PAPER_JSON";
    public static final String ANSWER_JSON="ANSWER_JSON";
    @BindView(R.id.paper_detail_container)
    LinearLayout paper_detail_container;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_correct)
    TextView tv_correct;
    /**
     * Parsed PAPER_JSON. If the extra is absent or not valid JSON it stays null, findQuestion then
     * finds nothing, and no card is built, though score and count are still tallied from the
     * answers.
     */
    private JSONObject jsonPaper;
    /**
     * Parsed ANSWER_JSON. While null, buildAnswerUI returns at once and the header score views
     * keep their layout text.
     */
    private JSONArray answers;
    /**
     * From the BASE_DIR extra. When set, image names are loaded as local files under this
     * directory. While null, they go to Picasso unchanged.
     */
    private String baseDir=null;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_paper_detail;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.label_my_exam_detail);
        baseDir = getIntent().getStringExtra(BASE_DIR);
        String tmpPaper = getIntent().getStringExtra(PAPER_JSON);
      // A parse failure here is swallowed, which leaves jsonPaper null.
      if(tmpPaper!=null){
          try {
              Log.d("MyPaperDetailActivity", "tmpPaper=" + tmpPaper);
              this.jsonPaper = new JSONObject(tmpPaper);
          }catch (Exception e){
          }
      }
      String tmpAnswers=getIntent().getStringExtra(ANSWER_JSON);
      if(tmpAnswers!=null){
          try {
              this.answers = new JSONArray(tmpAnswers);
          }catch (Exception e){
              e.printStackTrace();
          }
      }
        // Runs only after both fields are parsed, since it reads answers and, through
        // findQuestion, jsonPaper.
        buildAnswerUI();
    }

    private void buildAnswerUI(){
        if(answers==null){
            Log.d("123","jaAnswer is null");
           return;
        }
        int score=0;
        int correct=0;
        int len=answers.length();
        Log.d("MyPaperDetailActivity","len="+len);
        // Cards are added in answer order and numbered from 1, not in the paper's question order.
        for(int i=0;i<len;i++){
            JSONObject answer=answers.optJSONObject(i);
            int questionId=answer.optInt("questionId");
            JSONObject question=findQuestion(questionId);
            View view = buildAnswerReport(answer, question, (i + 1));
            if(view!=null){
                paper_detail_container.addView(view);
            }
            // Only answers with result 1 count, and their score is added to the total. For
            // example, results 1, 0, 1 with scores 5, 5, 3 give score 8 and correct 2.
            int result=answer.optInt("result");
            int itemScore=answer.optInt("score");
            if(result==1){
                correct+=1;
                score+=itemScore;
            }
        }
        // Concatenating with "" makes the int into text; setText with a bare int would be read as
        // a string resource id.
        tv_score.setText(score+"");
        tv_correct.setText(correct+"");
    }
    /**
     * The paper's question supplies type, title, content, images and options; the user's answer
     * supplies the result, written content and comma-separated selected option ids.
     * Returns null when either is missing, so the caller adds nothing.
     */
    private View buildAnswerReport(JSONObject answer,JSONObject question,int questionNo){
        if(answer==null || question==null){
            return null;
        }
        // Inflated with no parent; buildAnswerUI adds the returned card to paper_detail_container.
        LinearLayout view=(LinearLayout)View.inflate(getContext(),R.layout.paper_answer_item,null);
        TextView tv_exam_type=(TextView)view.findViewById(R.id.tv_exam_type);
        int type=question.optInt("type");
        String questionShortType=Constants.getInstance().getQuestionDesc(getContext(), type);
        // The numbered label from label_answer_title, followed by the short type name in
        // parentheses.
        tv_exam_type.setText(getString(R.string.label_answer_title,questionNo)+"("+questionShortType+")");
        buildTopic(view,question);
        JSONArray options=question.optJSONArray("options");
        String answerText=answer.optString("content");
        int result=answer.optInt("result");
        TextView tv_result=new TextView(getContext());
        // Text colour marks the outcome: black when result is 1, another colour for any other
        // result.
        if (result == 1) {
            tv_result.setTextColor(Color.parseColor("#000000"));
        } else {
            tv_result.setTextColor(Color.parseColor("#dc344b"));
        }
        String selectIds=answer.optString("options");
        // isEmpty marks an unanswered question. Choice and judge types look at the selected ids,
        // fill-blank looks at the text, and essays and any other type are never counted as
        // unanswered.
        boolean isEmpty = false;
        switch (type){
            case Constants.SINGLE:
            case Constants.MULTIPLE:
            case Constants.JUDGE:
                isEmpty=TextUtils.isEmpty(selectIds);
                break;
            case Constants.FILL_BLANK:
                isEmpty=TextUtils.isEmpty(answerText);
                break;
            case Constants.ESSAY:
                break;
        }
        // The first tip set here. For judge questions it is replaced below once the chosen
        // option's symbol is known.
        tv_result.setText(getResultTip(type, result,answerText,isEmpty));
        LinearLayout.LayoutParams resultParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        resultParams.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        resultParams.rightMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        view.addView(tv_result,resultParams);
        // An unanswered question shows only the tip, with neither the user's choice nor the
        // correct answer.
        if(!isEmpty) {
            // Fill-blank answers with no option ids skip straight to the correct-answer part.
            if(!TextUtils.isEmpty(selectIds)) {
                JSONObject[] selectOptions = findOptions(selectIds, options);
                // For judge questions the first matched option's symbol decides the text. "Y" in
                // any letter case reads as the proposition being correct; anything else reads as
                // it being wrong.
                if (type == Constants.JUDGE) {
                    String option = selectOptions[0].optString("symbol");
                    String optionTip = "Y".equalsIgnoreCase(option) ? "命题正确" : "命题错误";
                    tv_result.setText(getResultTip(type, result, optionTip,isEmpty));
                } else {
                    // Options are listed in paper order, as findOptions returns them, not in the
                    // order the ids appear in selectIds.
                    for (JSONObject tmp : selectOptions) {
                        addOptionView(view, tmp);
                    }
                }
            }
            // The correct answer is shown only when result is 0; any other result value shows
            // none.
            if(result==0) {
                JSONObject[] correctOptions = findCorrectOptions(options);
                if(type==Constants.FILL_BLANK){
                    // Joins the correct options' contents with commas and then drops the trailing
                    // one. Contents "a" and "b" build "a,b," and end up as "a,b" after the label.
                    StringBuilder sb=new StringBuilder();
                    for(JSONObject tmp:correctOptions){
                        String content=tmp.optString("content")+",";
                        sb.append(content);
                    }
                    String correctResult=sb.toString();
                    correctResult="正确答案:" + (correctResult.endsWith(",")?correctResult.substring(0,correctResult.length()-1):correctResult);
                    TextView tv_answer=new TextView(getContext());
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    params.rightMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    tv_answer.setText(correctResult!=null?correctResult:"");
                    view.addView(tv_answer,params);
                }else if(type==Constants.JUDGE){
                    // The first option flagged correct gives the label, read the same way as the
                    // user's judge choice.
                    String option = correctOptions[0].optString("symbol");
                    String optionTip = "正确答案:"+("Y".equalsIgnoreCase(option) ? "命题正确" : "命题错误");
                    TextView tv_answer=new TextView(getContext());
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    params.rightMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    tv_answer.setText(optionTip!=null?optionTip:"");
                    view.addView(tv_answer,params);
                }else {
                    // Choice types get a lead-in line, then each correct option through
                    // addOptionView.
                    TextView tv_options = new TextView(getContext());
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    params.rightMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    tv_options.setText("正确答案如下:");
                    view.addView(tv_options, params);
                    for (JSONObject tmp : correctOptions) {
                        addOptionView(view, tmp);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Adds the question's title, its text and then any images to container, in that order, each
     * with 8dp side margins.
     */
    private void buildTopic(LinearLayout container, JSONObject question){
        if(question==null){
            return;
        }
        // type is read only to decide whether blank markers in the content need replacing.
        int type=question.optInt("type");
        String examTitle=question.optString("title");
        TextView tv_exam_title=new TextView(getContext());
        // One params object is shared by the title and content views, so both get the same 8dp
        // side margins.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        params.rightMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        tv_exam_title.setText(examTitle!=null?examTitle:"");
        container.addView(tv_exam_title,params);
        String content=question.optString("content");
        // In fill-blank content each ### marker shows as empty parentheses; for example "a###b"
        // becomes "a( )b".
        if(type==Constants.FILL_BLANK){
            Log.d("123","before:content="+content);
            content=content.replaceAll("###","( )");
            Log.d("123","after:content="+content);
        }
        TextView tv_content=new TextView(getContext());
        tv_content.setText(content!=null?content:"");
        container.addView(tv_content,params);
        JSONArray images=question.optJSONArray("images");
        if(images!=null) {
            int len = images.length();
            for (int i = 0; i < len; i++) {
                String imageUrl = images.optString(i);
                Log.d("ExamFragment","imgUrl="+baseDir+ File.separator+imageUrl);
                // Empty entries in the images array are skipped without a view.
                if(TextUtils.isEmpty(imageUrl)){
                    continue;
                }
                ImageView iv=new ImageView(getContext());
                if(baseDir!=null) {
                    Picasso.with(getContext()).load("file://" + baseDir + File.separator + imageUrl).into(iv);
                }else{
                    Picasso.with(getContext()).load(imageUrl).into(iv);
                }
                // Images fill the width, and setAdjustViewBounds lets the wrap_content height
                // follow the bitmap's aspect ratio.
                LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                params2.rightMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                params2.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                params2.bottomMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                iv.setAdjustViewBounds(true);
                container.addView(iv,params2);
            }
        }
        else{
            Log.d("ExamFragment","images is null");
        }
    }
    /**
     * Collects the options whose correct flag is true, in paper order. Returns null when there is
     * no options array, and an empty array when none is flagged.
     */
    private JSONObject[] findCorrectOptions(JSONArray options){
        if(options==null){
            return null;
        }
        int len = options.length();
        List<JSONObject> tmp=new ArrayList<>();
        for (int i = 0; i < len; i++) {
            JSONObject jo=options.optJSONObject(i);
            boolean correct=jo.optBoolean("correct");
            if(correct){
                tmp.add(jo);
            }
        }
        JSONObject[] jo=new JSONObject[tmp.size()];
        tmp.toArray(jo);
        return jo;
    }
    /**
     * Adds one line of "symbol content", e.g. "A red", and below it the option's image if it names
     * one. The image is loaded like a question image but gets side margins only.
     */
    private void addOptionView(LinearLayout container,JSONObject jo){
        String symbol=jo.optString("symbol");
        String content=jo.optString("content");
        String option=symbol+" "+content;
        TextView tv_option=new TextView(getContext());
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        params.rightMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        tv_option.setText(option!=null?option:"");
        container.addView(tv_option,params);
        String imageUrl=jo.optString("image");
        if(!TextUtils.isEmpty(imageUrl)){
            ImageView iv_image=new ImageView(getContext());
            if(baseDir!=null) {
                Picasso.with(getContext()).load("file://" + baseDir + File.separator + imageUrl).into(iv_image);
            }else{
                Picasso.with(getContext()).load(imageUrl).into(iv_image);
            }
            LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
            params2.rightMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
            iv_image.setAdjustViewBounds(true);
            container.addView(iv_image,params2);
        }
    }
    /**
     * Matches each id in the comma-separated list against the options' id fields. The result is
     * sized by the count of ids and filled in paper order, so an id with no match leaves a
     * trailing slot null. For example, "5,3" over ids 3, 4, 5 gives [option 3, option 5].
     */
    private JSONObject[] findOptions(String selectOptions,JSONArray options){
        if(TextUtils.isEmpty(selectOptions) || options==null){
            return null;
        }
        String[] split =selectOptions.split(",");
        if(split==null){
            return null;
        }
        int len=split.length;
        JSONObject[] ret=new JSONObject[len];
        int optionLen=options.length();
        int index=0;
        for(int i=0;i<optionLen;i++){
            JSONObject jo=options.optJSONObject(i);
            int option = jo.optInt("id");
            for(int j=0;j<len;j++){
                // Each piece must parse as an int, so "3, 5" with a space throws
                // NumberFormatException. An id listed twice fills two slots with the same option.
                if(option==Integer.parseInt(split[j])){
                    ret[index]=jo;
                    index+=1;
                }
            }
        }
        return ret;
    }

    /**
     * Unanswered takes precedence over result. Types 1 and 2 get a lead-in for the option list
     * that follows. Types 3 and 4 embed answerText, and other types get "". For a wrong type 4
     * answer, ### becomes a comma: "x###y" shows as "x,y".
     */
    private String getResultTip(int type, int result,String answerText,boolean isEmpty) {
        String tipMsg = "";
        if (isEmpty) {
            tipMsg = "您尚未作答";
        } else {
            // Any result other than 1 takes the wrong-answer wording.
            if (result == 1) {
                switch (type) {
                    case Constants.SINGLE:
                    case Constants.MULTIPLE:
                        tipMsg = "该题您答对了,您的选择如下:";
                        break;
                    case Constants.JUDGE:
                        tipMsg = "我的回答:"+answerText+" 您答对了";
                        break;
                    case Constants.FILL_BLANK:
                        tipMsg = "我的回答:"+answerText+" 您答对了";
                        break;
                }
            }
            else{
                switch (type) {
                    case Constants.SINGLE:
                    case Constants.MULTIPLE:
                        tipMsg = "该题您答错了,您的选择如下:";
                        break;
                    case Constants.JUDGE:
                        tipMsg = "我的回答:"+answerText+" 您答错了";
                        break;
                    case Constants.FILL_BLANK:
                        tipMsg = "我的回答:"+answerText.replaceAll("###",",")+" 您答错了";
                        break;
                }
            }
        }
        return tipMsg;
    }
    /**
     * Linear search of questionList by id, where the first match wins. Returns null when there is
     * no paper, no list or no match.
     */
    private JSONObject findQuestion(int questionId){
        if(jsonPaper==null){
            return null;
        }
        JSONArray questionList=jsonPaper.optJSONArray("questionList");
        if(questionList==null){
            return null;
        }
        int len = questionList.length();
        for(int i=0;i<len;i++){
            JSONObject question=questionList.optJSONObject(i);
            int id = question.optInt("id");
            if(id==questionId){
                return question;
            }
        }
        return null;
    }

    /**
     * Closes this screen when btn_left is clicked.
     */
    @OnClick(R.id.btn_left)
    void OnClick(View view){
        if(view.getId()==R.id.btn_left){
            finish();
        }
    }
}

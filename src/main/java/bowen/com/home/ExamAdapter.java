/*
 * Turns a list of exam questions, each a JSONObject with "id", "type", "title", "content",
 * "images" and "options", into one item view per question, and gathers the user's answers into a
 * JSON array. getView picks a builder by the SINGLE, MULTIPLE, JUDGE, FILL_BLANK or ESSAY type;
 * every builder inflates the same item layout and fills its topic, option and answer containers.
 * Choice picks and typed blanks are stored as the user acts, in maps keyed by type and question
 * id, so a rebuilt view can restore them. Essay text stays in rich editors until saveAnswer or
 * buildAnswer copies it into the answer map. buildAnswer then walks the questions in list order
 * and emits the answer objects.
 */
package bowen.com.home;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.util.Constants;

import com.sendtion.xrichtext.RichTextEditor;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class ExamAdapter extends BaseAdapter {
    private Context context;
    /**
     * The questions in display order. A position in this list is the page number that the
     * builders, hmPageToQuestionId and getEditData use. A null list counts as empty for getCount
     * and getItem.
     */
    private List<JSONObject> data = null;
    private VExamFragment vExamFragment;
    private static int itemID = 100;
    /**
     * User picks keyed as "type_questionId", for example "1_42". The option builders and
     * getEditData write literal prefixes, and buildAnswer reads the same lists back as type + "_"
     * + id. For choice questions the values are option ids as strings: one entry for single and
     * judge, any number for multiple. For essays they are text pieces and image paths.
     */
    private HashMap<String, List<String>> hmUserAnswer = new HashMap<>();
    /**
     * Maps a position to its question id and is written on every getView call. Only positions that
     * have been shown appear here, which limits the essays that buildAnswer refreshes from their
     * editors.
     */
    private HashMap<Integer, Integer> hmPageToQuestionId = new HashMap<>();
    /**
     * Maps an essay question id to the RichTextEditor of the latest view built for it. A rebuild
     * replaces the entry.
     */
    private HashMap<Integer, RichTextEditor> hmEditor = new HashMap<>();
    private String baseDir = null;
    /**
     * Every view built, each listed once.
     */
    private List<View> itemViews = new ArrayList<>();

    /**
     * Maps a question id to the view ids given to its radio buttons (id * 10 + option index) by
     * the single and judge builders. The row click handlers walk this list to uncheck the other
     * buttons. Each build appends the ids again, so the list can hold repeats; unchecking a button
     * twice has no further effect.
     */
    private HashMap<Integer, List<Integer>> hmUIIds = new HashMap<>();

    /**
     * Fill-in answers keyed by "4_" + question id. Each value maps a blank's view id (id * 10 +
     * piece index) to the text typed there. The blank's TextWatcher writes these maps, and
     * buildFill (on rebuild) and buildAnswer read them.
     */
    private HashMap<String, HashMap<Integer, String>> hmFillAnswer = new HashMap<>();

    /**
     * Keeps references only. The builders read data and baseDir later, and the essay's add-picture
     * button calls into the fragment.
     */
    public ExamAdapter(Context context, VExamFragment vExamFragment, List<JSONObject> data, String baseDir) {
        super();
        this.context = context;
        this.data = data;
        this.baseDir = baseDir;
        this.vExamFragment = vExamFragment;
    }

    /**
     * Only swaps the list and does not notify the adapter. The answer maps are not cleared and are
     * keyed by type and question id rather than by position, so picks for questions that keep
     * their ids carry over to the new list.
     */
    public void setData(List<JSONObject> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        JSONObject object = data.get(position);
        int id = object.optInt("id");
        int type = object.optInt("type");

        String key = type + "_" + id;
        if (Constants.SINGLE == type) {
            view = buildSingleSelection(object, position);
        } else if (Constants.MULTIPLE == type) {
            view = buildMultiSelection(object, position);
        } else if (Constants.JUDGE == type) {
            view = buildJudge(object, position);
        } else if (Constants.FILL_BLANK == type) {
            view = buildFill(object, position);
        } else if (Constants.ESSAY == type) {
            view = buildEssay(object, position);
        }

        // getEditData unboxes the id stored here for its page, so this entry must exist before
        // that method runs for the page.
        hmPageToQuestionId.put(position, id);

        // View does not override equals, so contains compares references: a view returned again is
        // not listed twice, and each freshly built view is a new entry.
        if (!itemViews.contains(view)) itemViews.add(view);
        return view;
    }

    private void updateExamType(TextView textView, int type) {
        String typeDesc = Constants.getInstance().getQuestionDesc(context, type);
        textView.setText(typeDesc);
    }

    /**
     * Appends the question's bold title, its content text and one ImageView per non-empty image
     * path to the given container, in that order, with 8dp side margins. A missing "images" array
     * is only logged. The single, multiple, judge and essay builders share it; buildFill lays out
     * its own content because that text contains blanks.
     */
    private void buildTopicSimple(LinearLayout parent, final JSONObject topic) {
        if (topic == null) return;

        String title = topic.optString("title");
        TextView tvQuestTitle = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // applyDimension turns 8dp into pixels for the current display density, and the int cast
        // truncates: at density 1.5, 8dp becomes 12px.
        titleParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        titleParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        tvQuestTitle.setText(title == null ? "" : title);
        // Fake bold draws the text thicker through the paint, so no bold typeface is needed.
        tvQuestTitle.getPaint().setFakeBoldText(true);
        parent.addView(tvQuestTitle, titleParams);

        String questContent = topic.optString("content");
        TextView tvQuestContent = new TextView(context);
        tvQuestContent.setText(questContent == null ? "" : questContent);
        parent.addView(tvQuestContent, titleParams);

        JSONArray contentImgs = topic.optJSONArray("images");
        if (contentImgs != null) {
            int count = contentImgs.length();
            ImageView imgQuest = null;
            for (int j = 0; j < count; j++) {
                String imgPath = contentImgs.optString(j);
                if (!TextUtils.isEmpty(imgPath)) {
                    Log.d("ExamFragment", "imgUrl=" + (baseDir + File.separator + imgPath));
                    imgQuest = new ImageView(context);
                    // With baseDir the path is read as a local file under that folder; without it
                    // the path string is loaded unchanged. Picasso loads asynchronously and sets
                    // the bitmap on the view when it is ready.
                    if (baseDir != null) {
                        Picasso.with(context).load("file://" + baseDir + File.separator + imgPath).into(imgQuest);
                    } else {
                        Picasso.with(context).load(imgPath).into(imgQuest);
                    }
                    LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    imgLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    imgLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    imgLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    imgLp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    // With width MATCH_PARENT and height WRAP_CONTENT, adjustViewBounds lets the
                    // view's height follow the image's aspect ratio.
                    imgQuest.setAdjustViewBounds(true);
                    parent.addView(imgQuest, imgLp);
                }
            }
        } else {
            Log.d("ExamFragment", "images is null");
        }
    }

    /**
     * Builds a multiple-choice item. The header shows the type description and the item label
     * followed by page + 1, so page 0 reads as item 1. The topic goes into the topic container,
     * and the symbols of the correct options go into the answer container. Each option gets a row
     * plus a 1dp divider in the option container. The root view is tagged with the type, which
     * saveAnswer later parses.
     */
    private View buildMultiSelection(JSONObject object, int page) {
        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.exam_detail_item, null);
        TextView tvExamType = (TextView) view.findViewById(R.id.tv_exam_type);
        int type = object.optInt("type");
        updateExamType(tvExamType, type);
        view.setTag(type);

        TextView tvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
        tvItemTitle.setText(context.getResources().getString(R.string.label_exam_item_title) + (page + 1));
        LinearLayout llContainerOption = (LinearLayout) view.findViewById(R.id.option_container);
        LinearLayout llTopicContainer = (LinearLayout) view.findViewById(R.id.topic_container);
        llTopicContainer.removeAllViews();
        LinearLayout answerContainer = (LinearLayout) view.findViewById(R.id.answer_container);
        if (object == null) return view;

        final int id = object.optInt("id");
        llTopicContainer.setTag(id);
        buildTopicSimple(llTopicContainer, object);

        JSONArray jsonArray = object.optJSONArray("options");
        if (jsonArray != null) {
            int count = jsonArray.length();
            JSONObject jsonObject;
            // Checkbox view ids start at 100 and rise by one per option, so the boxes in this view
            // get 100, 101, 102 and so on.
            int optID = 100;

            String answer = "";
            // Joins the symbols of every option marked correct, each followed by a comma. For
            // example, options A and C give "A,C,", which becomes "A,C" once the trailing comma is
            // cut below.
            for (int i = 0; i < count; i++) {
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject.optBoolean("correct")) {
                    answer += jsonObject.optString("symbol") + ",";
                }
            }

            if (answer.endsWith(",")) {
                answer = answer.substring(0, answer.length() - 1);
            }

            // build answer indicator
            TextView tv = new TextView(context);
            tv.setText(answer);
            tv.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams questContentLayout = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            questContentLayout.leftMargin = margin;
            questContentLayout.rightMargin = margin;
            questContentLayout.topMargin = margin;
            answerContainer.addView(tv, questContentLayout);

            for (int j = 0; j < count; j++) {
                jsonObject = jsonArray.optJSONObject(j);
                RelativeLayout rlOption = new RelativeLayout(context);
                rlOption.setBackgroundColor(Color.parseColor("#ffffff"));
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                rlOption.setPadding(padding, padding, padding, padding);

                LinearLayout.LayoutParams lpOption = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                lpOption.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
                llContainerOption.addView(rlOption, lpOption);

                // draw divide line
                View divide = new View(context);
                divide.setBackgroundColor(Color.parseColor("#f2f2f2"));
                LinearLayout.LayoutParams lpDivide = new LinearLayout.LayoutParams(MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
                lpDivide.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                lpDivide.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                llContainerOption.addView(divide, lpDivide);

                // Each row is tagged "questionId,optionId", for example "42,7". buildMultiOption
                // and its click handler split this tag to get the answer key and the picked
                // option.
                buildMultiOption(rlOption, jsonObject, optID++, id + "," + jsonObject.optInt("id"));
            }
        }
        return view;
    }


    /**
     * Fills one multiple-choice row. It adds a 20dp checkbox on the right, checked when the option
     * id is already among the saved picks under "2_" + questionId. It also adds the symbol and
     * content text, and an image below the text when "image" is set. The row itself handles taps:
     * it toggles the box and adds or removes the option id in hmUserAnswer.
     */
    private void buildMultiOption(RelativeLayout parent, JSONObject jsonOption, int optionID, String ids) {
        if (jsonOption == null || parent == null) return;

        boolean check = false;
        String[] idsArray = ids.split(",");
        int questionID = Integer.parseInt(idsArray[0]); // question id
        int optID = Integer.parseInt(idsArray[1]);        // option id
        {
            String key = "2_" + questionID;
            List<String> keyAnswer = hmUserAnswer.get(key);
            if (keyAnswer != null) {
                for (String answer : keyAnswer) {
                    if (optID == Integer.parseInt(answer)) {
                        check = true;
                    }
                }
            }
        }


        final CheckBox checkBox = new CheckBox(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams cbLp = new RelativeLayout.LayoutParams(size, size);
        cbLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cbLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        // The default button drawable is removed, and the ic_check_selected background is drawn in
        // the 20dp square instead.
        checkBox.setButtonDrawable(null);
        checkBox.setBackgroundResource(R.drawable.ic_check_selected);
        // The view id is the caller's running number, while the tag carries the question and
        // option ids that the handler needs.
        checkBox.setId(optionID);
        checkBox.setTag(ids);
        checkBox.setChecked(check);
        parent.addView(checkBox, cbLp);

        parent.setTag(ids);
        // The handler reads the question and option ids back from the row's tag rather than from
        // this call's locals; only the checkbox is captured.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle the check state
                checkBox.setChecked(!checkBox.isChecked());
                String ids = v.getTag().toString();
                String[] arrayId = ids.split(",");
                String key = "2_" + Integer.parseInt(arrayId[0]); // question id
                List<String> answerKey = hmUserAnswer.get(key);
                if (answerKey == null) {
                    answerKey = new ArrayList<>();
                }
                int optionID = Integer.parseInt(arrayId[1]); // option id
                // The box was toggled just above, so isChecked already gives the new state. A
                // checked box adds its option id once, and an unchecked box removes it.
                if (checkBox.isChecked()) {
                    if (!answerKey.contains("" + optionID)) {
                        answerKey.add("" + optionID);
                    }
                } else {
                    answerKey.remove("" + optionID);
                }
                // On the first pick this stores the newly made list; for an existing list it puts
                // back the same object.
                hmUserAnswer.put(key, answerKey);
            }
        });

        String content = jsonOption.optString("symbol") + " " + jsonOption.optString("content");
        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lpTitle.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        lpTitle.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        // The text gets id 1000 so the image can anchor below it. RelativeLayout resolves BELOW
        // among this row's own children, so every row can reuse 1000 and 1001.
        tv.setId(1000);
        tv.setText(content == null ? "" : content);
        parent.addView(tv, lpTitle);

        final String imgUrl = jsonOption.optString("image");
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView imgQuest = new ImageView(context);
            if (baseDir != null) {
                Picasso.with(context).load("file://" + baseDir + File.separator + imgUrl).into(imgQuest);
            } else {
                Picasso.with(context).load(imgUrl).into(imgQuest);
            }
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            imgLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.addRule(RelativeLayout.BELOW, 1000);
            imgQuest.setId(1001);
            imgQuest.setAdjustViewBounds(true);
            parent.addView(imgQuest, imgLp);
        }
    }

    /**
     * Builds a single-choice item with the same header and topic as buildMultiSelection but
     * without an answer indicator. Each option row gets a radio button with view id id * 10 +
     * index; question 42 gives 420, 421 and 422. These ids are appended to hmUIIds so the row
     * handlers can uncheck the other buttons.
     */
    private View buildSingleSelection(JSONObject object, int page) {
        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.exam_detail_item, null);
        TextView tvExamType = (TextView) view.findViewById(R.id.tv_exam_type);
        int type = object.optInt("type");
        updateExamType(tvExamType, type);
        view.setTag(type);

        TextView tvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
        tvItemTitle.setText(context.getResources().getString(R.string.label_exam_item_title) + (page + 1));
        LinearLayout llContainerOption = (LinearLayout) view.findViewById(R.id.option_container);
        LinearLayout llTopicContainer = (LinearLayout) view.findViewById(R.id.topic_container);
        llTopicContainer.removeAllViews();
        LinearLayout answerContainer = (LinearLayout) view.findViewById(R.id.answer_container);
        if (object == null) return view;

        final int id = object.optInt("id");
        llTopicContainer.setTag(id);
        buildTopicSimple(llTopicContainer, object);

        JSONArray jsonArray = object.optJSONArray("options");
        if (jsonArray != null) {
            int count = jsonArray.length();
            JSONObject jsonObject;

            int groupViewId[] = new int[count];
            // cache options'ids for this question
            List<Integer> listIds = hmUIIds.get(id);
            // The list is created once per question id and kept across rebuilds, which append to
            // it.
            if (listIds == null) {
                listIds = new ArrayList<>();
                hmUIIds.put(id, listIds);
            }
            for (int i = 0; i < count; i++) {
                int optID = id * 10 + i;
                listIds.add(optID);

                jsonObject = jsonArray.optJSONObject(i);
                RelativeLayout rlOption = new RelativeLayout(context);
                rlOption.setBackgroundColor(Color.parseColor("#ffffff"));
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                rlOption.setPadding(padding, padding, padding, padding);

                LinearLayout.LayoutParams lpOption = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                lpOption.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
                llContainerOption.addView(rlOption, lpOption);

                // draw divide line
                View divide = new View(context);
                divide.setBackgroundColor(Color.parseColor("#f2f2f2"));
                LinearLayout.LayoutParams lpDivide = new LinearLayout.LayoutParams(MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
                lpDivide.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                lpDivide.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                llContainerOption.addView(divide, lpDivide);

                // The whole item view is passed in as the parent, so a row's click handler can
                // find the radio buttons of every other row in this question by id.
                buildSingleOptionSimple(view, rlOption, jsonObject, optID, id + "," + jsonObject.optInt("id"), groupViewId, page);
            }
        }
        return view;
    }

    /**
     * Fills one single-choice row. It adds a radio button on the right, checked when its option id
     * is the saved pick under "1_" + questionId, plus the symbol and content text and an optional
     * image below. Tapping the row unchecks the question's other buttons, checks this one, and
     * replaces the saved pick with this option id.
     */
    private void buildSingleOptionSimple(final LinearLayout parent, RelativeLayout parentOption, JSONObject jsonOption, int optionID, String ids, int[] groupViewId, final int page) {
        if (jsonOption == null || parentOption == null) return;

        boolean check = false;
        String[] idsArray = ids.split(",");
        int questionID = Integer.parseInt(idsArray[0]); // question id
        int optID = Integer.parseInt(idsArray[1]);
        {
            String key = "1_" + questionID;
            List<String> keyAnswer = hmUserAnswer.get(key);
            if (keyAnswer != null) {
                for (String answer : keyAnswer) {
                    if (optID == Integer.parseInt(answer)) {
                        check = true;
                    }
                }
            }
        }


        final RadioButton checkBox = new RadioButton(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams cbLp = new RelativeLayout.LayoutParams(size, size);
        cbLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cbLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        checkBox.setButtonDrawable(null);
        checkBox.setBackgroundResource(R.drawable.ic_check_selected);
        checkBox.setId(optionID);
        checkBox.setTag(ids);
        checkBox.setChecked(check);
        // Making the button non-clickable lets a tap on it reach the row, whose handler keeps the
        // buttons and hmUserAnswer in step. A clickable button would consume the tap and change
        // its own state without updating the stored pick.
        checkBox.setClickable(false);
        parentOption.addView(checkBox, cbLp);

        parentOption.setTag(ids);
        // RadioButton.OnClickListener is View.OnClickListener reached through the subclass name.
        parentOption.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkID = v.getId();
                String ids = v.getTag().toString();
                String[] arrayId = ids.split(",");
                int questionID = Integer.parseInt(arrayId[0]); // question id
                // buildSingleSelection stores this list under the question id before building any
                // row, so it is present whenever one of its rows is tapped.
                List<Integer> listIDs = hmUIIds.get(questionID);
                // clear all checks
                for (int id : listIDs) {
                    if (checkID != id) {
                        // The search covers the whole item view, not just this row. Each listed id
                        // is expected to resolve to a RadioButton there, given the cast.
                        RadioButton rb = (RadioButton) parent.findViewById(id);
                        rb.setChecked(false);
                    }
                }

                // The tapped row's button is checked after the loop, so it ends checked even if
                // the loop just unchecked it.
                checkBox.setChecked(true);
                String key = "1_" + questionID;
                List<String> answerKey = hmUserAnswer.get(key);
                if (answerKey == null) {
                    answerKey = new ArrayList<>();
                }
                int optionID = Integer.parseInt(arrayId[1]);
                answerKey.clear(); // only keep one
                answerKey.add("" + optionID);
                hmUserAnswer.put(key, answerKey);
            }
        });


        String content = jsonOption.optString("symbol") + " " + jsonOption.optString("content");

        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lpTitle.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        lpTitle.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        // The id 100 only has to be unique among this row's children so the image's BELOW rule can
        // anchor to it.
        tv.setId(100);
        tv.setText(content == null ? "" : content);
        parentOption.addView(tv, lpTitle);

        final String imgUrl = jsonOption.optString("image");
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView imgQuest = new ImageView(context);
            if (baseDir != null) {
                Picasso.with(context).load("file://" + baseDir + File.separator + imgUrl).into(imgQuest);
            } else {
                Picasso.with(context).load(imgUrl).into(imgQuest);
            }
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            imgLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.addRule(RelativeLayout.BELOW, 100);
            imgQuest.setId(101);
            imgQuest.setAdjustViewBounds(true);
            parentOption.addView(imgQuest, imgLp);
        }
    }

    /**
     * Builds a judge item: the topic, then an answer indicator, then one radio row per option. As
     * for single choice, the rows use view ids id * 10 + index, cached in hmUIIds.
     */
    private View buildJudge(JSONObject object, int page) {
        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.exam_detail_item, null);
        TextView tvExamType = (TextView) view.findViewById(R.id.tv_exam_type);
        int type = object.optInt("type");
        updateExamType(tvExamType, type);
        view.setTag(type);

        TextView tvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
        tvItemTitle.setText(context.getResources().getString(R.string.label_exam_item_title) + (page + 1));
        LinearLayout llContainerOption = (LinearLayout) view.findViewById(R.id.option_container);
        LinearLayout llTopicContainer = (LinearLayout) view.findViewById(R.id.topic_container);
        llTopicContainer.removeAllViews();
        LinearLayout answerContainer = (LinearLayout) view.findViewById(R.id.answer_container);
        if (object == null) return view;

        buildTopicSimple(llTopicContainer, object);

        final int id = object.optInt("id");
        llTopicContainer.setTag(id);
        JSONArray jsonArray = object.optJSONArray("options");
        if (jsonArray != null) {
            int count = jsonArray.length();
            JSONObject jsonObject;

            String answer = "";
            // A later correct option overwrites an earlier one, so only the last counts. With
            // options Y and N where N is correct, answer is "N" and the indicator below shows
            // label_wrong. The same label shows when no option is marked correct, since answer
            // stays "".
            for (int i = 0; i < count; i++) {
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject.optBoolean("correct")) {
                    answer = jsonObject.optString("symbol");
                }
            }

            // build answer indicator
            TextView tv = new TextView(context);
            tv.setText("Y".equalsIgnoreCase(answer) ? context.getString(R.string.label_right) : context.getString(R.string.label_wrong));
            tv.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams questContentLayout = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            questContentLayout.leftMargin = margin;
            questContentLayout.rightMargin = margin;
            questContentLayout.topMargin = margin;
            answerContainer.addView(tv, questContentLayout);

            int groupViewId[] = new int[count];
            // cache options'ids for this question
            List<Integer> listIds = hmUIIds.get(id);
            if (listIds == null) {
                listIds = new ArrayList<>();
                hmUIIds.put(id, listIds);
            }
            for (int j = 0; j < count; j++) {
                int optionId = id * 10 + j;
                listIds.add(optionId);

                jsonObject = jsonArray.optJSONObject(j);
                RelativeLayout rlOption = new RelativeLayout(context);
                rlOption.setBackgroundColor(Color.parseColor("#ffffff"));
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                rlOption.setPadding(padding, padding, padding, padding);

                LinearLayout.LayoutParams lpOption = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                lpOption.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
                llContainerOption.addView(rlOption, lpOption);

                // draw divide line
                View divide = new View(context);
                divide.setBackgroundColor(Color.parseColor("#f2f2f2"));
                LinearLayout.LayoutParams lpDivide = new LinearLayout.LayoutParams(MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
                lpDivide.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                lpDivide.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                llContainerOption.addView(divide, lpDivide);

                buildJudgeOptionSimple(view, rlOption, jsonObject, optionId, id + "," + jsonObject.optInt("id"), groupViewId);
            }
        }
        return view;
    }

    /**
     * Uses the same row layout and tap handling as buildSingleOptionSimple, keyed under "3_" +
     * questionId. The label is label_right for symbol "Y" in any case and label_wrong for any
     * other symbol; the option's content text is not shown.
     */
    private void buildJudgeOptionSimple(final LinearLayout parent, RelativeLayout parentOption, JSONObject jsonOption, int optionID, String ids, int[] groupViewId) {
        if (jsonOption == null || parentOption == null) return;
        boolean check = false;
        String[] idsArray = ids.split(",");
        int questionID = Integer.parseInt(idsArray[0]); // question id
        int optID = Integer.parseInt(idsArray[1]);
        {
            String key = "3_" + questionID;
            List<String> keyAnswer = hmUserAnswer.get(key);
            if (keyAnswer != null) {
                for (String answer : keyAnswer) {
                    if (optID == Integer.parseInt(answer)) {
                        check = true;
                    }
                }
            }
        }

        final RadioButton checkBox = new RadioButton(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams cbLp = new RelativeLayout.LayoutParams(size, size);
        cbLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cbLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        checkBox.setButtonDrawable(null);
        checkBox.setBackgroundResource(R.drawable.ic_check_selected);
        checkBox.setId(optionID);
        checkBox.setTag(ids);
        // Non-clickable for the same reason as in buildSingleOptionSimple: the row has to receive
        // the tap.
        checkBox.setClickable(false);
        checkBox.setChecked(check);
        parentOption.addView(checkBox, cbLp);

        parentOption.setTag(ids);
        parentOption.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkID = v.getId();
                String ids = v.getTag().toString();
                String[] arrayId = ids.split(",");
                int questionID = Integer.parseInt(arrayId[0]); // question id
                List<Integer> listIDs = hmUIIds.get(questionID);
                // clear all checks
                for (int id : listIDs) {
                    if (checkID != id) {
                        RadioButton rb = (RadioButton) parent.findViewById(id);
                        rb.setChecked(false);
                    }
                }

                checkBox.setChecked(true);
                String key = "3_" + questionID;
                List<String> answerKey = hmUserAnswer.get(key);
                if (answerKey == null) {
                    answerKey = new ArrayList<>();
                }
                int optionID = Integer.parseInt(arrayId[1]);
                answerKey.clear(); // only keep one
                answerKey.add("" + optionID);
                hmUserAnswer.put(key, answerKey);
            }
        });

        String content = jsonOption.optString("symbol");

        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lpTitle.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        lpTitle.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        tv.setId(100);
        // This is the int overload of setText, which takes a string resource id, so the TextView
        // resolves the label itself.
        tv.setText("Y".equalsIgnoreCase(content) ? R.string.label_right : R.string.label_wrong);
        parentOption.addView(tv, lpTitle);

        final String imgUrl = jsonOption.optString("image");
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView imgQuest = new ImageView(context);
            if (baseDir != null) {
                Picasso.with(context).load("file://" + baseDir + File.separator + imgUrl).into(imgQuest);
            } else {
                Picasso.with(context).load(imgUrl).into(imgQuest);
            }
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            imgLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            imgLp.addRule(RelativeLayout.BELOW, 100);
            imgQuest.setId(101);
            imgQuest.setAdjustViewBounds(true);
            parentOption.addView(imgQuest, imgLp);
        }

    }

    /**
     * Builds a fill-in item: the bold title, then the content split on "###" into text pieces. An
     * EditText follows each piece except the last, and also the last when the content ends with
     * "###". For "Sun is ### and sky is ###." the pieces are "Sun is ", " and sky is " and ".";
     * the count is 3 and there is no trailing marker, so blanks follow pieces 0 and 1 only.
     */
    private View buildFill(JSONObject object, int page) {
        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.exam_detail_item, null);
        TextView tvExamType = (TextView) view.findViewById(R.id.tv_exam_type);
        int type = object.optInt("type");
        updateExamType(tvExamType, type);
        view.setTag(type);

        TextView tvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
        tvItemTitle.setText(context.getResources().getString(R.string.label_exam_item_title) + (page + 1));
        LinearLayout llContainerOption = (LinearLayout) view.findViewById(R.id.option_container);
        LinearLayout llTopicContainer = (LinearLayout) view.findViewById(R.id.topic_container);
        llTopicContainer.removeAllViews();
        LinearLayout answerContainer = (LinearLayout) view.findViewById(R.id.answer_container);
        if (object == null) return view;

        final int id = object.optInt("id");
        llTopicContainer.setTag(id);

        String title = object.optString("title");
        TextView tvQuestTitle = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        titleParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        titleParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        tvQuestTitle.setText(title == null ? "" : title);
        tvQuestTitle.getPaint().setFakeBoldText(true);
        llTopicContainer.addView(tvQuestTitle, titleParams);

        // "###" marks each blank to be filled in
        final String content = object.optString("content");
        String[] contentItems = content.split("###");
        Log.d("Exam", "content=" + content);
        // String.split drops trailing empty pieces, so "A ### B ###" yields only "A " and " B ".
        // This flag restores the blank after the last piece in that case.
        boolean endsWith = content.endsWith("###");
        if (contentItems != null) {
            int count = contentItems.length;
            Log.d("Exam", "contentItems.length=" + count);
            for (int i = 0; i < count; i++) {
                TextView tvTopic = new TextView(context);
                tvTopic.setText(contentItems[i] == null ? "" : contentItems[i]);
                llTopicContainer.addView(tvTopic, titleParams);

                if (endsWith || i != count - 1) {
                    String key = "4_" + id;
                    HashMap<Integer, String> answer = hmFillAnswer.get(key);

                    EditText etFill = new EditText(context);
                    // Blank ids are id * 10 + piece index, so question 42 gives 420 and 421.
                    // buildAnswer rebuilds the same ids to read the text back, so the two formulas
                    // must stay in step.
                    final int editTextId = id * 10 + i;
                    etFill.setId(editTextId);
                    etFill.setTag(id);
                    // The saved text is set before the watcher is attached, so restoring it does
                    // not run afterTextChanged.
                    if (answer != null) {
                        String answerIn = answer.get(editTextId);
                        if (!TextUtils.isEmpty(answerIn)) {
                            etFill.setText(answerIn);
                        }
                    }

                    etFill.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String sc = s.toString();
                            String key = "4_" + id;
                            HashMap<Integer, String> answer = hmFillAnswer.get(key);
                            if (answer == null) {
                                answer = new HashMap<>();
                                hmFillAnswer.put(key, answer);
                            }
                            answer.put(editTextId, sc);
                        }
                    });

                    LinearLayout.LayoutParams etLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    etLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    etLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    llTopicContainer.addView(etFill, etLp);
                }
            }
        }

        return view;
    }


    /**
     * Builds an essay item. It adds the topic, then each option's content and image in the answer
     * container, then an answer area from exam_answer_layout in the option container. The answer
     * area holds a RichTextEditor and an add-picture button. Unlike the other builders it sets no
     * item number. The editor is registered in hmEditor by question id so getEditData can read it.
     */
    private View buildEssay(JSONObject object, int page) {
        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.exam_detail_item, null);
        TextView tvExamType = (TextView) view.findViewById(R.id.tv_exam_type);
        int type = object.optInt("type");
        updateExamType(tvExamType, type);
        view.setTag(type);

        LinearLayout llContainerOption = (LinearLayout) view.findViewById(R.id.option_container);
        LinearLayout llTopicContainer = (LinearLayout) view.findViewById(R.id.topic_container);
        LinearLayout answerContainer = (LinearLayout) view.findViewById(R.id.answer_container);
        llTopicContainer.removeAllViews();
        if (object == null) return view;

        final int id = object.optInt("id");
        llTopicContainer.setTag(id);
        buildTopicSimple(llTopicContainer, object);
        JSONArray jsonArray = object.optJSONArray("options");
        if (jsonArray != null) {
            int count = jsonArray.length();
            JSONObject jsonObject;
            // Options here become plain text and images, with no input or click handling attached.
            for (int i = 0; i < count; i++) {
                jsonObject = jsonArray.optJSONObject(i);

                LinearLayout.LayoutParams optParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                optParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                optParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());

                String content = jsonObject.optString("content");
                TextView tvOption = new TextView(context);
                tvOption.setText(content == null ? "" : content);
                answerContainer.addView(tvOption, optParams);

                final String imgUrl = jsonObject.optString("image");
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageView imgQuest = new ImageView(context);
                    if (baseDir != null) {
                        Picasso.with(context).load("file://" + baseDir + File.separator + imgUrl).into(imgQuest);
                    } else {
                        Picasso.with(context).load(imgUrl).into(imgQuest);
                    }
                    LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    imgLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    imgLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    imgLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    imgLp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    imgQuest.setAdjustViewBounds(true);
                    answerContainer.addView(imgQuest, imgLp);
                }
            }
        }

        View viewAnswer = View.inflate(context, R.layout.exam_answer_layout, null);
        // Hides the soft keyboard first, then passes this item's page to
        // vExamFragment.callGallery; the listener captures page.
        viewAnswer.findViewById(R.id.btn_add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vExamFragment.closeSoftKeyInput();
                vExamFragment.callGallery(page);
            }
        });

        viewAnswer.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        RichTextEditor richEditor = (RichTextEditor) viewAnswer.findViewById(R.id.et_reply);
        // A rebuild of the same question replaces this entry, so later reads see the newest
        // editor.
        hmEditor.put(id, richEditor);
        LinearLayout.LayoutParams answerLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        answerLp.leftMargin = margin;
        answerLp.rightMargin = margin;
        answerLp.topMargin = margin;
        llContainerOption.addView(viewAnswer, answerLp);
        return view;
    }

    /**
     * Flattens a page's essay editor into one string, with text as is and each image as an <img
     * src="path"/> tag. It also stores every text piece and image path, in editor order, in
     * hmUserAnswer under "5_" + id. The page must be in hmPageToQuestionId and its question must
     * have an editor in hmEditor, that is, the page was built as an essay.
     */
    private String getEditData(int page) {
        int id = hmPageToQuestionId.get(page);
        RichTextEditor etContent = hmEditor.get(id);

        List<RichTextEditor.EditData> datas = etContent.buildEditData();
        StringBuffer content = new StringBuffer();

        List<String> hmAnswerLocal = null;

        // hmAnswerLocal starts null here, so the first edit item creates a new list that replaces
        // any earlier "5_" entry. Repeated saves therefore do not pile up pieces, and an editor
        // with no items leaves the earlier entry as it was.
        hmAnswerLocal = hmUserAnswer.get(id);
        for (RichTextEditor.EditData itemData : datas) {
            if (hmAnswerLocal == null) {
                hmAnswerLocal = new ArrayList<>();
                hmUserAnswer.put("5_" + id, hmAnswerLocal);
            }
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
                hmAnswerLocal.add(itemData.inputStr);
            } else if (itemData.imagePath != null) {
                // A text item "Hi" followed by an image item "/a.png" yields "Hi<img
                // src="/a.png"/>".
                content.append("<img src=\"").append(itemData.imagePath).append("\"/>");
                hmAnswerLocal.add(itemData.imagePath);
            }
        }
        return content.toString();
    }

    /**
     * Every builder tags its root view with the type, which is parsed here. Only an essay needs
     * this step: it copies its editor into hmUserAnswer through getEditData, while the other types
     * save through their listeners as the user acts.
     */
    public void saveAnswer(View view, int page) {
        if (view == null) return;

        int type = Integer.parseInt(view.getTag().toString());
        if (Constants.ESSAY == type) { // Essay operate

            // save edit data
            getEditData(page);
        }
    }

    /**
     * Builds one JSON object per question in data order. Each object carries "questionId" and, by
     * type, "options" or "content" and "images". An object whose put throws is left out of the
     * array.
     */
    public JSONArray buildAnswer() {
        // save all essay answers, by page
        for (int k : hmPageToQuestionId.keySet()) {
            // Refreshes every shown essay from its editor first, so the lists read below hold the
            // latest text. An essay that was never shown has no entry and exports empty "content"
            // and "images".
            if (Constants.ESSAY == data.get(k).optInt("type")) getEditData(k);
        }

        JSONArray array = new JSONArray();
        if (data != null) {
            for (JSONObject question : data) {
                int id = question.optInt("id");
                int type = question.optInt("type");

                String key = type + "_" + id;
                // This key only finds a list when the type value equals the literal prefix that
                // the matching builder or getEditData wrote.
                List<String> listNo = hmUserAnswer.get(key);
                JSONObject option = new JSONObject();
                try {
                    if (Constants.SINGLE == type) {
                        option.put("questionId", id);
                        if (listNo != null) {
                            // Single and judge lists hold exactly one entry once set, because
                            // their click handlers clear the list before adding.
                            option.put("options", listNo.get(0));
                        } else {
                            option.put("options", "");
                        }
                    } else if (Constants.MULTIPLE == type) {
                        option.put("questionId", id);
                        if (listNo != null) {
                            String opts = "";
                            for (String no : listNo) {
                                opts += "" + no + ",";
                            }
                            // Each picked id is followed by a comma, and the trailing comma is
                            // kept. Picking "7" and then "9" gives "7,9,", in the order they were
                            // picked.
                            option.put("options", opts);
                        } else {
                            option.put("options", "");
                        }
                    } else if (Constants.JUDGE == type) {
                        option.put("questionId", id);
                        if (listNo != null) {
                            option.put("options", listNo.get(0));
                        } else {
                            option.put("options", "");
                        }
                    } else if (Constants.FILL_BLANK == type) {
                        option.put("questionId", id);
                        // The typed blanks, kept in hmFillAnswer by blank id (id * 10 + piece),
                        // joined by commas in blank order; an untouched blank gives "".
                        HashMap<Integer, String> fill = hmFillAnswer.get("4_" + id);
                        String content = question.optString("content");
                        // Counts blanks the same way buildFill places them: the pieces minus one,
                        // plus the last blank when the content ends with "###". "Sun is ### and
                        // sky is ###." gives 3 - 1 = 2, and "A ### B ###" gives 2 - 0 = 2.
                        int blanks = content.split("###").length - (content.endsWith("###") ? 0 : 1);
                        String answers = "";
                        for (int i = 0; i < blanks; i++) {
                            String value = fill == null ? null : fill.get(id * 10 + i);
                            // Commas go between blanks only. With blank 420 = "hot" and 421 never
                            // typed, the result is "hot,"; with no blanks it is "".
                            answers += (value == null ? "" : value) + (i < blanks - 1 ? "," : "");
                        }
                        option.put("content", answers);
                    } else if (Constants.ESSAY == type) {
                        option.put("questionId", id);
                        if (listNo != null) {
                            String content = "";
                            String image = "";
                            // Text pieces and image paths come from one list in editor order and
                            // are separated here by the leading "/". Empty text pieces are
                            // skipped.
                            for (String no : listNo) {
                                // image entries are absolute paths
                                if (no.startsWith("/")) {
                                    image += no + ",";
                                } else {
                                    if (!TextUtils.isEmpty(no)) {
                                        content += no + ",";
                                    }
                                }
                            }

                            // Drops the trailing comma left by the loop, so "x,y," becomes "x,y".
                            image = removeLastChar(image, ",");

                            content = removeLastChar(content, ",");
                            option.put("content", content);
                            option.put("images", image);
                        } else {
                            option.put("content", "");
                            option.put("images", "");
                        }
                    }

                    // Reached only when every put above succeeded. A type matching no branch still
                    // adds an empty object.
                    array.put(option);
                } catch (Exception e) {
                }
            }
        }

        Log.d("Exam", "answer=" + array.toString());

        return array;
    }

    /**
     * Removes one trailing occurrence of lastChar. lastIndexOf finds that trailing occurrence,
     * because the string is known to end with it. "a,b," gives "a,b", "a,b" is returned unchanged,
     * "" stays "", and a null argument gives null.
     */
    private String removeLastChar(String str, String lastChar) {
        if (str == null || lastChar == null) return null;

        if (str.endsWith(lastChar)) {
            int index = str.lastIndexOf(lastChar);
            str = str.substring(0, index);
        }

        return str;
    }
}

/*
 * Central constants and lookups for the app: server addresses, payment, subject, question-type and
 * message codes, plus lazily built maps from term, grade and subject codes to localized names. The
 * address fields pass through server() while the class is first loaded, so the "bowen.server"
 * system property must be set before then to take effect. The name maps and the question and paper
 * labels are instance members, reached through the single instance from getInstance(). Each map is
 * filled from the Context passed on its first request and then reused.
 */
package bowen.com.util;

import android.content.Context;

import bowen.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

    /**
     * Private so the only instance comes from getInstance(); that shared instance also holds the
     * cached name maps.
     */
    private Constants(){}

    private static Constants instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares one set of cached maps.
     */
    public static Constants getInstance(){
        if(instance == null){
            synchronized (Constants.class){
                if(instance == null){
                    instance = new Constants();
                }
            }
        }
        return instance;
    }

    /**
     * The server setting: when the system property "bowen.server" is set (e.g.
     * http://127.0.0.1:8089), it replaces the scheme, host and port of url; the path stays.
     * Without it url is returned unchanged.
     */
    public static String server(String url) {
        String server = System.getProperty("bowen.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        // With no slash after the host, nothing of url survives and only the override address is
        // returned.
        return server + (path < 0 ? "" : url.substring(path));
    }

    public static final String ANDROID_VERSIONCODE = "latest.android.versionCode";

    /**
     * Static initializers run once at class load, so changing "bowen.server" later leaves these
     * fields as they were.
     */
    public static final String BASE_URL=server("http://api.example/appsrv/");

    // The download addresses carry no token: the downloaders send it in the accessToken header.
    public static final String ExamDownloadUrl = server("https://203.0.113.10/appsrv/fs/pri/paper/{paperId}");

    // 微信注册链接
    public static final String ShareUrl = server("http://api.example/appsrv/wap/#/register?inviteUid={uid}");

    // 推荐课程微信分享链接
    public static final String ShareLessonUrl = server("http://api.example/appsrv/public/share/lesson/{lessonId}?inviteUid={uid}");

    public static final String CourseDownloadUrl = server("https://203.0.113.10/appsrv/fs/pri/lesson/{lessonId}");

    public static final String MessageUrl = server("http://203.0.113.10/appsrv/public/cm/message/{msgId}");

    public static final String ShareBaseUrl = server("http://api.example/appsrv");

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Read-state flags: 1 means read and 0 means not yet read.
     */
    public static final int READ = 1;
    public static final int READ_PENDING = 0;

    public static final String PAPER = "PAPER";
    public static final String MY_FOOTPRINT = "MYFOOTPRINT";
    public static final String COURSE = "COURSE";
    public static final String ARTICLE = "ARTICLE";
    public static final String PAY_WECHAT = "WECHAT_PAY";  // 微信
    public static final String PAY_ALI = "ALIPAY";   // 支付宝

    public static final String PAYWAY_VIP_LIMIT = "VIP_LIMIT";
    public static final String PAYWAY_VIP = "VIP";
    public static final String PAYWAY_CHARGE = "CHARGE";
    public static final String PAYWAY_FREE = "FREE";
    public static final String PRICE_RATIO = "price.ratio";

    /**
     * 3 × 60 × 1000 = 180000 milliseconds.
     */
    public static final int TRIAL_VIDEO_LIMIT = 3 * 60 * 1000;  // 视频试看时间限制（3分钟，毫秒）

    //题目类型
    public static final int MULTIPLE = 2, JUDGE = 3, ESSAY = 5, FILL_BLANK = 4, SINGLE = 1;

    // 科目
    public static final String CHINESE = "CHINESE";
    public static final String MATH = "MATH";
    public static final String ENGLISH = "ENGLISH";
    public static final String HISTORY = "HISTORY";
    public static final String POLITICS = "POLITICS";
    public static final String PHYSICS = "PHYSICS";
    public static final String CHEMISTRY = "CHEMISTRY";
    public static final String BIOLOGY = "BIOLOGY";
    public static final String GEOGRAPHY = "GEOGRAPHY";
    public static final String OTHER = "OTHER";

    public static final String CHINESE_CN = "语文";
    public static final String MATH_CN = "数学";
    public static final String ENGLISH_CN = "英语";
    public static final String HISTORY_CN = "历史";
    public static final String POLITICS_CN = "政治";
    public static final String PHYSICS_CN = "物理";
    public static final String CHEMISTRY_CN = "化学";
    public static final String BIOLOGY_CN = "生物";
    public static final String GEOGRAPHY_CN = "地理";
    public static final String OTHER_CN = "综合";
    public static final String MY_FOOTPRINT_CN = "成长日记";

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    public static final int TYPE_TEACHER = 1;
    public static final int TYPE_STUDENT = 2;

    public static final int HTTP_OK = 200;

    /**
     * 收件箱活动参加的种类
     */
    public static final int TYPE_CAMPAIGN_JOIN = 1; //参加
    public static final int TYPE_CAMPAIGN_NOT_JOIN = 2;//未参加

    /**
     * 收件箱消息的业务类型
     */
    public static final int TYPE_BUSI_MAIN_COURSE = 1;
    public static final int TYPE_BUSI_OTHER_COURSE = 2;
    public static final int TYPE_BUSI_PAPER = 3;
    public static final int TYPE_BUSI_COURSE = 4;

    /**
     * 获取题目类型可读描述
     */
    public String getQuestionDesc(Context context, int qt){
        // Any code other than the five question-type constants (1 to 5) falls through the switch
        // and returns this empty string; for example, 4 resolves to label_fill.
        String qtDesc = "";
        switch (qt){
            case SINGLE:
                qtDesc = context.getResources().getString(R.string.label_single);
                break;
            case MULTIPLE:
                qtDesc = context.getResources().getString(R.string.label_multi);
                break;
            case JUDGE:
                qtDesc = context.getResources().getString(R.string.label_judge);
                break;
            case FILL_BLANK:
                qtDesc = context.getResources().getString(R.string.label_fill);
                break;
            case ESSAY:
                qtDesc = context.getResources().getString(R.string.label_answer);
                break;
        }
        return qtDesc;
    }

    /**
     * 记录学期、年级与科目Key
     */
    private  HashMap<String, String> hmTerms = null;

    /**
     * These caches stay null until their getter is first called. The caller gets the cached
     * HashMap itself, so any change a caller makes is seen by every later caller.
     */
    private  HashMap<String, String> hmGrades = null;

    private  HashMap<String, String> hmSubjects = null;

    /**
     * Builds "T1" through "T12", twelve keys in order, because the loop stops before 13; the term
     * map also holds T13 to T18.
     */
    public String[] getTermKeys() {
        ArrayList<String>  list = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            list.add("T"+i);
        }
        String[]  array = new String[list.size()];
        list.toArray(array);
        return array;
    }

    /**
     * 获取学期名称
     */
    public  HashMap<String, String> getHmTerms(Context context) {
        // Strings are resolved only on the first call, with the Context given then; later calls
        // ignore their Context and return the same map, so a later language change is not picked
        // up.
        if (hmTerms == null) {
            hmTerms = new HashMap<>();
            hmTerms.put("T1", context.getResources().getString(R.string.term_1));
            hmTerms.put("T2", context.getResources().getString(R.string.term_2));
            hmTerms.put("T3", context.getResources().getString(R.string.term_3));
            hmTerms.put("T4", context.getResources().getString(R.string.term_4));
            hmTerms.put("T5", context.getResources().getString(R.string.term_5));
            hmTerms.put("T6", context.getResources().getString(R.string.term_6));
            hmTerms.put("T7", context.getResources().getString(R.string.term_7));
            hmTerms.put("T8", context.getResources().getString(R.string.term_8));
            hmTerms.put("T9", context.getResources().getString(R.string.term_9));
            hmTerms.put("T10", context.getResources().getString(R.string.term_10));
            hmTerms.put("T11", context.getResources().getString(R.string.term_11));
            hmTerms.put("T12", context.getResources().getString(R.string.term_12));
            hmTerms.put("T13", context.getResources().getString(R.string.term_13));
            hmTerms.put("T14", context.getResources().getString(R.string.term_14));
            hmTerms.put("T15", context.getResources().getString(R.string.term_15));
            hmTerms.put("T16", context.getResources().getString(R.string.term_16));
            hmTerms.put("T17", context.getResources().getString(R.string.term_17));
            hmTerms.put("T18", context.getResources().getString(R.string.term_18));
        }
        return hmTerms;
    }

    /**
     * 获取年级名称
     */
    public HashMap<String, String> getHmGrades(Context context) {
        // Filled once with G1 to G12, using the first caller's Context, the same way as the term
        // map.
        if (hmGrades == null) {
            //实例化grade
            hmGrades = new HashMap<>();
            hmGrades.put("G1", context.getResources().getString(R.string.grade_1));
            hmGrades.put("G2", context.getResources().getString(R.string.grade_2));
            hmGrades.put("G3", context.getResources().getString(R.string.grade_3));
            hmGrades.put("G4", context.getResources().getString(R.string.grade_4));
            hmGrades.put("G5", context.getResources().getString(R.string.grade_5));
            hmGrades.put("G6", context.getResources().getString(R.string.grade_6));
            hmGrades.put("G7", context.getResources().getString(R.string.grade_7));
            hmGrades.put("G8", context.getResources().getString(R.string.grade_8));
            hmGrades.put("G9", context.getResources().getString(R.string.grade_9));
            hmGrades.put("G10", context.getResources().getString(R.string.grade_10));
            hmGrades.put("G11", context.getResources().getString(R.string.grade_11));
            hmGrades.put("G12", context.getResources().getString(R.string.grade_12));
        }

        return hmGrades;
    }

    /**
     * The loop runs i = 1 to 6, giving "G1" through "G6", a six-key subset of the twelve grades in
     * the grade map.
     */
    public String[] getGradeKeys() {
        ArrayList<String>  list = new ArrayList<>();
        for (int i = 1; i < 7; i++) {
            list.add("G"+i);
        }
        String[]  array = new String[list.size()];
        list.toArray(array);
        return array;
    }

    /**
     * 获取科目名称
     */
    public HashMap<String, String> getHmSubjects(Context context) {
        // Keyed by the English subject code constants (CHINESE, MATH and so on), so a server code
        // maps straight to its localized label.
        if (hmSubjects == null) {
            hmSubjects = new HashMap<>();
            hmSubjects.put(CHINESE, context.getResources().getString(R.string.constant_chinese));
            hmSubjects.put(MATH, context.getResources().getString(R.string.constant_math));
            hmSubjects.put(ENGLISH, context.getResources().getString(R.string.constant_english));
            hmSubjects.put(HISTORY, context.getResources().getString(R.string.constant_history));
            hmSubjects.put(POLITICS, context.getResources().getString(R.string.constant_poli));
            hmSubjects.put(PHYSICS, context.getResources().getString(R.string.constant_phy));
            hmSubjects.put(CHEMISTRY, context.getResources().getString(R.string.constant_che));
            hmSubjects.put(BIOLOGY, context.getResources().getString(R.string.constant_bio));
            hmSubjects.put(GEOGRAPHY, context.getResources().getString(R.string.constant_geo));
            hmSubjects.put(OTHER, context.getResources().getString(R.string.constant_other));
        }
        return hmSubjects;
    }

    private HashMap<String, String> hmData = null;

    /**
     * Key-Value常量
      */
    public HashMap<String, String> getConstantData(Context context){
        // Holds a single entry, "SIGN", built once from the first caller's Context.
        if(hmData == null){
            hmData  = new HashMap<>();
            hmData.put("SIGN", context.getResources().getString(R.string.constant_sign));

        }
        return hmData;
    }


    public  String  getPaperStatus(Context context, int reviewed){
            // Only 0 means not reviewed; every other value, negatives included, returns the
            // reviewed label.
            if(reviewed == 0){
               return context.getResources().getString(R.string.label_paper_no_review);
            }else {
                return context.getResources().getString(R.string.label_paper_reviewed);
            }
    }
}

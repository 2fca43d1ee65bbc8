/*
 * Wraps the app's server API behind a lazily created singleton that owns one OkHttp client and two
 * Retrofit instances, whose interfaces return RxJava 2 Observables that emit JSONObject responses.
 * Each API wrapper except uploadFile packs its arguments into a JSONObject and hands the
 * serialized text, or null when it takes no arguments, to BusinessHandler.buildData. The data,
 * timestamp and sign that come back are posted as three form fields to the matching ApiService
 * endpoint. Optional arguments are dropped by null or emptiness checks that differ from method to
 * method, and convenience overloads fix some arguments and delegate to a general method.
 * uploadFile instead goes through FileService as a multipart POST carrying the stored token, a
 * sort number and the file, and no request is sent until the returned Observable is subscribed.
 */
package bowen.com.api;

import android.text.TextUtils;
import android.util.Log;

import bowen.com.BowenApp;
import bowen.com.util.Constants;
import bowen.com.util.SharedPreferencesUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class HttpMethods {
    /**
     * Base for every ApiService path. Retrofit uses whatever Constants.server returns for this
     * literal, and it rejects a base URL whose path does not end in a slash, so that result must
     * keep the trailing '/'.
     */
    private static final String BASE_URL = Constants.server("https://api.service.example/appsrv/");
    /**
     * Holds the same literal as BASE_URL but feeds only retrofitFile, so changing it moves the
     * FileService calls (upload and download) without touching any ApiService endpoint.
     */
    private static final String FILE_BASE_URL = Constants.server("https://api.service.example/appsrv/");
    /**
     * In seconds, and applied only as the connect timeout; read and write timeouts are not set
     * here, so they keep OkHttp's builder defaults.
     */
    private static final int TIME_OUT = 10;

    /**
     * Built once by getInstance under the class lock and reused for the life of the process,
     * together with its client, cache and services.
     */
    private static HttpMethods instance;
    /**
     * Shared by both Retrofit instances, so API calls and file transfers go through the same
     * AppInterceptor, response cache and connection pool.
     */
    private OkHttpClient client;
    /**
     * Created from ApiService against BASE_URL; every wrapper method in this class except
     * uploadFile sends its request through it.
     */
    private ApiService apiService;
    /**
     * Created from FileService against FILE_BASE_URL; within this class only uploadFile calls it.
     */
    private FileService fileService;
    private Retrofit retrofit;
    private Retrofit retrofitFile;

    /**
     * Private, so getInstance is the only way to get an instance. The first call needs
     * BowenApp.getContext() to already return a usable Context, because the cache directory is
     * read from it while the client is built.
     */
    private HttpMethods()
    {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // At Level.NONE the interceptor passes traffic through without logging. Because it is
        // added as a network interceptor, raising the level would log requests after
        // AppInterceptor has changed them, and would show nothing for responses served straight
        // from the cache.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // 10 * 1024 * 1024 = 10,485,760 bytes of HTTP cache in the app's cache directory. OkHttp's
        // Cache stores only GET responses whose headers allow caching, so the POST endpoints in
        // ApiService never fill it.
        Cache cache = new Cache(BowenApp.getContext().getCacheDir(), 10 * 1024 * 1024);
        // AppInterceptor is an application interceptor: it runs once per call, before the cache
        // and before the network interceptor, so whatever it adds to a request is part of the
        // request the cache and the server see.
        client = new OkHttpClient().newBuilder().connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new AppInterceptor())
                .addNetworkInterceptor(logging)
                .cache(cache).build();

        // Logged once, when the singleton is built, so the log shows the base URL that
        // Constants.server actually produced.
        Log.d("HttpMethods", "baseUrl=" + BASE_URL);
        // RxJava2CallAdapterFactory.create() makes synchronous Observables: the HTTP call runs on
        // the thread that subscribes, so callers need subscribeOn to keep it off Android's main
        // thread. JsonConverterFactory is the only converter, so it is what turns each response
        // body into a JSONObject.
        retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(JsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        // Retrofit parses each ApiService method's annotations on its first call, not here, so a
        // malformed annotation shows up as an error on that first call rather than at startup.
        apiService = retrofit.create(ApiService.class);

        // A second Retrofit over the same client. FileService declares String and Integer @Part
        // parameters, so JsonConverterFactory must also supply request-body converters for those
        // types on this instance.
        retrofitFile = new Retrofit.Builder().baseUrl(FILE_BASE_URL)
                .client(client)
                .addConverterFactory(JsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        // Only FileService is created from retrofitFile, so its paths resolve against
        // FILE_BASE_URL rather than BASE_URL.
        fileService = retrofitFile.create(FileService.class);
    }

    /**
     * Returns the process-wide instance and builds the client, cache and both services on the
     * first call. Callers can reach the wrappers only through this method.
     */
    public static HttpMethods getInstance()
    {
        // Fast path: once the instance exists, later calls return it without taking the lock.
        if (instance == null)
        {
            synchronized (HttpMethods.class)
            {
                // Checked again under the lock because another thread may have built the instance
                // while this one was waiting. Without this check a second client and cache would
                // be created.
                if (instance == null)
                {
                    instance = new HttpMethods();
                }
            }
        }

        return instance;
    }

    /**
     * 获取系统配置
     */
    public Observable<JSONObject> obtainConfig(){
        // No business fields, so buildData receives null, and whatever it returns is posted to
        // api/pub/config.
        ParamData paramData = BusinessHandler.buildData(null);
        // buildData runs when obtainConfig is called, not when the Observable is subscribed, so
        // resubscribing to or retrying the same Observable resends the same timestamp and sign.
        return apiService.getConfig(paramData.data,  paramData.timestamp, paramData.sign);
    }

    /**
     * 调用登录接口
     */
    public Observable<JSONObject> login(String mobile, String pwd, Integer type) {
        // The keys put here are the names the server receives. org.json's put removes the mapping
        // for a null value, so a null type, mobile or pwd is left out of the payload instead of
        // being sent as JSON null.
        JSONObject o = new JSONObject();
        // The catch is empty, so a failure while building the payload is dropped without a trace
        // and the request still goes out with whatever keys were already set.
        try {
            o.put("mobile", mobile);
            o.put("pwd", pwd);
            o.put("type", type);
        }
        catch (Exception e){}

        // For example, with type 1 the serialized text looks like {"mobile":…,"pwd":…,"type":1}.
        // That text goes to buildData, and the three returned values become the form fields of
        // api/auth/login.
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.login(paramData.data,  paramData.timestamp, paramData.sign);
    }

    /**
     * 调用发送短信验证码接口
     * @param mobile
     * @return
     */
    public Observable<JSONObject> sendRegSms(String mobile) {
        // Only the mobile number is sent. A null mobile leaves the object empty, so the payload
        // text becomes "{}".
        JSONObject o = new JSONObject();
        try {
            o.put("mobile", mobile);
        }
        catch (Exception e){}

        ParamData paramData = BusinessHandler.buildData(o.toString());
        // sendResetPwdSms builds this same one-key payload but posts it to
        // api/user/sendResetPwdSms instead.
        return apiService.sendRegSms(paramData.data,  paramData.timestamp, paramData.sign);
    }

    /**
     * 检测手机验证码是否正确
     * @param mobile
     * @return
     */
    public Observable<JSONObject> checkVerifyCode(String mobile, String verifyCode) {
        // Both values are put as given, so a null one drops its key. As in login and sendRegSms,
        // the empty catch discards any exception without printing it.
        JSONObject o = new JSONObject();
        try {
            o.put("mobile", mobile);
            o.put("verifyCode", verifyCode);
        }
        catch (Exception e){}

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.checkVerifyCode(paramData.data,  paramData.timestamp, paramData.sign);
    }

    /**
     * 注册用户信息
     * @param mobile
     * @param password
     * @param verifyCode
     * @param nickName
     * @param realName
     * @param grade
     * @return
     */
    public Observable<JSONObject> register(String mobile, String password, String verifyCode,
                    String nickName, String realName, String grade) {
        // mobile, password, verifyCode and nickName are put unconditionally, so passing null for
        // any of them removes that key rather than sending null.
        JSONObject o = new JSONObject();
        try {
            o.put("mobile", mobile);
            o.put("password", password);
            o.put("verifyCode", verifyCode);
            o.put("nickName", nickName);
            // realName and grade are tested with TextUtils.isEmpty, so null and "" are treated
            // alike and neither key appears in the payload.
            if (!TextUtils.isEmpty(realName)) o.put("realName", realName);
            if (!TextUtils.isEmpty(grade)) o.put("grade", grade);
        }
        catch (Exception e){
            // Unlike login, the exception is printed here. The request is still sent with whatever
            // keys were set before the failure.
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.register(paramData.data,  paramData.timestamp, paramData.sign);
    }

    /**
     * 获取动态列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listArticle(Integer page, Integer size) {
        // Passes null keywords to the three-argument overload, so the payload holds only page and
        // size; both overloads post to api/cm/article/list.
        return listArticle(null, page, size);
    }

    /**
     * 获取动态列表
     * @param keywords
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listArticle(String keywords, Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // page and size are put directly, so a null page or size removes that key instead of
            // sending null.
            o.put("page", page);
            o.put("size", size);
            // keywords is added only when non-empty, so listArticle("", 1, 10) sends
            // {"page":1,"size":10}, the same payload as listArticle(1, 10).
            if (!TextUtils.isEmpty(keywords)) o.put("keywords", keywords);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listArticle(paramData.data,  paramData.timestamp, paramData.sign);
    }

    /**
     * 查看动态详情
     * @param id
     * @return
     */
    public Observable<JSONObject> viewArticle(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // The article id goes under key "id" and is posted to api/cm/article/detail.
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.viewArticle(paramData.data,  paramData.timestamp, paramData.sign);
    }

    /**
     * 获取Banner列表
     * @param size
     * @return
     */
    public Observable<JSONObject> getBanners(Integer size) {
        JSONObject o = new JSONObject();
        try {
            // size is the only field; a null size leaves the payload as "{}".
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.getBanners(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取问题列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listQuestion(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Plain paging with no filters; each null argument drops its key.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listQuestion(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取问题详情
     * @param id
     * @return
     */
    public Observable<JSONObject> detailQuestion(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // The question is addressed by "id"; replies use the same key in updateReply and
            // deleteReply.
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.detailQuestion(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 新增问题
     * @param title
     * @param body
     * @return
     */
    public Observable<JSONObject> addQuestion(String title, JSONArray body) {
        JSONObject o = new JSONObject();
        try {
            // body is a JSONArray, so it is nested as a real JSON array inside the data string
            // rather than sent as quoted text. A null title or body drops that key.
            o.put("title", title);
            o.put("body", body);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.addQuestion(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 更新问题
     * @param id
     * @param title
     * @param body
     * @return
     */
    public Observable<JSONObject> updateQuestion(Integer id, String title, JSONArray body) {
        JSONObject o = new JSONObject();
        try {
            // Carries the question id plus the same title and body as addQuestion. Any argument
            // passed as null is left out of the payload rather than sent as null.
            o.put("id", id);
            o.put("title", title);
            o.put("body", body);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.updateQuestion(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 删除问题
     * @param id
     * @return
     */
    public Observable<JSONObject> deleteQuestion(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // Only the question id is sent.
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.deleteQuestion(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 新增回复
     * @param questionId
     * @param body
     * @return
     */
    public Observable<JSONObject> addReply(Integer questionId, JSONArray body) {
        JSONObject o = new JSONObject();
        try {
            // Ties the reply to its question through questionId; body is nested as a JSON array,
            // the same shape as a question body.
            o.put("questionId", questionId);
            o.put("body", body);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.addReply(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 更新回复
     * @param id
     * @param questionId
     * @param body
     * @return
     */
    public Observable<JSONObject> updateReply(Integer id, Integer questionId, JSONArray body) {
        JSONObject o = new JSONObject();
        try {
            // Sends both the reply's own id and its questionId.
            o.put("id", id);
            o.put("questionId", questionId);
            o.put("body", body);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.updateReply(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 删除回复
     * @param id
     * @return
     */
    public Observable<JSONObject> deleteReply(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // Unlike updateReply, only the reply id is sent, with no questionId.
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.deleteReply(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 消息列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listMessage(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Paging for the message list; null page or size drops the key.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listMessage(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 消息详情
     * @param id
     * @return
     */
    public Observable<JSONObject> detailMessage(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // One message, addressed by "id".
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.detailMessage(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 消息标记已读
     * @param id
     * @return
     */
    public Observable<JSONObject> markToRead(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // Marks a single message by id; markAllToRead posts to a separate endpoint with no
            // payload.
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.markToRead(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 删除消息
     * @param id
     * @return
     */
    public Observable<JSONObject> deleteMessage(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // Deletes a single message, addressed by "id".
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.deleteMessage(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 新增点赞
     * @param articleId
     * @return
     */
    public Observable<JSONObject> addPraise(Integer articleId) {
        JSONObject o = new JSONObject();
        try {
            // The article is keyed as articleId, not id. cancelPraise builds the same payload for
            // api/cm/article/praise/cancel.
            o.put("articleId", articleId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.addPraise(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 取消点赞
     * @param articleId
     * @return
     */
    public Observable<JSONObject> cancelPraise(Integer articleId) {
        JSONObject o = new JSONObject();
        try {
            // Same articleId payload as addPraise, posted to the cancel endpoint.
            o.put("articleId", articleId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.cancelPraise(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 新增留言
     * @param articleId
     * @param content
     * @param images
     * @return
     */
    public Observable<JSONObject> addComment(Integer articleId,String content,String images) {
        JSONObject o = new JSONObject();
        try {
            o.put("articleId", articleId);
            // content is always put, so null removes it. images is a single string, not an array,
            // and is added only when non-empty.
            o.put("content", content);
            if (!TextUtils.isEmpty(images)) o.put("images", images);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.addComment(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 查看留言列表
     * @param articleId
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listComment(Integer articleId,Integer page,Integer size) {
        JSONObject o = new JSONObject();
        try {
            // articleId selects the article whose comments are listed, and page and size page
            // through them.
            o.put("articleId", articleId);
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listComment(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 查询账户详情
     * @return
     */
    public Observable<JSONObject> detailAccount() {
        // No business fields; buildData receives null and the account detail is requested with
        // only the signature envelope.
        ParamData paramData = BusinessHandler.buildData(null);
        return apiService.detailAccount(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取用户信息
     * @return
     */
    public Observable<JSONObject> detailProfile() {
        // No payload, like detailAccount; posts to api/user/profile/detail.
        ParamData paramData = BusinessHandler.buildData(null);
        return apiService.detailProfile(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 更新 markBGUrl
     * @param markBG
     * @return
     */
    public Observable<JSONObject> updateMarkBG(String markBG) {
        // Fills only the markBG slot of updateProfile. That parameter is tested against null
        // alone, so updateMarkBG("") still sends {"markBgUrl":""}.
        return updateProfile(null, null, null, null, markBG, null);
    }

    /**
     * 更新 monitorMan
     * @param monitorman
     * @return
     */
    public Observable<JSONObject> updateMonitorMan(JSONObject monitorman) {
        // updateProfile nests this object under the key "student". A null object sends an empty
        // update.
        return updateProfile(null, null, null, null, null, monitorman);
    }

    /**
     * 更新姓名
     * @param name
     * @return
     */
    public Observable<JSONObject> updateName(String name) {
        // Sent as nickName. For example, updateName("abc") posts {"nickName":"abc"}, and an empty
        // name sends "{}".
        return updateProfile(name, null, null, null, null, null);
    }

    /**
     * 更新email
     * @param email
     * @return
     */
    public Observable<JSONObject> updateEmail(String email) {
        // Sent under "email"; an empty string is skipped by updateProfile's emptiness check.
        return updateProfile(null, email, null, null, null, null);
    }

    /**
     * 更新生日
     * @param birthday
     * @return
     */
    public Observable<JSONObject> updateBirthday(String birthday) {
        // The birthday string is passed through unchanged; no date parsing or formatting happens
        // in this class.
        return updateProfile(null, null, birthday, null, null, null);
    }

    /**
     * 更新头像
     * @param headImg
     * @return
     */
    public Observable<JSONObject> updateUserHead(String headImg) {
        // Sent under the key avatarUrl; empty or null values are dropped.
        return updateProfile(null, null, null, headImg, null, null);
    }

    /**
     * 更新用户信息
     * @param name
     * @param email
     * @param birthday
     * @param headImg
     * @return
     */
    public Observable<JSONObject> updateProfile(String name, String email, String birthday, String headImg, String markBG, JSONObject monitorman) {
        // Each argument is optional and maps to its own key: name to nickName, headImg to
        // avatarUrl, monitorman to student, markBG to markBgUrl. name, email, birthday and headImg
        // skip both null and "", while monitorman and markBG skip only null. With every argument
        // null the payload is "{}".
        JSONObject o = new JSONObject();
        try {
            if (!TextUtils.isEmpty(name)) o.put("nickName", name);
            if (!TextUtils.isEmpty(email)) o.put("email", email);
            if (!TextUtils.isEmpty(birthday)) o.put("birthday", birthday);
            if (!TextUtils.isEmpty(headImg)) o.put("avatarUrl", headImg);
            if (monitorman != null) o.put("student", monitorman);
            if (markBG != null) o.put("markBgUrl", markBG);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        // The six single-field update methods above all end here at api/user/profile/update.
        return apiService.updateProfile(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 签到
     * @return
     */
    public Observable<JSONObject> qiandao() {
        ParamData paramData = BusinessHandler.buildData(null);
        // No payload; posts to api/user/sign/add.
        return apiService.qiandao(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取签到列表
     * @return
     */
    public Observable<JSONObject> listSign() {
        ParamData paramData = BusinessHandler.buildData(null);
        // No paging or filters are sent; buildData receives null.
        return apiService.listSign(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取课程列表
     * @param subject
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listCourse(String subject, String courseType, Integer free, Integer page, Integer size) {
        // Passes null keywords to the six-argument overload; subject, courseType and free are
        // forwarded as given.
        return listCourse(subject, courseType, null, free, page, size);
    }

    /**
     * 查询主课堂课程
     * @param keywords
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> searchMainCourse(String keywords, Integer page, Integer size) {
        // Fixes courseType to "main" and leaves subject and free null. For example, ("algebra", 1,
        // 20) sends {"courseType":"main","page":1,"size":20,"keywords":"algebra"}.
        return listCourse(null, "main", keywords, null, page, size);
    }

    /**
     * 查询其他课堂课程
     * @param keywords
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> searchOtherCourse(String keywords, Integer page, Integer size) {
        // Same payload as searchMainCourse except courseType "other".
        return listCourse(null, "other", keywords, null, page, size);
    }

    /**
     * 获取课程列表(扩展查询类型)
     * @param subject
     * @param courseType
     * @param keywords
     * @param free
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listCourse(String subject, String courseType, String keywords, Integer free, Integer page, Integer size) {
        // Every catalogue listing ends here at api/ce/course/list. The overloads that take a
        // String first all reach this method; the three-Integer listCourse goes to a different
        // endpoint.
        JSONObject o = new JSONObject();
        try {
            // subject is skipped only when null, so "" is sent. courseType is put unconditionally,
            // so a null type removes the key. page, size and free are skipped when null, and
            // keywords when null or empty.
            if (subject != null) o.put("subject", subject);
            o.put("courseType", courseType);
            if (page != null) o.put("page", page);
            if (size != null) o.put("size", size);
            if (free != null) o.put("freeForLimitedTime", free);
            if (!TextUtils.isEmpty(keywords)) o.put("keywords", keywords);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listCourse(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取限时免费的课程
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listLimitTimeCourse(Integer page, Integer size) {
        // Binds to the five-argument overload with free = 1, which becomes "freeForLimitedTime":1
        // for "other" courses with no subject.
        return listCourse(null, "other", 1, page, size);
    }

    /**
     * 获取课程列表
     * @param subject
     * @param type
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listCourse(String subject, String type, Integer page, Integer size) {
        // The null lands in the free parameter of the five-argument overload, so no
        // freeForLimitedTime key is sent.
        return listCourse(subject, type, null, page, size);
    }

    /**
     * 获取主课堂课程列表
     * @param subject
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listMainCourse(String subject, Integer page, Integer size) {
        // courseType "main", the same value searchMainCourse and listVIPLearnProgress use.
        return listCourse(subject, "main", page, size);
    }

    /**
     * 获取其他课堂课程列表
     * @param subject
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listShopCourse(String subject, Integer page, Integer size) {
        // courseType "other", the same value searchOtherCourse and listLimitTimeCourse use.
        return listCourse(subject, "other", page, size);
    }

    /**
     * 获取课程章节列表
     * @param courseId
     * @return
     */
    public Observable<JSONObject> listLesson(Integer courseId) {
        JSONObject o = new JSONObject();
        try {
            // Lessons are listed per course by courseId; no paging is sent.
            o.put("courseId", courseId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listLesson(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 添加收藏
     * @param articleId
     * @return
     */
    public Observable<JSONObject> addFav(Integer articleId) {
        JSONObject o = new JSONObject();
        try {
            // Favourites are keyed by articleId. cancelFav sends the same payload to
            // api/cm/article/favorite/delete.
            o.put("articleId", articleId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.addFav(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 取消收藏
     * @param articleId
     * @return
     */
    public Observable<JSONObject> cancelFav(Integer articleId) {
        JSONObject o = new JSONObject();
        try {
            // Removes the favourite for this article by articleId.
            o.put("articleId", articleId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.cancelFav(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取收藏列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listFav(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Paging only; favourites are not filtered by type here.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listFav(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 所有消息标记已读
     * @return
     */
    public Observable<JSONObject> markAllToRead() {
        // No payload; clears every message's unread state in one request, where markToRead handles
        // one id.
        ParamData paramData = BusinessHandler.buildData(null);
        return apiService.markAllToRead(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 调用充值接口
     * @param payType
     * @param amount
     * @return
     */
    public Observable<JSONObject> recharge(String payType, double amount) {
        JSONObject o = new JSONObject();
        try {
            o.put("payType", payType);
            // amount is a primitive double. org.json's put throws for NaN or infinite values, and
            // in that case the stack trace is printed and the request still goes out with payType
            // but no amount.
            o.put("amount", amount);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.recharge(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 查询充值记录
     *
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listCharge(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Paging for the recharge history at api/om/recharge/list.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listCharge(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 课程购买接口
     * @param courseId
     * @return
     */
    public Observable<JSONObject> buyCourse(Integer courseId) {
        JSONObject o = new JSONObject();
        try {
            // Buys one course by courseId through api/om/course/order/purchase.
            o.put("courseId", courseId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.buyCourse(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 套卷的购买接口
     * @param paperId
     * @return
     */
    public Observable<JSONObject> buyExam(Integer paperId) {
        JSONObject o = new JSONObject();
        try {
            // Sets are identified by paperId here, while detailExam uses "id" for the same kind of
            // item.
            o.put("paperId", paperId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.buyExam(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取已购课程列表
     * @return
     */
    public Observable<JSONObject> listCourse(Integer page, Integer size, Integer viewType) {
        // This overload posts to api/om/course/order/list, not the catalogue endpoint. Three
        // Integer arguments select it; a leading String selects a catalogue overload instead.
        // viewType is sent only when non-null.
        JSONObject o = new JSONObject();
        try {
            o.put("page", page);
            o.put("size", size);
            if (viewType != null) o.put("viewType", viewType);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listBuyCourse(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取已购课程列表
     * @return
     */
    public Observable<JSONObject> listBuyCourse(Integer page, Integer size) {
        // viewType null, so only page and size reach the purchased-course endpoint.
        return listCourse(page, size, null);
    }

    /**
     * 获取已发布的主课堂课程列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listMainCoursePublish(Integer page, Integer size) {
        // Same purchased-course endpoint as listBuyCourse, with "viewType":1 added.
        return listCourse(page, size, 1);
    }

    /**
     * 获取已购套卷列表
     * @return
     */
    public Observable<JSONObject> listBuyExam(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Paging for purchased paper sets at api/om/paper/order/list.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listBuyExam(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 调购买VIP的接口
     * @param month
     * @return
     */
    public Observable<JSONObject> buyVIP(Integer month) {
        JSONObject o = new JSONObject();
        try {
            // Sends only month to api/om/vip/order/purchase. buyVIPDirectly adds payType and posts
            // to placeOrder instead.
            o.put("month", month);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.buyVIP(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 直接调用购买VIP的接口
     * @param month
     * @return
     */
    public Observable<JSONObject> buyVIPDirectly(Integer month, String payType) {
        JSONObject o = new JSONObject();
        try {
            // Carries payType alongside month, and posts to api/om/vip/order/placeOrder rather
            // than purchase.
            o.put("month", month);
            o.put("payType", payType);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.buyVIPDirectly(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取购买VIP记录接口
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listVIP(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Paging for VIP purchase history.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listVIP(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 套卷市场的套卷列表
     * @param page
     * @param size
     * @param free 是否限时免费
     * @return
     */
    public Observable<JSONObject> listBasicShopExam(String keywords, Integer free, Integer page, Integer size) {
        // Every paper-market listing reaches api/tp/paper/list through this method.
        JSONObject o = new JSONObject();
        try {
            o.put("page", page);
            o.put("size", size);
            // free and keywords are checked only for null, so an empty keywords string is still
            // sent, unlike listCourse, which drops empty keywords.
            if (free != null) o.put("freeForLimitedTime", free);
            if (keywords != null) o.put("keywords", keywords);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listShopExam(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 搜套卷市场的套卷
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> searchPaper(String keywords, Integer page, Integer size) {
        // No free filter; for example, ("x", 1, 10) sends {"page":1,"size":10,"keywords":"x"}.
        return listBasicShopExam(keywords, null, page, size);
    }

    /**
     * 套卷市场的套卷列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listShopExam(Integer page, Integer size) {
        // Neither keywords nor free, so only page and size are sent.
        return listBasicShopExam(null, null, page, size);
    }

    /**
     * 获取限时免费的套卷列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listLimitExam(Integer page, Integer size) {
        // free = 1 becomes "freeForLimitedTime":1, and no keywords are sent.
        return listBasicShopExam(null, 1, page, size);
    }

    /**
     * 套卷市场的套卷详情数据
     * @param id
     * @return
     */
    public Observable<JSONObject> detailExam(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // A market paper set addressed by "id".
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.detailExam(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 课程市场的的课程详情数据
     * @param id
     * @return
     */
    public Observable<JSONObject> detailCourse(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // A market course addressed by "id", posted to api/ce/course/detail.
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.detailCourse(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 账户明细
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listAccountRecord(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Paging for account movements at api/user/account/record/list.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listAccountRecord(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 上传观看记录
     * @param courseId
     * @param lessonId
     * @return
     */
    public Observable<JSONObject> uploadLearnRecord(Integer courseId, Integer lessonId) {
        JSONObject o = new JSONObject();
        try {
            // Records that one lesson of one course was watched. Both ids are sent, and a null id
            // drops its key.
            o.put("courseId", courseId);
            o.put("lessonId", lessonId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.uploadLearnRecord(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 查询课程观看记录
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listLearnRecord(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Paging for the watch history; no course filter is applied here.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listLearnRecord(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 查询查询所有的vip学习进度
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listVIPLearnProgress(Integer page, Integer size) {
        // The "main" course type, the same value listMainCourse uses.
        return listLearnProgress("main", page, size);
    }

    /**
     * 查询所有的ks课程学习进度
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listKSLearnProgress(Integer page, Integer size) {
        // The "other" course type, the same value listShopCourse uses.
        return listLearnProgress("other", page, size);
    }

    /**
     * 按课程类型查询学习进度
     * @param courseType
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listLearnProgress(String courseType, Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // courseType is put directly, so a null type drops the key and sends only paging.
            o.put("courseType", courseType);
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listLearnProgress(paramData.data, paramData.timestamp, paramData.sign);
    }

    /***
     * 获取限时免费的商品数据接口
     * @return
     */
    public Observable<JSONObject> freeForLimitedTime() {
        // No payload; posts to api/market/freeForLimitedTime.
        ParamData paramData = BusinessHandler.buildData(null);
        return apiService.freeForLimitedTime(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取套卷统计数据
     * @return
     */
    public Observable<JSONObject> statPaper() {
        // No payload; posts to api/user/paper/stat.
        ParamData paramData = BusinessHandler.buildData(null);
        return apiService.statPaper(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取当前vip课堂学习进度
     * @return
     */
    public Observable<JSONObject> publishProgress() {
        // No payload; posts to api/ce/course/publishProgress.
        ParamData paramData = BusinessHandler.buildData(null);
        return apiService.publishProgress(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 查询积分列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listPoints(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Paging for the points record list.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listPoints(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取教师详细信息
     * @param uid
     * @return
     */
    public Observable<JSONObject> detailTeacher(Integer uid) {
        JSONObject o = new JSONObject();
        try {
            // Teachers are addressed by uid, not id.
            o.put("uid", uid);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.detailTeacher(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 新增教师评论接口
     * @param teacherUid
     * @param comment
     * @param images
     * @return
     */
    public Observable<JSONObject> addTeacherComment(Integer teacherUid, String comment, String images) {
        JSONObject o = new JSONObject();
        try {
            // The comment text goes under "content", the same key addComment uses; images is added
            // only when non-empty.
            o.put("teacherUid", teacherUid);
            o.put("content", comment);
            if (!TextUtils.isEmpty(images)) o.put("images", images);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.addTeacherComment(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取教师评论列表接口
     * @param teacherUid
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listTeacherComment(Integer teacherUid, Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // teacherUid selects the teacher, and page and size page through that teacher's
            // comments.
            o.put("teacherUid", teacherUid);
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listTeacherComment(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 提交套卷答案
     * @param paperId
     * @param duration
     * @param images
     * @param answers
     * @return
     */
    public Observable<JSONObject> addPaperRecord(Integer paperId,
                                                 int duration,
                                                 String images,
                                                 JSONArray answers) {
        // duration is an int, so that put cannot throw. images is put
        // directly, so null drops the key while "" is sent. answers is nested as a JSON array
        // inside the data string.
        JSONObject o = new JSONObject();
        try {
            o.put("paperId", paperId);
            o.put("duration", duration);
            o.put("images", images);
            o.put("answers", answers);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.addPaperRecord(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 使用指南列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listGuide(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Paging for the guide list at api/cm/guide/list.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listGuide(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 注销用户信息
     * @return
     */
    public Observable<JSONObject> logout() {
        // No payload; posts to api/auth/logout.
        ParamData paramData = BusinessHandler.buildData(null);
        return apiService.logout(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 历次套卷测试列表
     * @param paperId
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listDailyExercise(Integer paperId, Integer page, Integer size) {
        // Fixes type to 2 for listPaperRecord.
        return listPaperRecord(2, paperId, page, size);
    }

    /**
     * 历次套卷测试列表
     * @param paperId
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listNormalPaper(Integer paperId, Integer page, Integer size) {
        // Fixes type to 1 for listPaperRecord.
        return listPaperRecord(1, paperId, page, size);
    }

    /**
     * 历次套卷测试列表
     * @param type
     * @param paperId
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listPaperRecord(Integer type, Integer paperId, Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // type is put directly and paperId only when non-null. For example,
            // listNormalPaper(null, 1, 10) sends {"type":1,"page":1,"size":10}.
            o.put("type", type);
            if (paperId != null) o.put("paperId", paperId);
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listPaperRecord(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 历次套卷测试详情
     * @param id
     * @return
     */
    public Observable<JSONObject> detailPaperRecord(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // One submitted paper record, addressed by "id".
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.detailPaperRecord(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 代办学习列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> lastListLesson(Integer page, Integer size) {
        // Passes null for both keywords and courseType, so neither key is sent; this differs from
        // the three-argument form, which adds courseType "ALL".
        return lastListLesson(page, size, null, null);
    }

    /**
     * 代办学习列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> lastListLesson(Integer page, Integer size, String keywords) {
        // Sets courseType to "ALL". keywords is still dropped when null.
        return lastListLesson(page, size, keywords, "ALL");
    }

    /**
     * 代办学习列表
     * @param page
     * @param size
     * @param keywords 搜索的关键字
     * @param courseType  取值为main/other/ALL
     * @return
     */
    public Observable<JSONObject> lastListLesson(Integer page, Integer size, String keywords, String courseType) {
        JSONObject o = new JSONObject();
        try {
            o.put("page", page);
            o.put("size", size);
            // keywords and courseType are checked only for null, so empty strings are sent as they
            // are.
            if (keywords != null) o.put("keywords", keywords);
            if (courseType != null) o.put("courseType", courseType);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.lastListLesson(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 列出活动列表
     * @param keywords
     * @param page
     * @param size
     * @param type
     * @return
     */
    public Observable<JSONObject> listActivity(String keywords
            , Integer type
            , Integer page
            , Integer size) {
        // Every argument is put directly, so each null one is left out. Parameters arrive in the
        // order keywords, type, page, size.
        JSONObject o = new JSONObject();
        try {
            o.put("keywords", keywords);
            o.put("type", type);
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listActivity(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取活动详情
     * @param activityId
     * @return
     */
    public Observable<JSONObject> detailActivity(Integer activityId) {
        JSONObject o = new JSONObject();
        try {
            // The activity id is sent under the key "id".
            o.put("id", activityId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.detailActivity(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 参与活动
     * @param activityId
     * @param usePoint
     * @return
     */
    public Observable<JSONObject> joinActivity(Integer activityId
            , Integer usePoint) {
        JSONObject o = new JSONObject();
        try {
            // usePoint is sent under the key "num". Posts to api/om/activity/order/purchase.
            o.put("activityId", activityId);
            o.put("num", usePoint);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.joinActivity(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 查询参与的活动列表
     * @param page
     * @param size
     * @return
     */
    public Observable<JSONObject> listActivityOrder(Integer page, Integer size) {
        JSONObject o = new JSONObject();
        try {
            // Paging for the activities the user has joined.
            o.put("page", page);
            o.put("size", size);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listActivityOrder(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 根据id查课程章节详情
     * @param id
     * @return
     */
    public Observable<JSONObject> detailLesson(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // One lesson, addressed by "id".
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.detailLesson(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 修改密码
     * @param oldPwd
     * @param newPwd
     * @return
     */
    public Observable<JSONObject> modifyPwd(String oldPwd, String newPwd) {
        JSONObject o = new JSONObject();
        try {
            // Both passwords are put as given; a null one drops its key.
            o.put("oldPwd", oldPwd);
            o.put("newPwd", newPwd);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.modifyPwd(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 调用发送短信验证码接口
     * @param mobile
     * @return
     */
    public Observable<JSONObject> sendResetPwdSms(String mobile) {
        JSONObject o = new JSONObject();
        try {
            // Same one-key payload as sendRegSms, posted to the reset-password SMS endpoint.
            o.put("mobile", mobile);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.sendResetPwdSms(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 重置密码
     * @param mobile
     * @param password
     * @param verifyCode
     * @return
     */
    public Observable<JSONObject> resetPwd(String mobile, String password, String verifyCode) {
        JSONObject o = new JSONObject();
        try {
            // mobile, password and verifyCode use the same keys as register, without nickName.
            o.put("mobile", mobile);
            o.put("password", password);
            o.put("verifyCode", verifyCode);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.resetPwd(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 获取足记列表
     * @param page
     * @param size
     * @param uid
     * @return
     */
    public Observable<JSONObject> listFootmark(Integer page, Integer size, Integer uid) {
        JSONObject o = new JSONObject();
        try {
            // page and size are added only when non-null, and uid only when positive. For example,
            // (1, 20, 0) sends {"page":1,"size":20}, while uid 7 adds "uid":7.
            if (page != null) o.put("page", page);
            if (size != null) o.put("size", size);
            if (uid != null && uid > 0) o.put("uid", uid);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listFootmark(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 新增足记
     * @param images
     * @param content
     * @return
     */
    public Observable<JSONObject> addFootmark(String images, String content) {
        JSONObject o = new JSONObject();
        try {
            // Both fields are optional by emptiness; with both empty or null the payload is "{}".
            if (!TextUtils.isEmpty(images)) o.put("images", images);
            if (!TextUtils.isEmpty(content)) o.put("content", content);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.addFootmark(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 删除足记
     * @param id
     * @return
     */
    public Observable<JSONObject> delFootmark(Integer id) {
        JSONObject o = new JSONObject();
        try {
            // Deletes one footmark, addressed by "id".
            o.put("id", id);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.delFootmark(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 足记评论列表
     * @param markId
     * @return
     */
    public Observable<JSONObject> listFootmarkComment(Integer markId) {
        JSONObject o = new JSONObject();
        try {
            // Comments are listed by markId, with no paging parameters.
            o.put("markId", markId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.listFootmarkComment(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 添加足记评论
     * @param markId
     * @param toUid
     * @param comment
     * @return
     */
    public Observable<JSONObject> addFootmarkComment(Integer markId, Integer toUid, String comment) {
        JSONObject o = new JSONObject();
        try {
            o.put("markId", markId);
            // toUid is optional and left out when null. content is put directly, so a null comment
            // drops its key.
            if (toUid != null) o.put("toUid", toUid);
            o.put("content", comment);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.addFootmarkComment(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 删除足记评论
     * @param commentId
     * @return
     */
    public Observable<JSONObject> deleteFootmarkComment(Integer commentId) {
        JSONObject o = new JSONObject();
        try {
            // The comment id is sent under the key "id".
            o.put("id", commentId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.deleteFootmarkComment(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 机顶盒登录接口
     * @param cid
     * @return
     */
    public Observable<JSONObject> loginTV(String cid) {
        JSONObject o = new JSONObject();
        try {
            // cid is the only field, posted to api/auth/tvLogin.
            o.put("cid", cid);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ParamData paramData = BusinessHandler.buildData(o.toString());
        return apiService.loginTV(paramData.data, paramData.timestamp, paramData.sign);
    }

    /**
     * 上传文件接口
     * @param sortNo
     * @param path
     * @return
     */
    public Observable<JSONObject> uploadFile(Integer sortNo, String path) {
        // new File(path) throws NullPointerException for a null path before any Observable exists.
        // A missing file is noticed only when OkHttp writes the body, so it reaches the subscriber
        // as an error.
        File file = new File(path);
        // "multipart/form-data" here is the Content-Type of the file part itself; the enclosing
        // request gets its multipart type and boundary from @Multipart.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part name is "file" and the filename is the last path segment of path.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        // The token is read at call time, with "" as the default, and sent as the accessToken
        // part. Unlike the ApiService calls, no data, timestamp or sign is built.
        return fileService.uploadFile(String.valueOf(SharedPreferencesUtils.get("token", "")), sortNo, filePart);
    }

    /**
     * 定义调用接口的方法，注意使用不同的接口方式(Get、Post等)
     */
    public interface ApiService
    {
        @FormUrlEncoded
        @POST(value = "api/pub/config")
        public Observable<JSONObject> getConfig(@Field("data") String data, @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

        /**
         * Shares the api/auth prefix with logout and tvLogin.
         */
        @FormUrlEncoded
        @POST(value = "api/auth/login")
        public Observable<JSONObject> login(@Field("data") String data, @Field("timestamp") String timestamp,
                                            @Field("sign") String sign);

        /**
         * Registration flow endpoints: sendRegSms, then checkVerifyCode, then register, all under
         * api/user/reg.
         */
        @FormUrlEncoded
        @POST("api/user/reg/sendRegSms")
        public Observable<JSONObject> sendRegSms(@Field("data") String data, @Field("timestamp") String timestamp,
                                            @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/reg/checkVerifyCode")
        public Observable<JSONObject> checkVerifyCode(@Field("data") String data, @Field("timestamp") String timestamp,
                                            @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/reg/register")
        public Observable<JSONObject> register(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        /**
         * Target of both listArticle wrapper overloads.
         */
        @FormUrlEncoded
        @POST("api/cm/article/list")
        public Observable<JSONObject> listArticle(@Field("data") String data, @Field("timestamp") String timestamp,
                                                  @Field("sign") String sign);

        /**
         * Reached from viewArticle; the path segment is "detail".
         */
        @FormUrlEncoded
        @POST("api/cm/article/detail")
        public Observable<JSONObject> viewArticle(@Field("data") String data, @Field("timestamp") String timestamp,
                                                  @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/article/banners")
        public Observable<JSONObject> getBanners(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/question/list")
        public Observable<JSONObject> listQuestion(@Field("data") String data, @Field("timestamp") String timestamp,
                                                   @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/question/detail")
        public Observable<JSONObject> detailQuestion(@Field("data") String data, @Field("timestamp") String timestamp,
                                                   @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/question/add")
        public Observable<JSONObject> addQuestion(@Field("data") String data, @Field("timestamp") String timestamp,
                                                   @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/question/update")
        public Observable<JSONObject> updateQuestion(@Field("data") String data, @Field("timestamp") String timestamp,
                                                   @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/question/delete")
        public Observable<JSONObject> deleteQuestion(@Field("data") String data, @Field("timestamp") String timestamp,
                                                   @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/question/reply/add")
        public Observable<JSONObject> addReply(@Field("data") String data, @Field("timestamp") String timestamp,
                                                     @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/question/reply/update")
        public Observable<JSONObject> updateReply(@Field("data") String data, @Field("timestamp") String timestamp,
                                                     @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/question/reply/delete")
        public Observable<JSONObject> deleteReply(@Field("data") String data, @Field("timestamp") String timestamp,
                                                     @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/message/list")
        public Observable<JSONObject> listMessage(@Field("data") String data, @Field("timestamp") String timestamp,
                                                   @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/message/detail")
        public Observable<JSONObject> detailMessage(@Field("data") String data, @Field("timestamp") String timestamp,
                                                   @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/message/markToRead")
        public Observable<JSONObject> markToRead(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/message/delete")
        public Observable<JSONObject> deleteMessage(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/article/praise/add")
        public Observable<JSONObject> addPraise(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/article/praise/cancel")
        public Observable<JSONObject> cancelPraise(@Field("data") String data, @Field("timestamp") String timestamp,
                                                    @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/article/comment/add")
        public Observable<JSONObject> addComment(@Field("data") String data, @Field("timestamp") String timestamp,
                                                   @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/article/comment/list")
        public Observable<JSONObject> listComment(@Field("data") String data, @Field("timestamp") String timestamp,
                                                   @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/account/detail")
        public Observable<JSONObject> detailAccount(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/profile/detail")
        public Observable<JSONObject> detailProfile(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        /**
         * Target of updateProfile and its six single-field wrappers.
         */
        @FormUrlEncoded
        @POST("api/user/profile/update")
        public Observable<JSONObject> updateProfile(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        /**
         * Reached from qiandao.
         */
        @FormUrlEncoded
        @POST("api/user/sign/add")
        public Observable<JSONObject> qiandao(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/sign/list")
        public Observable<JSONObject> listSign(@Field("data") String data, @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

        /**
         * Catalogue endpoint for the String-first listCourse overloads and their search and list
         * wrappers.
         */
        @FormUrlEncoded
        @POST("api/ce/course/list")
        public Observable<JSONObject> listCourse(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/article/favorite/add")
        public Observable<JSONObject> addFav(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        /**
         * Reached from cancelFav; the path ends in "delete", not "cancel".
         */
        @FormUrlEncoded
        @POST("api/cm/article/favorite/delete")
        public Observable<JSONObject> cancelFav(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/article/favorite/list")
        public Observable<JSONObject> listFav(@Field("data") String data, @Field("timestamp") String timestamp,
                                              @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/ce/lesson/list")
        public Observable<JSONObject> listLesson(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/message/markAllToRead")
        public Observable<JSONObject> markAllToRead(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        /**
         * Reached from recharge with payType and amount.
         */
        @FormUrlEncoded
        @POST("api/om/recharge/recharge")
        public Observable<JSONObject> recharge(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/om/recharge/list")
        public Observable<JSONObject> listCharge(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/om/course/order/purchase")
        public Observable<JSONObject> buyCourse(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/om/paper/order/purchase")
        public Observable<JSONObject> buyExam(@Field("data") String data, @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

        /**
         * Reached from the three-Integer listCourse overload, which listBuyCourse and
         * listMainCoursePublish use.
         */
        @FormUrlEncoded
        @POST("api/om/course/order/list")
        public Observable<JSONObject> listBuyCourse(@Field("data") String data, @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/om/paper/order/list")
        public Observable<JSONObject> listBuyExam(@Field("data") String data, @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

        /**
         * buyVIP sends month only to this purchase path.
         */
        @FormUrlEncoded
        @POST("api/om/vip/order/purchase")
        public Observable<JSONObject> buyVIP(@Field("data") String data, @Field("timestamp") String timestamp,
                                                    @Field("sign") String sign);

        /**
         * buyVIPDirectly sends month and payType to this placeOrder path.
         */
        @FormUrlEncoded
        @POST("api/om/vip/order/placeOrder")
        public Observable<JSONObject> buyVIPDirectly(@Field("data") String data, @Field("timestamp") String timestamp,
                                                    @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/om/vip/order/list")
        public Observable<JSONObject> listVIP(@Field("data") String data, @Field("timestamp") String timestamp,
                                                    @Field("sign") String sign);

        /**
         * Reached only through listBasicShopExam, which backs searchPaper, listShopExam and
         * listLimitExam.
         */
        @FormUrlEncoded
        @POST("api/tp/paper/list")
        public Observable<JSONObject> listShopExam(@Field("data") String data, @Field("timestamp") String timestamp,
                                              @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/tp/paper/detail")
        public Observable<JSONObject> detailExam(@Field("data") String data, @Field("timestamp") String timestamp,
                                              @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/ce/course/detail")
        public Observable<JSONObject> detailCourse(@Field("data") String data, @Field("timestamp") String timestamp,
                                              @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/account/record/list")
        public Observable<JSONObject> listAccountRecord(@Field("data") String data, @Field("timestamp") String timestamp,
                                              @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/course/record/add")
        public Observable<JSONObject> uploadLearnRecord(@Field("data") String data, @Field("timestamp") String timestamp,
                                                    @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/course/record/list")
        public Observable<JSONObject> listLearnRecord(@Field("data") String data, @Field("timestamp") String timestamp,
                                                    @Field("sign") String sign);

        /**
         * Reached from listLearnProgress and its "main" and "other" wrappers.
         */
        @FormUrlEncoded
        @POST("api/user/course/progress")
        public Observable<JSONObject> listLearnProgress(@Field("data") String data, @Field("timestamp") String timestamp,
                                                    @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/market/freeForLimitedTime")
        public Observable<JSONObject> freeForLimitedTime(@Field("data") String data, @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/paper/stat")
        public Observable<JSONObject> statPaper(@Field("data") String data, @Field("timestamp") String timestamp,
                                                         @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/ce/course/publishProgress")
        public Observable<JSONObject> publishProgress(@Field("data") String data, @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/point/record/list")
        public Observable<JSONObject> listPoints(@Field("data") String data, @Field("timestamp") String timestamp,
                                                         @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/teacher/detail")
        public Observable<JSONObject> detailTeacher(@Field("data") String data, @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/teacher/comment/add")
        public Observable<JSONObject> addTeacherComment(@Field("data") String data, @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/teacher/comment/list")
        public Observable<JSONObject> listTeacherComment(@Field("data") String data, @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

        /**
         * Receives paperId, duration, images and the answers array nested inside data.
         */
        @FormUrlEncoded
        @POST("api/user/paper/record/add")
        public Observable<JSONObject> addPaperRecord(@Field("data") String data, @Field("timestamp") String timestamp,
                                                       @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/guide/list")
        public Observable<JSONObject> listGuide(@Field("data") String data, @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/auth/logout")
        public Observable<JSONObject> logout(@Field("data") String data, @Field("timestamp") String timestamp,
                                             @Field("sign") String sign);

        /**
         * Reached from listPaperRecord with type 1 or 2 chosen by its wrappers.
         */
        @FormUrlEncoded
        @POST("api/user/paper/record/list")
        public Observable<JSONObject> listPaperRecord(@Field("data") String data, @Field("timestamp") String timestamp,
                                                     @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/paper/record/detail")
        public Observable<JSONObject> detailPaperRecord(@Field("data") String data, @Field("timestamp") String timestamp,
                                                      @Field("sign") String sign);

        /**
         * Reached from all three lastListLesson overloads.
         */
        @FormUrlEncoded
        @POST("api/ce/lesson/lastList")
        public Observable<JSONObject> lastListLesson(@Field("data") String data, @Field("timestamp") String timestamp,
                                                      @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/activity/list")
        public Observable<JSONObject> listActivity(@Field("data") String data, @Field("timestamp") String timestamp,
                                                        @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/cm/activity/detail")
        public Observable<JSONObject> detailActivity(@Field("data") String data, @Field("timestamp") String timestamp,
                                                     @Field("sign") String sign);

        /**
         * joinActivity posts here; the point count travels as "num".
         */
        @FormUrlEncoded
        @POST("api/om/activity/order/purchase")
        public Observable<JSONObject> joinActivity(@Field("data") String data, @Field("timestamp") String timestamp,
                                                     @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/om/activity/order/list")
        public Observable<JSONObject> listActivityOrder(@Field("data") String data, @Field("timestamp") String timestamp,
                                                      @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/ce/lesson/detail")
        public Observable<JSONObject> detailLesson(@Field("data") String data, @Field("timestamp") String timestamp,
                                                      @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/modifyPwd")
        public Observable<JSONObject> modifyPwd(@Field("data") String data, @Field("timestamp") String timestamp,
                                                      @Field("sign") String sign);

        /**
         * sendResetPwdSms; the payload is the same one-key form as sendRegSms.
         */
        @FormUrlEncoded
        @POST("api/user/sendResetPwdSms")
        public Observable<JSONObject> sendResetPwdSms(@Field("data") String data, @Field("timestamp") String timestamp,
                                                      @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/resetPwd")
        public Observable<JSONObject> resetPwd(@Field("data") String data, @Field("timestamp") String timestamp,
                                                      @Field("sign") String sign);

        /**
         * The footmark endpoints share the api/user/footmark prefix, with comments under
         * footmark/comment.
         */
        @FormUrlEncoded
        @POST("api/user/footmark/list")
        public Observable<JSONObject> listFootmark(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/footmark/add")
        public Observable<JSONObject> addFootmark(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/footmark/delete")
        public Observable<JSONObject> delFootmark(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/footmark/comment/list")
        public Observable<JSONObject> listFootmarkComment(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/footmark/comment/add")
        public Observable<JSONObject> addFootmarkComment(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        @FormUrlEncoded
        @POST("api/user/footmark/comment/delete")
        public Observable<JSONObject> deleteFootmarkComment(@Field("data") String data, @Field("timestamp") String timestamp,
                                               @Field("sign") String sign);

        /**
         * Reached from loginTV with the cid payload.
         */
        @FormUrlEncoded
        @POST("api/auth/tvLogin")
        public Observable<JSONObject> loginTV(@Field("data") String data, @Field("timestamp") String timestamp,
                                                                     @Field("sign") String sign);
    }

    /**
     * Built on retrofitFile, so these paths resolve against FILE_BASE_URL. They carry no data,
     * timestamp or sign envelope.
     */
    public interface FileService
    {
        @Multipart
        @POST("api/upload/uploadToQiniu")
        Observable<JSONObject> uploadFile(@Part("accessToken") String accessToken,
                                  @Part("sortNo") Integer sortNo,
                                  @Part MultipartBody.Part file);

        @Streaming
        @GET
        Observable<JSONObject> downloadFile(@Url String url);

    }
}

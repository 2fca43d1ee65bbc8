/*
 * Displays a PDF lesson. onCreate reads the title, document URL and purchase flag from the
 * arguments. init, run from onCreateView after view binding, sets the visibility of the bottom bar
 * and login button, then starts a worker thread that downloads the file into the temp directory
 * unless a non-empty copy is already there. The worker stores the local path in pdfFile and
 * signals handler, which renders the file through showPdf and closes the progress dialog. Views
 * are bound in onCreateView and released in onDestroyView, after which showPdf does nothing
 * because pdfView is null.
 */
package bowen.com.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseFragment;
import bowen.com.R;
import bowen.com.download.db.FileHelper;
import bowen.com.login.LoginTwoActivity;
import bowen.com.me.OpenVIPActivity;
import bowen.com.util.SharedPreferencesUtils;
import bowen.com.widget.PDFView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a PDF downloaded from the URL in dataString. When isBuy is false, only the first page
 * (pages(0), indexes are 0-based) is loaded, and the bottom container with the login and VIP
 * buttons stays visible.
 */
public class PdfFragment extends BaseFragment {

    /**
     * These fields are filled by the generated binding class when onCreateView calls
     * ButterKnife.bind, and set back to null on unbind, so they hold views only between
     * onCreateView and onDestroyView.
     */
    @BindView(R.id.tv_course_title)
    TextView tv_course_title;
    @BindView(R.id.tv_pdf_limit)
    TextView tv_pdf_limit;
    @BindView(R.id.btn_login)
    TextView btn_login;
    @BindView(R.id.btn_opnvip)
    TextView btn_opnvip;
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.bottom_container)
    RelativeLayout bottom_container;

    /**
     * Kept so onDestroyView can release the bindings made in onCreateView.
     */
    Unbinder unbinder;
    /**
     * Argument key for the title; the other arguments use the literal keys data_key, base_dir and
     * status_key.
     */
    private static final String TITLE_VALUE = "TITLE_VALUE";

    private String title;
    private String dataString;
    private String baseDir;
    /**
     * Copied from dataString in init and read by the download thread.
     */
    private String pdfUrl = null;
    private boolean isBuy = true;      //true:已购、免费，显示全部页码
    /**
     * Local path of the downloaded file, written by the worker thread before it messages handler;
     * it stays null until then, which makes showPdf return early.
     */
    private String pdfFile = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pdf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
        // Binding must come before init, since init touches bottom_container, btn_login and
        // tv_course_title.
        unbinder = ButterKnife.bind(this, parentView);

        init();

        return parentView;
    }

    @Override
    protected void init() {
        if (isBuy) {
            bottom_container.setVisibility(View.GONE);
        } else {
            bottom_container.setVisibility(View.VISIBLE);
        }

        //检测登录状态
        String token = String.valueOf(SharedPreferencesUtils.get("token", ""));
        // Any non-empty stored token hides the login button; an empty one, including the default
        // when no token was saved, shows it.
        if (!TextUtils.isEmpty(token)) {
            btn_login.setVisibility(View.GONE);
        } else {
            btn_login.setVisibility(View.VISIBLE);
        }

        tv_course_title.setText(title == null ? "" : title);

        pdfUrl = dataString;
        // A null or empty URL, for example when the fragment came from the one-argument
        // newInstance, shows a toast and starts no download, leaving pdfView empty.
        if (TextUtils.isEmpty(pdfUrl)) {
            Toast.makeText(getContext(), R.string.msg_no_pdf, Toast.LENGTH_SHORT).show();
            return;
        }
        if (pdfUrl != null) {
            Log.d("pdf", "pdfUrl=" + pdfUrl);

            // The dialog stays up until handler closes it after rendering, or the catch block
            // closes it on failure.
            showProgress(getString(R.string.msg_loading));
            // Network and file work runs off the main thread; the result comes back through
            // handler.
            new Thread() {
                @Override
                public void run() {
                    InputStream inputStream = null;
                    RandomAccessFile savedFile = null;
                    HttpURLConnection connection = null;

                    try {
                        connection = (HttpURLConnection) new URL(pdfUrl).openConnection();
                        // Timeouts are in milliseconds: 5 seconds to connect and 10 seconds
                        // between reads, and a timeout throws into the catch block.
                        connection.setConnectTimeout(5 * 1000);
                        connection.setReadTimeout(10 * 1000);
                        // The cache name is the text after the last slash, so a URL ending in
                        // /files/lesson.pdf gives lesson.pdf; with no slash, lastIndexOf returns
                        // -1 and the whole URL is used. Two URLs with the same last segment
                        // therefore share one cached file.
                        String filename = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
                        Log.d("PdfFragment", "filename=" + filename);
                        String downloadPath = FileHelper.getTempDirPath();
                        File tempPath = new File(downloadPath);
                        // Creates the temp directory on first use so the RandomAccessFile below
                        // can be opened.
                        if (!tempPath.exists()) {
                            tempPath.mkdirs();
                        }
                        String saveFilePath = FileHelper.getTempPath(filename);
                        final File file = new File(saveFilePath);
                        // download only when no cached copy exists yet
                        if (!file.exists() || file.length() == 0) {
                            // "rwd" writes file content straight through to storage on every
                            // write. The download goes to a ".part" file that takes the cached
                            // name only once complete, so a broken one is fetched again.
                            savedFile = new RandomAccessFile(saveFilePath + ".part", "rwd");
                            inputStream = connection.getInputStream();
                            // Reads in 4 KB chunks; read returns -1 at end of stream, and each
                            // write copies only len bytes so a short final read adds no stale
                            // buffer data.
                            byte[] buffer = new byte[1024 * 4];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                savedFile.write(buffer, 0, len);
                            }
                            new File(saveFilePath + ".part").renameTo(file);
                        }
                        // Set on both the fresh-download and cached paths; on the cached path
                        // getInputStream is never called, so no request is made.
                        pdfFile = saveFilePath;
                        Log.d("PdfFragment", "pdfFile=" + pdfFile);
                        // The message code is not inspected; any message makes handler render.
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgressDialog();
                    } finally {
                        if (connection != null) {
                            try {
                                connection.disconnect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (savedFile != null) {
                            try {
                                savedFile.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Built with the no-argument constructor, so it delivers messages on the looper of the thread
     * that constructs the fragment; showPdf and the dialog call therefore run there rather than on
     * the worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showPdf();

            closeProgressDialog();
        }
    };

    /**
     * Renders pdfFile into pdfView with vertical scrolling, page-width fitting and annotation
     * rendering; the two branches differ only in the page restriction.
     */
    private void showPdf() {

        if (TextUtils.isEmpty(pdfFile)) {
            return;
        }
        // pdfView is null once onDestroyView has unbound the views, for example when the user
        // leaves before the download finishes.
        if (pdfView == null || pdfFile == null) {
            return;
        }
        if (isBuy) {
            pdfView.fromFile(new File(pdfFile))
                    .enableSwipe(true)
                    .enableDoubletap(false)//双击监听
                    .swipeHorizontal(false)
                    .autoSpacing(true) // add dynamic spacing to fit each page on its own on the screen
                    .nightMode(false) // toggle night mode
                    .enableAnnotationRendering(true)//注释功能
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .load();
        } else {
            pdfView.fromFile(new File(pdfFile))
                    .pages(0)
                    .enableSwipe(true)
                    .enableDoubletap(false)//双击监听
                    .swipeHorizontal(false)
                    .autoSpacing(true) // add dynamic spacing to fit each page on its own on the screen
                    .nightMode(false) // toggle night mode
                    .enableAnnotationRendering(true)//注释功能
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .load();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners; a second unbind throws, so it must run
        // exactly once per onCreateView.
        unbinder.unbind();

    }

    /**
     * Sets only the title, so onCreate leaves dataString null and reads isBuy as false, because
     * getBoolean defaults to false for a missing key; init then shows the no-PDF toast.
     */
    public static PdfFragment newInstance(String title) {
        PdfFragment fragment = new PdfFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_VALUE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null title or data is left out of the bundle and comes back as null in onCreate; baseDir
     * and isBuy are always stored.
     */
    public static PdfFragment newInstance(String title, String data, String baseDir, boolean isBuy) {
        PdfFragment fragment = new PdfFragment();
        Bundle args = new Bundle();
        if (title != null) {
            args.putString(TITLE_VALUE, title);
        }
        if (data != null) {
            args.putString("data_key", data);
        }
        args.putString("base_dir", baseDir);
        args.putBoolean("status_key", isBuy);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so these fields are ready when init reads them;
        // without arguments, isBuy keeps its initial true.
        if (getArguments() != null) {
            title = getArguments().getString(TITLE_VALUE);
            dataString = getArguments().getString("data_key");
            baseDir = getArguments().getString("base_dir");
            isBuy = getArguments().getBoolean("status_key");
        }


    }




    @OnClick({
            R.id.btn_opnvip,
            R.id.btn_login
    })
    void OnClick(View view) {
        // Opens the VIP or login screen from the fragment's context; nothing in this fragment
        // refreshes isBuy or the login state afterwards.
        switch (view.getId()) {
            case R.id.btn_opnvip:
                Intent intent = new Intent(getContext(), OpenVIPActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.btn_login:
                Intent i = new Intent(getContext(), LoginTwoActivity.class);
                getContext().startActivity(i);
                break;
        }
    }


}

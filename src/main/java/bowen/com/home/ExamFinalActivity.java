/*
 * Keeps a list of local image paths in attachments, seeded from the intent, and rebuilds ll_photos
 * from that list after every change. The add button opens the Matisse picker; its results come
 * back in onActivityResult, where they are turned into file paths and appended. Tapping a photo
 * removes that path. The done button returns the whole list with RESULT_OK, while the back button
 * finishes without result data.
 */
package bowen.com.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.util.MyGlideEngine;
import bowen.com.util.SDCardUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos attached to a paper (extra file_key, an ArrayList of local paths, possibly absent):
 * add photos from the picker, tap a photo to remove it, and hand the list back under file_key.
 */
public class ExamFinalActivity extends BaseActivity {
    /**
     * Request code that ties the picker's result back to this screen in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.ll_photos)
    LinearLayout ll_photos;

    /**
     * The working list of file paths; the same list object is handed back under file_key.
     */
    private ArrayList<String> attachments;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_exam_final;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.label_exam_photos);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.label_done);
        attachments = getIntent().getStringArrayListExtra("file_key");
        // With no file_key extra the screen starts empty and can still be filled from the picker.
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        showPhotos();
    }

    private void showPhotos() {
        // All image views are dropped and rebuilt from attachments, so the layout matches the list
        // after each add or remove.
        ll_photos.removeAllViews();
        for (final String path : attachments) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            Picasso.with(this).load(new File(path)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) takes out the first equal path, so if the same path was added
                    // twice, one tap removes one copy.
                    attachments.remove(path);
                    showPhotos();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // An 8 dp gap below each photo, converted to pixels for this screen's density.
            lp.bottomMargin = dipToPx(8);
            ll_photos.addView(imageView, lp);
        }
    }

    private int dipToPx(int dp) {
        // The cast truncates. At density 2.75, 8 dp is 22.0 and gives 22 px; at density 1.5, 3 dp
        // is 4.5 and gives 4 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void addPicture() {
        // Opens the picker for JPEG, PNG and GIF, with up to three images per pick and camera
        // capture allowed; captured photos go through the named file provider. Each pick is
        // appended to the list, so the total can exceed three.
        Matisse.from(ExamFinalActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(3)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Bowen)
                .imageEngine(new MyGlideEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.sendtion.matisse.fileprovider"))
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the list and the layout unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK && data != null) {
            for (Uri uri : Matisse.obtainResult(data)) {
                // Each chosen content Uri is mapped to a file path, because showPhotos loads
                // images from File objects.
                attachments.add(SDCardUtil.getFilePathFromUri(getContext(), uri));
            }
            showPhotos();
        }
    }

    @OnClick({R.id.btn_left, R.id.tv_right, R.id.btn_add_pic})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                // Returns the edited list, removals included, to the caller.
                intent.putStringArrayListExtra("file_key", attachments);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_add_pic:
                addPicture();
                break;
        }
    }
}

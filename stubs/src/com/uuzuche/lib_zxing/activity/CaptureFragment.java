// Stand-in for the lib_zxing QR scanner library (com.uuzuche.lib_zxing): CaptureFragment. A camera
// is a device, so this is a plain stand-in: it shows the layout given through
// CodeUtils.setFragmentArgs and holds the AnalyzeCallback; no camera runs and nothing is decoded
// here. A decoded text is handed to it as the camera would hand it, through onDecoded(text), and
// reaches the callback's onAnalyzeSuccess (with no camera frame: the Bitmap is null); a frame
// that could not be decoded is reported through onDecodeFailed().
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? -1 : getArguments().getInt(CodeUtils.LAYOUT_ID, -1);
        if (layoutId == -1) {
            return new FrameLayout(inflater.getContext());
        }
        return inflater.inflate(layoutId, container, false);
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void onDecoded(String text) {
        if (analyzeCallback != null) {
            analyzeCallback.onAnalyzeSuccess(null, text);
        }
    }

    public void onDecodeFailed() {
        if (analyzeCallback != null) {
            analyzeCallback.onAnalyzeFailed();
        }
    }
}

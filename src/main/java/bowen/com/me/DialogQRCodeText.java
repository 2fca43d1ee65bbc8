/*
 * Dialog with one text field: OK trims the text and passes it to CommonListener.doCall before
 * closing, empty text keeps the dialog open, and cancel just closes.
 */
package bowen.com.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import bowen.com.CommonListener;
import bowen.com.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Text box for a footmark comment. OK hands the non-empty text to the listener and closes;
 * cancel only closes.
 */
public class DialogQRCodeText extends Dialog {
    @BindView(R.id.etxt_review)
    EditText etxt_review;

    private CommonListener listener;

    public DialogQRCodeText(Context context, CommonListener listener) {
        super(context, R.style.MyDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qrcode_text);
        // Binding must follow setContentView, or etxt_review would not be found.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    void OnClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            String text = etxt_review.getText().toString().trim();
            // Whitespace-only input counts as empty after trim; the dialog stays open and shows no
            // message.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            listener.doCall(text);
        }
        // Cancel reaches this line directly; OK reaches it only after the listener has run.
        dismiss();
    }
}

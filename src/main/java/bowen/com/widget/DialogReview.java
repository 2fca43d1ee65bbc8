/*
 * Builds the review dialog from its layout and binds its views in the constructor, so the fields
 * can be used as soon as the object exists. One flag, showStars, both hides the rating bar and
 * chooses which endpoint OK posts to. The reply passes through RxSchedulers.compose() before the
 * subscriber reads its code and either shows the server's message or clears, closes and notifies.
 */
package bowen.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import bowen.com.R;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.CallListener;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Review box: with stars it posts a teacher review (addTeacherComment), without them an article
 * comment (addComment) for the given id. After a successful post it closes and calls the listener.
 */
public class DialogReview extends Dialog {

    @BindView(R.id.etxt_review)
    EditText etxt_review;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;

    private boolean showStars;
    private int id;
    private CallListener listener;

    public DialogReview(Context context, int theme, boolean showStars, int id) {
        super(context, theme);
        this.showStars = showStars;
        this.id = id;
        setContentView(R.layout.dialog_review);
        // Binding must follow setContentView, because it looks the views up in the content just
        // set.
        ButterKnife.bind(this);
        ratingBar.setVisibility(showStars ? View.VISIBLE : View.GONE);
    }

    public void setListener(CallListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    void OnClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            dismiss();
            return;
        }
        // Empty text is not checked here; the server's reply alone decides success.
        String content = etxt_review.getText().toString();
        Observable<JSONObject> call = showStars
                ? HttpMethods.getInstance().addTeacherComment(id, content, null)
                : HttpMethods.getInstance().addComment(id, content, null);
        call.compose(RxSchedulers.compose()).subscribe(json -> {
            // Any code other than Constants.HTTP_OK keeps the dialog open with the text intact and
            // shows the server's message, so the user can edit and send again.
            if (json.optInt("code") != Constants.HTTP_OK) {
                Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
            } else {
                // Clearing before dismiss means a dialog that is shown again opens empty; the
                // listener hears only about success, always with true.
                etxt_review.setText("");
                dismiss();
                if (listener != null) {
                    listener.call(true);
                }
            }
        }, e -> {
        });
    }
}

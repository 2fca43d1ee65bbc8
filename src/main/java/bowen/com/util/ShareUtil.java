/*
 * Wraps the page's address, title and description as web media and opens the share panel with two
 * targets, WEIXIN and WEIXIN_CIRCLE; the same activity hosts the panel and is handed to the result
 * listener.
 */
package bowen.com.util;

import android.app.Activity;

import bowen.com.share.BWUMShareListener;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Opens the share panel for a web page; BWUMShareListener reports the outcome.
 */
public class ShareUtil {

    public static void shareWebContent(Activity activity, String url, String title, String description) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        // Nothing shows until open(), so the media, the display list and the callback must all be
        // set on the action before it.
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new BWUMShareListener(activity))
                .open();
    }
}

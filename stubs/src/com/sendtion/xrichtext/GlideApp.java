// Stand-in for the XRichText library (com.sendtion.xrichtext): GlideApp, the library's Glide entry
// point; it hands on to Glide's own RequestManager.
package com.sendtion.xrichtext;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}

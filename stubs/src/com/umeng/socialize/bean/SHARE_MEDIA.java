// Stand-in for the UMeng share SDK (com.umeng.socialize): SHARE_MEDIA, the share targets named.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}

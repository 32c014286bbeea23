// Stand-in for the Umeng share SDK 5.x (not served by any registry): the share platforms this project uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA }

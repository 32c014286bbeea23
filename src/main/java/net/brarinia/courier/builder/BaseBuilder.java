/*
 * Collects notification settings through chained setters and turns them into a
 * NotificationCompat.Builder only when build runs; show calls build with the stored soundUri, then
 * builds and posts the Notification under id. On Android O and later, build first makes sure the
 * channel exists, creating it with high importance when headup is set. Setters only store values,
 * so their order does not matter, but they must all run before show, which reads the fields at
 * that moment.
 */
package net.brarinia.courier.builder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import net.brarinia.courier.utils.NotifyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @utils Notification构建基类：收集参数，build时生成NotificationCompat.Builder，show时发出
 */
public class BaseBuilder {

    /** 没有指定渠道时使用的渠道（Android O以上必须有渠道） */
    private static final String DEFAULT_CHANNEL = "默认通知";

    /**
     * Null until build runs, so getcBuilder returns null before the first build or show.
     */
    protected NotificationCompat.Builder cBuilder;

    /**
     * Defaults to 0; if it is never set, every notification is posted under id 0 and replaces the
     * previous one.
     */
    protected int id;
    protected int smallIcon;
    protected CharSequence contentTitle;
    protected CharSequence contentText;
    protected CharSequence summaryText;
    protected CharSequence ticker;
    protected String chanelId;
    protected Uri soundUri;
    protected PendingIntent contentIntent;

    /**
     * Ignored when headup is set, because build then uses PRIORITY_MAX instead.
     */
    protected int priority = NotificationCompat.PRIORITY_DEFAULT;
    protected int lockScreenVisiablity = NotificationCompat.VISIBILITY_PRIVATE;
    protected boolean forgroundService;
    protected boolean headup;

    protected boolean sound = true;
    protected boolean vibrate = true;
    protected boolean lights = true;
    /** false: 不使用系统默认提示音（使用build传入的声音） */
    protected boolean defaults = true;

    /**
     * Buttons accumulate and are never cleared, so a second show posts the same buttons plus any
     * added since.
     */
    private final List<NotificationCompat.Action> btns = new ArrayList<>();

    public BaseBuilder setBase(int icon, CharSequence contentTitle, CharSequence contentText) {
        this.smallIcon = icon;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        return this;
    }

    public BaseBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public BaseBuilder setChanelId(String chanelId) {
        this.chanelId = chanelId;
        return this;
    }

    public BaseBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public BaseBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public BaseBuilder setLockScreenVisiablity(int lockScreenVisiablity) {
        this.lockScreenVisiablity = lockScreenVisiablity;
        return this;
    }

    /**
     * 标记为前台服务通知：发出的通知带FLAG_FOREGROUND_SERVICE，不会被"全部清除"清掉
     */
    public BaseBuilder setForgroundService() {
        this.forgroundService = true;
        return this;
    }

    /**
     * 悬浮（横幅）通知：最高优先级；Android O以上由渠道的重要程度决定
     */
    public BaseBuilder setHeadup() {
        this.headup = true;
        return this;
    }

    /**
     * @param sound   是否响铃
     * @param vibrate 是否震动
     * @param lights  是否闪灯
     */
    public BaseBuilder setAction(boolean sound, boolean vibrate, boolean lights) {
        this.sound = sound;
        this.vibrate = vibrate;
        this.lights = lights;
        return this;
    }

    public BaseBuilder setDefaults(boolean defaults) {
        this.defaults = defaults;
        return this;
    }

    public BaseBuilder addBtn(int icon, CharSequence actionDes, PendingIntent act) {
        btns.add(new NotificationCompat.Action(icon, actionDes, act));
        return this;
    }

    public NotificationCompat.Builder getcBuilder() {
        return cBuilder;
    }

    /**
     * 生成cBuilder。子类先设置自己的参数（渠道、声音），再调用super.build
     *
     * @param sound 自定义提示音，null表示不指定
     */
    public void build(Uri sound) {
        // The fallback is written back into chanelId, so later builds and subclasses see the
        // default name too.
        if (TextUtils.isEmpty(chanelId))
            chanelId = DEFAULT_CHANNEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel keeps its old importance, so turning on headup after a channel
            // was created without it changes nothing on O and later, where the channel importance
            // rather than setPriority decides heads-up display.
            NotificationManager nm = NotifyUtil.getNm();
            // 子类已建好的渠道保持不变，这里只补上缺少的渠道
            if (nm.getNotificationChannel(chanelId) == null)
                nm.createNotificationChannel(new NotificationChannel(chanelId, chanelId,
                        headup ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The channel id is passed even below O, where the compat builder does not use it.
        cBuilder = new NotificationCompat.Builder(NotifyUtil.context, chanelId);
        cBuilder.setSmallIcon(smallIcon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setVisibility(lockScreenVisiablity)
                .setPriority(headup ? NotificationCompat.PRIORITY_MAX : priority)
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(ticker))
            cBuilder.setTicker(ticker);
        if (contentIntent != null)
            cBuilder.setContentIntent(contentIntent);

        // Sound is chosen in three cases: sound on with no uri and defaults true gives the system
        // default sound; sound on with a uri gives no default flag but setSound(uri); sound off
        // clears the sound. With sound on, no uri and defaults false, neither a flag nor setSound
        // is applied.
        int flags = 0;
        if (this.sound && sound == null && defaults)
            flags |= Notification.DEFAULT_SOUND;
        if (vibrate)
            flags |= Notification.DEFAULT_VIBRATE;
        if (lights)
            flags |= Notification.DEFAULT_LIGHTS;
        cBuilder.setDefaults(flags);
        if (this.sound && sound != null)
            cBuilder.setSound(sound);
        else if (!this.sound)
            cBuilder.setSound(null);

        // Buttons appear in the order addBtn was called.
        for (NotificationCompat.Action btn : btns)
            cBuilder.addAction(btn);
    }

    /**
     * 构建并发出通知，相同id的通知会被替换
     */
    public void show() {
        // soundUri is protected with no setter in this class; while it stays null, the
        // default-sound branch in build applies.
        build(soundUri);
        Notification notification = cBuilder.build();
        // Set on the built Notification because the flag goes into its flags field, after
        // cBuilder.build has produced it.
        if (forgroundService)
            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // Posting with an id already shown replaces that notification.
        NotifyUtil.getNm().notify(id, notification);
    }
}

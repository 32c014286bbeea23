package pridania.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PushChannel {
    // 推送渠道 : 未知 0; socket 1; 极光 2; 友盟 3; 移动推送 4
    public static final int UNKNOWN = 0;//未知
    public static final int SOCKET = 1;//socket推送
    public static final int JPUSH = 2;//极光推送
    public static final int UPUSH = 3;//友盟推送
    public static final int MPUSH = 4;//移动推送
    /**
     * Source-only marker for int values meant to hold one of the channel codes 0 to 4.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {

    }
}

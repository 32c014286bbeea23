package pridania.push.jiguang;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import pridania.utils.Log;

/**
 * desc 推送
 * 别名  : 将推送设备的键值命名,通过别名可以进行定向推送
 * 标签 ： 多个设备进行绑定, 标签可以进定向组播操作
 */
public class JpushPresenterImpl implements TagAliasCallback {
    private final String TAG = "极光推送持操作";
    private Context context;

    /**
     * 设置标签别名
     *
     * @param alias 别名
     * @param tags  标签
     */
    public void setAliasAndTags(Context context, String alias, Set<String> tags) {
        // Alias is requested before tags, and each request takes its own sequence number from
        // JPushModel.
        setAlias(context, alias);
        setTags(context, tags);
    }


    /**
     * 设置别名
     *
     * @param alias 别名
     */
    public void setAlias(Context context, String alias) {
        // This saved context is what stopPush, resumePush and isPushStopped use, so setAlias or
        // setAliasAndTags must run before them.
        this.context = context;
        JPushModel.getInstance().setAlias(context, alias);
    }

    /**
     * 设置标签
     *
     * @param tags 标签
     */
    public void setTags(Context context, Set<String> tags) {
        // Unlike setAlias, this leaves the saved context unchanged.
        JPushModel.setTags(context, tags);
    }

    /**
     * 停止推送
     */
    public void stopPush() {
        JPushInterface.stopPush(context); //停止推送
    }


    /**
     * 恢复推送
     */
    public void resumePush() {

        JPushInterface.resumePush(context);//恢复推送

    }

    public boolean isPushStopped() {
        return JPushInterface.isPushStopped(context);
    }


    /**
     * Uses the given context, not the saved one, so it works before setAlias.
     */
    public boolean getConnectionState(Context context) {
        return JPushInterface.getConnectionState(context);
    }

    /**
     * 执行结果
     *
     * @param responseCode 极光标签 定义了别名和标签返回码
     *                     0 为正确,6001 tag/alias 不应参数都为 null, 6002 设置超时
     * @param alias        别名
     * @param tags         标签
     */
    @Override
    public void gotResult(int responseCode, String alias, Set tags) {
        Log.i(TAG, "别名=" + alias);
        // Only 0 leads to the server report. 6001 and 6002 get their own messages, and any other
        // code is logged as a failure.
        switch (responseCode) {
            case 0:
                jpushToServer();
                break;
            case 6001:
                Log.e(TAG, "无效的设置，tag/alias 不应参数都为 null");
                break;
            case 6002:
                Log.e(TAG, "设置超时");
                break;
            default:
                Log.e(TAG, "状态码=" + responseCode + "\t" + "设置失败！");
        }
    }

    private void jpushToServer() {
    }
}

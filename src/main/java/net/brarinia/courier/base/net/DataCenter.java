/*
 * Static gateway between the courier screens and the HTTP API. Each public call builds its query
 * through post and params, hands it to BaseModel with an Answer, and returns at once. The Answer
 * parses the reply into an HttpResponseBean, routes failures through loginStatus or toast, and
 * lets the subclass turn data into an EventBus event. Callers therefore get results only by
 * subscribing: plain events reach only current subscribers, while OnLineEvent and OrderNumberEvent
 * are posted sticky. Two pieces of static state are shared. The user details are cached in memory
 * and in CacheUtils under USER_DETAIL, and are written by login, logout, courierDetail and the
 * profile updates. The connected printer is kept the same way under PRINTER_DEVICE.
 */
package net.brarinia.courier.base.net;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kelvin.framework.net.FileCallback;
import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpRequestUtils;
import kelvin.framework.net.HttpResponseBean;
import kelvin.framework.utils.Toast;
import kelvin.views.selector.Address;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.Paging;
import net.brarinia.courier.bean.AddCard;
import net.brarinia.courier.bean.Advert;
import net.brarinia.courier.bean.Alipay;
import net.brarinia.courier.bean.Bank;
import net.brarinia.courier.bean.BankCard;
import net.brarinia.courier.bean.Branch;
import net.brarinia.courier.bean.Company;
import net.brarinia.courier.bean.ExpressBranch;
import net.brarinia.courier.bean.InvitedDetail;
import net.brarinia.courier.bean.InvitedDetailRequest;
import net.brarinia.courier.bean.Items;
import net.brarinia.courier.bean.ItemsWTF;
import net.brarinia.courier.bean.MessageUnread;
import net.brarinia.courier.bean.OrderDone;
import net.brarinia.courier.bean.OrderNearBean;
import net.brarinia.courier.bean.OrderUncomplletedBean;
import net.brarinia.courier.bean.PrinterCompany;
import net.brarinia.courier.bean.PrinterData;
import net.brarinia.courier.bean.PrinterDevice;
import net.brarinia.courier.bean.PrinterTemplate;
import net.brarinia.courier.bean.PrinterTemplateInfo;
import net.brarinia.courier.bean.PrinterTemplateType;
import net.brarinia.courier.bean.PurseDetail;
import net.brarinia.courier.bean.PurseInfo;
import net.brarinia.courier.bean.TemplatePicture;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.bean.Ways;
import net.brarinia.courier.bean.Withdraw;
import net.brarinia.courier.common.ApiUrl;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.event.AddBankCardEvent;
import net.brarinia.courier.event.AdvertEvent;
import net.brarinia.courier.event.AttestationIDNumberEvent;
import net.brarinia.courier.event.AttestationInfoEvent;
import net.brarinia.courier.event.AuthAlipayEvent;
import net.brarinia.courier.event.BindAlipayEvent;
import net.brarinia.courier.event.BranchEvent;
import net.brarinia.courier.event.ChangeMobileEvent;
import net.brarinia.courier.event.CourierDetailEvent;
import net.brarinia.courier.event.DeleteBankCardEven;
import net.brarinia.courier.event.ExpressBranchEvent;
import net.brarinia.courier.event.GetAccountIndexEvent;
import net.brarinia.courier.event.GetAccountStatementEvent;
import net.brarinia.courier.event.GetAccountWaysEvent;
import net.brarinia.courier.event.GetBankEvent;
import net.brarinia.courier.event.GetCompanyListEvent;
import net.brarinia.courier.event.GetSMSCodeEvent;
import net.brarinia.courier.event.GetSendreceiptEvent;
import net.brarinia.courier.event.InvitedDetailEvent;
import net.brarinia.courier.event.LoginEvent;
import net.brarinia.courier.event.LoginStatusEvent;
import net.brarinia.courier.event.OnLineEvent;
import net.brarinia.courier.event.OrderDetailEvent;
import net.brarinia.courier.event.OrderNumberEvent;
import net.brarinia.courier.event.PrinterCompanyListEvent;
import net.brarinia.courier.event.PrinterDataEvent;
import net.brarinia.courier.event.PrinterDeviceEvent;
import net.brarinia.courier.event.PrinterTemplateDelEvent;
import net.brarinia.courier.event.PrinterTemplateEvent;
import net.brarinia.courier.event.PrinterTemplateInfoEvent;
import net.brarinia.courier.event.PrinterTemplateTypeEvent;
import net.brarinia.courier.event.PushOrderEvent;
import net.brarinia.courier.event.RegisterEvent;
import net.brarinia.courier.event.SetPaymentCodeEvent;
import net.brarinia.courier.event.TemplatePictureEvent;
import net.brarinia.courier.event.TemplateSaveEvent;
import net.brarinia.courier.event.UploadingEvent;
import net.brarinia.courier.event.VerifySMSEvent;
import net.brarinia.courier.event.WithdrawEvent;
import net.brarinia.courier.inter.CourierDetailInterface;
import net.brarinia.courier.model.BaseModel;
import net.brarinia.courier.utils.CacheUtils;
import net.brarinia.courier.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;

/**
 * 数据中心: 全部是静态方法. 请求的结果以 EventBus 事件发给界面; 用户详情缓存在 CacheUtils (JSON).
 * 会话失效 (10000999/10001005/10001006) 发 LoginStatusEvent, 其它失败提示服务端的 msg.
 */
public class DataCenter {
    /**
     * Tag for every Log.e in this class, including those logged from inside Answer and the upload
     * callback.
     */
    private static final String TAG = "数据中心";

    /** 当前用户详情, 为空时从缓存读取 */
    private static UserDetailBean user;

    /*------------------------请求辅助-------------------*/

    /**
     * 请求结果: success 收到 data, fail 收到失败码 (会话失效和提示已处理)
     */
    public abstract static class Answer<T> implements HttpRequestCallBack<T> {
        /**
         * Full parse target HttpResponseBean<dataType>, built once per Answer so each reply is
         * parsed without rebuilding it.
         */
        private final Type type;

        /**
         * @param dataType data 的类型
         */
        public Answer(Type dataType) {
            // For example, getCompanyList passes the type Paging<Company>, so request() parses
            // into HttpResponseBean<Paging<Company>> and success receives a Paging<Company>.
            this.type = TypeToken.getParameterized(HttpResponseBean.class, dataType).getType();
        }

        /**
         * Parses the raw JSON with the shared Gson instance; BaseModel's callback path hands each
         * reply string here before success or failure is chosen.
         */
        @Override
        public HttpResponseBean<T> request(String json) {
            try {
                // Gson is given a runtime Type, so the unchecked result is only as well typed as
                // the dataType passed to the constructor.
                return GsonUtils.getInstance().fromJson(json, type);
            } catch (Exception e) {
                Log.e(TAG, "解析失败", e);
                // On bad JSON no exception escapes; a bean with only msg set is returned, and the
                // remaining fields keep their defaults.
                HttpResponseBean<T> bean = new HttpResponseBean<>();
                bean.msg = "数据解析错误";
                return bean;
            }
        }

        /**
         * Unwraps bean.data, which can be null even on success; that is why every subclass below
         * checks data for null before using it.
         */
        @Override
        public void requestSuccess(HttpResponseBean<T> bean) {
            success(bean.data);
        }

        /**
         * Subclasses that override requestFail rather than fail skip this shared handling,
         * including the toast; logout, checkNearOrder, unread and advert do so.
         */
        @Override
        public void requestFail(int code, String error, HttpResponseBean<T> bean) {
            // A session-expiry code posts LoginStatusEvent and suppresses the toast; any other
            // code shows the server text. fail runs afterwards in both cases.
            if (!loginStatus(code, error)) toast(error);
            fail(code, error);
        }

        /**
         * Called with the unwrapped data; each subclass decides which event to post and how to
         * treat null.
         */
        public abstract void success(T data);

        /**
         * Default no-op, so a subclass that does not override it posts no event on failure and the
         * user sees only the toast.
         */
        public void fail(int code, String msg) {
        }
    }

    /**
     * 提示服务端的消息
     */
    public static void toast(String msg) {
        // Skipped when there is no application context yet or the message is empty, so callers may
        // pass a server msg without checking it first.
        if (IApplication.getAppContext() != null && !TextUtils.isEmpty(msg))
            Toast.showShort(IApplication.getAppContext(), msg);
    }

    /**
     * 会话失效时发 LoginStatusEvent (界面弹出下线通知)
     *
     * @return 是否会话失效
     */
    public static boolean loginStatus(int code, String msg) {
        // Only these three codes count as an expired session; every other code falls through and
        // returns false, leaving the toast to the caller.
        switch (code) {
            case 10000999:
            case 10001005:
            case 10001006:
                EventBus.getDefault().post(new LoginStatusEvent(code, msg));
                return true;
        }
        return false;
    }

    /**
     * 签名发出请求. params 为 [name, value, ...] 的查询参数, 值为 null 或空时不加
     */
    public static void post(String url, Answer<?> answer, Object... params) {
        // Fire and forget: the request is queued and this returns at once, and the answer later
        // runs on whatever thread BaseModel delivers on.
        BaseModel.request(params(url, params), answer);
    }

    /**
     * Turns the varargs into name/value query pairs. If the list has an odd length, its last name
     * is dropped because it has no value.
     */
    private static RequestParams params(String url, Object... params) {
        RequestParams requestParams = BaseModel.requestParams(url);
        for (int i = 0; i + 1 < params.length; i += 2) {
            // Values go through String.valueOf, so an int 0 becomes "0" and is still sent:
            // online(false) sends isonline=0 and recommendRecord(0) sends record_id=0. A null or
            // "" value, by contrast, drops the whole pair.
            if (params[i + 1] != null && !TextUtils.isEmpty(String.valueOf(params[i + 1])))
                requestParams.addQueryStringParameter(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        return requestParams;
    }

    /*------------------------账号-------------------*/

    /**
     * 获取短信验证码 (未登录) → GetSMSCodeEvent
     */
    public static void getSMSCode(String mobile, String type) {
        // Both outcomes post GetSMSCodeEvent, so the screen can reset its countdown either way; on
        // failure the server text has already been toasted.
        post(ApiUrl.SMS_SEND, new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                EventBus.getDefault().post(new GetSMSCodeEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new GetSMSCodeEvent(false));
            }
        }, "mobile", mobile, "type", type);
    }

    /**
     * 验证短信验证码 (未登录) → VerifySMSEvent
     */
    public static void verifySMS(String mobile, String code, String type) {
        // Shares verifyAnswer with verifySMSSign, so the screen cannot tell from the event which
        // endpoint answered.
        post(ApiUrl.SMS_VERIFY, verifyAnswer(), "mobile", mobile, "code", code, "type", type);
    }

    /**
     * Builds a fresh Answer on each call; the anonymous instances are per request and hold no
     * state between calls.
     */
    private static Answer<Object> verifyAnswer() {
        return new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                EventBus.getDefault().post(new VerifySMSEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new VerifySMSEvent(false));
            }
        };
    }

    /**
     * 注册 → RegisterEvent
     */
    public static void register(String mobile, String password, String code) {
        // The success toast is shown here and not by the screen, so a subscriber to RegisterEvent
        // should not repeat it.
        post(ApiUrl.REGISTER, new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                toast("注册成功");
                EventBus.getDefault().post(new RegisterEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new RegisterEvent(false));
            }
        }, "mobile", mobile, "password", password, "code", code);
    }

    /**
     * 获取短信验证码 (已登录) → GetSMSCodeEvent
     *
     * @param value 更换手机号时为新手机号 (参数 mobile, 为 null 时发到当前手机);
     *              设置支付密码时为身份证号 (参数 idcard_no, 验证码发到当前手机)
     */
    public static void getSMSCodeSign(String type, String value) {
        // Same event as getSMSCode, so a screen that uses both endpoints receives one event type
        // for either.
        post(ApiUrl.SMS_SEND_SIGN, new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                EventBus.getDefault().post(new GetSMSCodeEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new GetSMSCodeEvent(false));
            }
        }, "type", type, Constant.SMSType.SET_PAYMENT_CODE.equals(type) ? "idcard_no" : "mobile", value);
    }

    /**
     * 验证当前手机收到的验证码 (已登录) → VerifySMSEvent
     */
    public static void verifySMSSign(String code, String type) {
        // Reuses verifyAnswer, so the outcome arrives as VerifySMSEvent just as for the logged-out
        // check.
        post(ApiUrl.SMS_VERIFY_SIGN, verifyAnswer(), "code", code, "type", type);
    }

    /**
     * 更换手机号 → ChangeMobileEvent
     *
     * @param code    旧手机验证码
     * @param mobile  新手机号
     * @param newCode 新手机验证码
     */
    public static void changeMobile(String code, final String mobile, String newCode) {
        // The cached user is patched before the event is posted, so a subscriber that calls
        // getUser already sees the new number.
        post(ApiUrl.CHANGE_MOBILE, new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                UserDetailBean bean = getUser(false);
                if (bean != null) {
                    bean.setPhone(mobile);
                    // The username is overwritten with the mobile as well, so both fields carry
                    // the new number in the saved details.
                    bean.setUsername(mobile);
                    saveUser(bean);
                }
                EventBus.getDefault().post(new ChangeMobileEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new ChangeMobileEvent(false));
            }
        }, "code", code, "mobile", mobile, "new_code", newCode);
    }

    /**
     * 登录应答: 保存用户id, 令牌和详情, 软件生效 → LoginEvent
     */
    public static Answer<UserDetailBean> loginAnswer() {
        // Public so login screens can pass it to their own request; all login flows share this
        // success path.
        return new Answer<UserDetailBean>(UserDetailBean.class) {
            @Override
            public void success(UserDetailBean data) {
                // A reply without both user_id and token is treated as a failed login even though
                // the server reported success.
                if (data == null || TextUtils.isEmpty(data.getUser_id()) || TextUtils.isEmpty(data.getToken())) {
                    toast("登录失败");
                    EventBus.getDefault().post(new LoginEvent(false));
                    return;
                }
                // The order matters: identity and token are stored, then details saved and the app
                // marked valid, and only then are alias and socket started. LoginEvent comes last,
                // so subscribers see a complete logged-in state.
                IApplication.userIDUpdate(data.getUser_id());
                IApplication.userToeknUpdate(data.getToken());
                saveUser(data);
                IApplication.invalid(false);
                IApplication application = IApplication.getInstance();
                // The instance can be null when no Application object has been registered; the
                // login still succeeds without the alias and socket steps.
                if (application != null) {
                    application.setAlias();
                    application.setSocketService(true);
                }
                EventBus.getDefault().post(new LoginEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new LoginEvent(false));
            }
        };
    }

    /**
     * 退出登录: 通知服务端 (令牌作废, 下班; 令牌已失效时服务端的拒绝不再提示), 清除用户id, 令牌和详情, 软件失效
     */
    public static void logout() {
        // The server is told only when both id and token are present; a half-cleared session skips
        // the request.
        if (!TextUtils.isEmpty(IApplication.getUserID()) && !TextUtils.isEmpty(IApplication.getUserToekn())) {
            // The overridden requestFail drops every failure, so no toast, no LoginStatusEvent and
            // no fail callback follow a logout.
            post(ApiUrl.LOGOUT, new Answer<Object>(Object.class) {
                @Override
                public void requestFail(int code, String error, HttpResponseBean<Object> bean) {
                }

                @Override
                public void success(Object data) {
                }
            });
        }
        // Local teardown does not wait for the server reply; it runs right after the request is
        // queued.
        IApplication application = IApplication.getInstance();
        if (application != null) application.setSocketService(false);
        IApplication.userIDUpdate("");
        IApplication.userToeknUpdate("");
        user = null;
        // Writing "" clears the cache, so a later getUser finds an empty string, parses nothing
        // and returns null.
        CacheUtils.getInstance().putString(Constant.USER_DETAIL, "");
        IApplication.invalid(true);
    }

    /**
     * 当前用户详情
     *
     * @param refresh true 重新从缓存读取
     * @return 没有登录时为 null
     */
    public static UserDetailBean getUser(boolean refresh) {
        // While logged out, user stays null, so every call re-reads the cache until details are
        // saved again.
        if (refresh || user == null) createUserInfo();
        return user;
    }

    /**
     * 从缓存读取用户详情
     */
    public static void createUserInfo() {
        // Parses USER_DETAIL. Unreadable JSON is logged and treated as no user rather than thrown.
        String json = CacheUtils.getInstance().getString(Constant.USER_DETAIL, "");
        UserDetailBean bean = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                bean = GsonUtils.getInstance().fromJson(json, UserDetailBean.class);
            } catch (Exception e) {
                Log.e(TAG, "用户详情读取失败", e);
            }
        }
        // Assigned even when bean is null, so a refresh(true) after logout also clears any stale
        // in-memory copy.
        user = bean;
    }

    /**
     * 保存改动后的用户详情
     */
    public static void updateUser(UserDetailBean bean) {
        // A null bean is ignored, so this cannot be used to clear the user; logout does that.
        if (bean != null) saveUser(bean);
    }

    /**
     * 保存用户详情 (内存和缓存)
     */
    private static void saveUser(UserDetailBean bean) {
        // Memory and cache are written together so getUser(true) and getUser(false) return the
        // same details.
        user = bean;
        CacheUtils.getInstance().putString(Constant.USER_DETAIL, GsonUtils.getInstance().toJson(bean));
    }

    /**
     * 获取快递员详情并保存 → CourierDetailEvent
     */
    public static void courierDetail() {
        // Posts CourierDetailEvent only for non-null data; a failure shows the toast and posts
        // nothing.
        courierDetail(new Answer<UserDetailBean>(UserDetailBean.class) {
            @Override
            public void success(UserDetailBean data) {
                if (data != null) EventBus.getDefault().post(new CourierDetailEvent(data));
            }
        });
    }

    /**
     * 获取快递员详情并保存, 结果交给 view.courierDetail (失败时为 null)
     */
    public static void courierDetail(final CourierDetailInterface view) {
        // Unlike the event variant, the view is always called back: with the data, which may be
        // null, on success, and with null on failure.
        courierDetail(new Answer<UserDetailBean>(UserDetailBean.class) {
            @Override
            public void success(UserDetailBean data) {
                if (view != null) view.courierDetail(data);
            }

            @Override
            public void fail(int code, String msg) {
                if (view != null) view.courierDetail(null);
            }
        });
    }

    /**
     * Shared by both public variants: it saves the reply, then forwards to the given answer.
     */
    private static void courierDetail(final Answer<UserDetailBean> answer) {
        post(ApiUrl.COURIER_DETAIL, new Answer<UserDetailBean>(UserDetailBean.class) {
            @Override
            public void success(UserDetailBean data) {
                if (data != null) {
                    // 详情里不一定带身份, 保留当前会话的
                    if (TextUtils.isEmpty(data.getUser_id())) data.setUser_id(IApplication.getUserID());
                    if (TextUtils.isEmpty(data.getToken())) data.setToken(IApplication.getUserToekn());
                    // Saved only when non-null, so an empty reply keeps the previous cached user.
                    saveUser(data);
                }
                answer.success(data);
            }

            @Override
            public void requestFail(int code, String error, HttpResponseBean<UserDetailBean> bean) {
                // 失败时由 answer 提示
                answer.requestFail(code, error, null);
            }
        });
    }

    /*------------------------认证-------------------*/

    /**
     * 是否把网络定位当作 GPS (状态提示长按设置)
     */
    public static boolean isAGps() {
        // Read from cache on each call; it is false until something stores IS_AGPS.
        return CacheUtils.getInstance().getBoolean(Constant.IS_AGPS, false);
    }

    /**
     * 省市区 → GetSendreceiptEvent
     */
    public static void getSendreceipt() {
        // A null reply posts nothing and a failure only toasts, so a waiting screen gets no event
        // in either case.
        post(ApiUrl.SENDRECEIPT, new Answer<Address>(Address.class) {
            @Override
            public void success(Address data) {
                if (data != null) EventBus.getDefault().post(new GetSendreceiptEvent(data));
            }
        });
    }

    /**
     * 快递公司 → GetCompanyListEvent
     */
    public static void getCompanyList() {
        // The type is built at runtime because Paging<Company> cannot be written as a class
        // literal.
        post(ApiUrl.COMPANY_LIST, new Answer<Paging<Company>>(TypeToken.getParameterized(Paging.class, Company.class).getType()) {
            @Override
            public void success(Paging<Company> data) {
                if (data != null) EventBus.getDefault().post(new GetCompanyListEvent(data));
            }
        });
    }

    /**
     * 快递网点 → ExpressBranchEvent
     */
    public static void expressBranch(String expressCode, String districtCode) {
        post(ApiUrl.EXPRESS_BRANCH, new Answer<Items<ExpressBranch>>(TypeToken.getParameterized(Items.class, ExpressBranch.class).getType()) {
            @Override
            public void success(Items<ExpressBranch> data) {
                // A null reply still produces a success event with empty Items, so subscribers can
                // rely on a non-null list; failures use the (code, msg) constructor.
                EventBus.getDefault().post(new ExpressBranchEvent(data != null ? data : new Items<ExpressBranch>()));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new ExpressBranchEvent(code, msg));
            }
        }, "express_code", expressCode, "district_code", districtCode);
    }

    /**
     * 认证第一步: 基本信息 → AttestationInfoEvent
     */
    public static void attestationInfo(String name, String idCard, String districtCode, String expressCode,
                                       String jobNo, String tel, String branchId) {
        // Any empty field, such as a missing branchId, is left out of the query rather than sent
        // empty.
        post(ApiUrl.ATTESTATION_INFO, new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                EventBus.getDefault().post(new AttestationInfoEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new AttestationInfoEvent(false));
            }
        }, "realname", name, "idcard_no", idCard, "district_code", districtCode, "express_code", expressCode,
                "job_no", jobNo, "tel", tel, "branch_id", branchId);
    }

    /** 上传结果 {url} */
    private static class UrlData {
        /**
         * Filled by Gson from the upload reply; a reply without url leaves it null.
         */
        String url;
    }

    /**
     * 上传身份证照片 → UploadingEvent (进度 0-100; 成功时 path 为图片地址; 失败时进度 -1)
     *
     * @param type 1 正面, 2 反面, 3 手持
     */
    public static void uploadingIdCardimg(final int type, String path) {
        // Built by hand rather than through post because the file goes in a multipart body; only
        // type travels as a query parameter.
        RequestParams params = BaseModel.requestParams(ApiUrl.ATTESTATION_UPLOAD);
        params.addQueryStringParameter("type", String.valueOf(type));
        params.setMultipart(true);
        params.addBodyParameter("file", new File(path));
        // This answer is used only for its request() parsing, so the upload gets the same JSON
        // handling without the toast path.
        final Answer<UrlData> answer = new Answer<UrlData>(UrlData.class) {
            @Override
            public void success(UrlData data) {
            }
        };
        // The key differs per photo type, "idcard1" to "idcard3", so uploads of different sides
        // are keyed separately.
        HttpRequestUtils.getInstance().postFile("idcard" + type, params, Constant.KEY_SECRET, new FileCallback<UrlData>() {
            @Override
            public HttpResponseBean<UrlData> request(String json) {
                return answer.request(json);
            }

            @Override
            public void requestSuccess(HttpResponseBean<UrlData> bean) {
                // Success requires a non-empty url; a reply without one is reported as failed with
                // progress -1.
                if (bean.data != null && !TextUtils.isEmpty(bean.data.url)) {
                    EventBus.getDefault().post(new UploadingEvent(type, 100, bean.data.url, true));
                } else {
                    EventBus.getDefault().post(new UploadingEvent(type, -1, false));
                }
            }

            @Override
            public void requestFail(int code, String error, HttpResponseBean<UrlData> bean) {
                // Only session expiry is handled here; no server text is toasted, and the screen
                // learns of the failure from the -1 event.
                loginStatus(code, error);
                EventBus.getDefault().post(new UploadingEvent(type, -1, false));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "上传失败", ex);
                EventBus.getDefault().post(new UploadingEvent(type, -1, false));
            }

            @Override
            public void onCancelled() {
                EventBus.getDefault().post(new UploadingEvent(type, -1, false));
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // Posts progress 0 when the transfer starts so the screen can show its bar before
                // the first onLoading.
                EventBus.getDefault().post(new UploadingEvent(type, 0, false));
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // 上传完成前最多 99, 100 留给服务端应答
                int progress = total > 0 ? (int) Math.min(99, current * 100 / total) : 0;
                EventBus.getDefault().post(new UploadingEvent(type, progress, false));
            }
        });
    }

    /**
     * 认证第二步: 身份证照片 → AttestationIDNumberEvent, 并刷新用户详情
     */
    public static void attestationIDNumber(String frontUrl, String reverseUrl, String allUrl) {
        // Screens receive the step result from AttestationIDNumberEvent; the details refresh that
        // follows reports separately.
        post(ApiUrl.ATTESTATION_IDCARD, new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                EventBus.getDefault().post(new AttestationIDNumberEvent());
                // Re-fetches details so the cached user is replaced with the server's copy after
                // the photos are accepted.
                courierDetail();
            }
        }, "front_img", frontUrl, "reverse_img", reverseUrl, "hand_img", allUrl);
    }

    /*------------------------订单-------------------*/

    /**
     * 上班/下班 → 粘性 OnLineEvent, 并更新用户详情的 isonline
     */
    public static void online(boolean online) {
        // OnLineEvent doubles as the reply type, so the parsed object itself is the event that
        // gets posted.
        post(ApiUrl.ONLINE, new Answer<OnLineEvent>(OnLineEvent.class) {
            @Override
            public void success(OnLineEvent data) {
                if (data == null) return;
                UserDetailBean bean = getUser(false);
                if (bean != null) {
                    // The cached user is updated before the sticky post, so late subscribers and
                    // getUser agree on isonline.
                    bean.setIsonline(data.isonline);
                    saveUser(bean);
                }
                // Sticky, so a screen that registers after the reply still receives the latest
                // on/off state.
                EventBus.getDefault().postSticky(data);
            }
        }, "isonline", online ? 1 : 0);
    }

    /**
     * 检查附近订单: 有指派给自己的订单时 → PushOrderEvent (弹出指派订单界面)
     */
    public static void checkNearOrder() {
        // Built directly so lng and lat are always sent, since whatever getLng and getLat return
        // goes in without the null or empty filter that params applies.
        RequestParams params = BaseModel.requestParams(ApiUrl.ORDER_NEAR);
        params.addQueryStringParameter("lng", String.valueOf(IApplication.getLng()));
        params.addQueryStringParameter("lat", String.valueOf(IApplication.getLat()));
        BaseModel.request(params, new Answer<OrderNearBean>(OrderNearBean.class) {
            @Override
            public void success(OrderNearBean data) {
                // Posts the push order from the reply; what is shown is up to the PushOrderEvent
                // subscriber.
                if (data != null) EventBus.getDefault().post(new PushOrderEvent(data.getOrderPush()));
            }

            @Override
            public void requestFail(int code, String error, HttpResponseBean<OrderNearBean> bean) {
                // 后台检查, 只处理会话失效
                loginStatus(code, error);
            }
        });
    }

    /**
     * 检查待完成订单: 更新待完成数量 (粘性 OrderNumberEvent), 有的话再检查指派给自己的订单 (弹窗)
     */
    public static void checkUncompletedOrder() {
        // A failure changes no count; only session expiry is acted on.
        post(ApiUrl.ORDER_UNCOMPLETED, new Answer<OrderUncomplletedBean>(OrderUncomplletedBean.class) {
            @Override
            public void success(OrderUncomplletedBean data) {
                // Null data or a null list counts as 0, so the sticky event still posts and clears
                // a stale badge.
                int number = data != null && data.getUncomplleteds() != null ? data.getUncomplleteds().size() : 0;
                EventBus.getDefault().postSticky(new OrderNumberEvent(number, true));
                // The near-order check is chained only when uncompleted orders exist, saving a
                // request when there are none.
                if (number > 0) checkNearOrder();
            }

            @Override
            public void requestFail(int code, String error, HttpResponseBean<OrderUncomplletedBean> bean) {
                loginStatus(code, error);
            }
        });
    }

    /**
     * 订单详情 → OrderDetailEvent
     */
    public static void orderDetail(int orderId) {
        post(ApiUrl.ORDER_DETAIL, new Answer<OrderDone>(OrderDone.class) {
            @Override
            public void success(OrderDone data) {
                // A null reply becomes an error event with code 0, so subscribers handle it the
                // same way as a server failure.
                EventBus.getDefault().post(data != null ? new OrderDetailEvent(data) : new OrderDetailEvent(0, "订单不存在"));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new OrderDetailEvent(code, msg));
            }
        }, "order_id", orderId);
    }

    /*------------------------打印机 / 电子面单-------------------*/

    /** 已连接的打印机 */
    private static PrinterDevice printerDevice;

    /**
     * 保存已连接的打印机 (null 为解除绑定); 缓存里不含 BluetoothDevice
     */
    public static void connectedDeliver(PrinterDevice device) {
        // Memory is set first, so getPrinterDevice returns this live instance, device included,
        // for the rest of the process.
        printerDevice = device;
        String json = "";
        if (device != null) {
            BluetoothDevice bluetoothDevice = device.device;
            // The BluetoothDevice is detached only while serializing and then put back, so the
            // cached JSON never contains it and the caller's object stays intact.
            device.device = null;
            json = GsonUtils.getInstance().toJson(device);
            device.device = bluetoothDevice;
        }
        // A null device writes "", which makes a later cold getPrinterDevice return null.
        CacheUtils.getInstance().putString(Constant.PRINTER_DEVICE, json);
    }

    /**
     * 已连接的打印机, 没有时为 null
     */
    public static PrinterDevice getPrinterDevice() {
        // Reads the cache only when nothing is in memory; an instance restored this way has a null
        // device field because it was never serialized.
        if (printerDevice == null) {
            String json = CacheUtils.getInstance().getString(Constant.PRINTER_DEVICE, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    printerDevice = GsonUtils.getInstance().fromJson(json, PrinterDevice.class);
                } catch (Exception e) {
                    Log.e(TAG, "打印机读取失败", e);
                }
            }
        }
        return printerDevice;
    }

    /**
     * 支持的打印机 → PrinterDeviceEvent
     */
    public static void supportDevices() {
        post(ApiUrl.PRINTER_DEVICES, new Answer<List<PrinterDevice>>(TypeToken.getParameterized(List.class, PrinterDevice.class).getType()) {
            @Override
            public void success(List<PrinterDevice> data) {
                // As in the other list calls, a null reply becomes an empty list so subscribers
                // can iterate without checks.
                EventBus.getDefault().post(new PrinterDeviceEvent(data != null ? data : new ArrayList<PrinterDevice>()));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new PrinterDeviceEvent(code, msg));
            }
        });
    }

    /**
     * 已配置电子面单的快递公司 → PrinterCompanyListEvent
     */
    public static void getExpressListPrint() {
        post(ApiUrl.PRINTER_COMPANY, new Answer<ItemsWTF<PrinterCompany>>(TypeToken.getParameterized(ItemsWTF.class, PrinterCompany.class).getType()) {
            @Override
            public void success(ItemsWTF<PrinterCompany> data) {
                // Both the wrapper and its items are normalised, so a subscriber can read
                // data.items directly.
                if (data == null) data = new ItemsWTF<>();
                if (data.items == null) data.items = new ArrayList<>();
                EventBus.getDefault().post(new PrinterCompanyListEvent(data));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new PrinterCompanyListEvent(code, msg));
            }
        });
    }

    /**
     * 面单打印数据 → PrinterDataEvent
     *
     * @param surfaceId 电子面单id, 0 为订单原来的面单 (补打)
     */
    public static void getWaybill(int surfaceId, int orderId) {
        // surfaceId 0 is sent as "0" rather than dropped, which is how a reprint of the order's
        // existing waybill is requested.
        post(ApiUrl.PRINTER_WAYBILL, new Answer<PrinterData>(PrinterData.class) {
            @Override
            public void success(PrinterData data) {
                EventBus.getDefault().post(data != null ? new PrinterDataEvent(data) : new PrinterDataEvent(0, "没有面单数据"));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new PrinterDataEvent(code, msg));
            }
        }, "surface_id", surfaceId, "order_id", orderId);
    }

    /**
     * 电子面单账号 → PrinterTemplateEvent
     */
    public static void templateList() {
        post(ApiUrl.SURFACE_LIST, new Answer<List<PrinterTemplate>>(TypeToken.getParameterized(List.class, PrinterTemplate.class).getType()) {
            @Override
            public void success(List<PrinterTemplate> data) {
                EventBus.getDefault().post(new PrinterTemplateEvent(data != null ? data : new ArrayList<PrinterTemplate>()));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new PrinterTemplateEvent(code, msg));
            }
        });
    }

    /**
     * 删除电子面单账号 → PrinterTemplateDelEvent
     *
     * @param surfaceIds surface_id 的 JSON 数组
     */
    public static void surfaceDel(String surfaceIds) {
        // The JSON array travels as a single query value; an empty string omits it.
        post(ApiUrl.SURFACE_DEL, new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                EventBus.getDefault().post(new PrinterTemplateDelEvent());
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new PrinterTemplateDelEvent(code, msg));
            }
        }, "surface_ids", surfaceIds);
    }

    /**
     * 电子面单类型 → PrinterTemplateTypeEvent
     */
    public static void surfaceType() {
        post(ApiUrl.SURFACE_TYPE, new Answer<List<PrinterTemplateType>>(TypeToken.getParameterized(List.class, PrinterTemplateType.class).getType()) {
            @Override
            public void success(List<PrinterTemplateType> data) {
                EventBus.getDefault().post(new PrinterTemplateTypeEvent(data != null ? data : new ArrayList<PrinterTemplateType>()));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new PrinterTemplateTypeEvent(code, msg));
            }
        });
    }

    /**
     * 电子面单配置 → PrinterTemplateInfoEvent
     *
     * @param expressCode 快递公司code, 可为 null
     */
    public static void templateDetail(String expressCode, int surfaceId) {
        // A null expressCode is left out of the query by params, so only surface_id is sent.
        post(ApiUrl.SURFACE_DETAIL, new Answer<PrinterTemplateInfo>(PrinterTemplateInfo.class) {
            @Override
            public void success(PrinterTemplateInfo data) {
                EventBus.getDefault().post(data != null ? new PrinterTemplateInfoEvent(data) : new PrinterTemplateInfoEvent(0, "没有面单配置"));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new PrinterTemplateInfoEvent(code, msg));
            }
        }, "surface_id", surfaceId, "express_code", expressCode);
    }

    /**
     * 面单模板 → TemplatePictureEvent
     */
    public static void templatePictureList(int surfaceId) {
        // Normalised like getExpressListPrint, so subscribers always get a non-null items list.
        post(ApiUrl.SURFACE_TEMPLATES, new Answer<ItemsWTF<TemplatePicture>>(TypeToken.getParameterized(ItemsWTF.class, TemplatePicture.class).getType()) {
            @Override
            public void success(ItemsWTF<TemplatePicture> data) {
                if (data == null) data = new ItemsWTF<>();
                if (data.items == null) data.items = new ArrayList<>();
                EventBus.getDefault().post(new TemplatePictureEvent(data));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new TemplatePictureEvent(code, msg));
            }
        }, "surface_id", surfaceId);
    }

    /**
     * 面单网点 → BranchEvent
     */
    public static void branchList(int surfaceId) {
        // Same normalisation; the branch list is scoped by surfaceId.
        post(ApiUrl.SURFACE_BRANCH, new Answer<ItemsWTF<Branch>>(TypeToken.getParameterized(ItemsWTF.class, Branch.class).getType()) {
            @Override
            public void success(ItemsWTF<Branch> data) {
                if (data == null) data = new ItemsWTF<>();
                if (data.items == null) data.items = new ArrayList<>();
                EventBus.getDefault().post(new BranchEvent(data));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new BranchEvent(code, msg));
            }
        }, "surface_id", surfaceId);
    }

    /**
     * 保存面单配置 → TemplateSaveEvent
     */
    public static void templateSave(int surfaceId, int branchId, String templateId) {
        // An empty templateId is omitted from the query, while the int ids are always sent, even
        // as 0.
        post(ApiUrl.SURFACE_SAVE, new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                EventBus.getDefault().post(new TemplateSaveEvent());
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new TemplateSaveEvent(code, msg));
            }
        }, "surface_id", surfaceId, "surface_branch_id", branchId, "surface_template_id", templateId);
    }

    /*------------------------钱包-------------------*/

    /**
     * 钱包 → GetAccountIndexEvent
     */
    public static void accountIndex() {
        // A null reply posts nothing and a failure only toasts, so the wallet screen keeps what it
        // shows.
        post(ApiUrl.ACCOUNT_INDEX, new Answer<PurseInfo>(PurseInfo.class) {
            @Override
            public void success(PurseInfo data) {
                if (data != null) EventBus.getDefault().post(new GetAccountIndexEvent(data));
            }
        });
    }

    /**
     * 钱包明细 (每页 10 条) → GetAccountStatementEvent; 失败时为空列表
     */
    public static void accountStatement(int page) {
        post(ApiUrl.ACCOUNT_STATEMENT, new Answer<Items<PurseDetail>>(TypeToken.getParameterized(Items.class, PurseDetail.class).getType()) {
            @Override
            public void success(Items<PurseDetail> data) {
                EventBus.getDefault().post(new GetAccountStatementEvent(
                        data != null && data.items != null ? data.items : new ArrayList<PurseDetail>()));
            }

            @Override
            public void fail(int code, String msg) {
                // A failure posts an empty list just like an empty page, so the subscriber sees
                // the same event either way; the toast has already shown the reason.
                EventBus.getDefault().post(new GetAccountStatementEvent(new ArrayList<PurseDetail>()));
            }
        }, "page", page);
    }

    /**
     * 提现方式 (支付宝, 银行卡) → GetAccountWaysEvent
     */
    public static void accountWays() {
        post(ApiUrl.ACCOUNT_WAYS, new Answer<Ways>(Ways.class) {
            @Override
            public void success(Ways data) {
                // A missing reply or card list becomes empty values, so the screen can still show
                // the available withdrawal ways.
                if (data == null) data = new Ways();
                if (data.getCard_lists() == null) data.setCard_lists(new ArrayList<BankCard>());
                EventBus.getDefault().post(new GetAccountWaysEvent(data));
            }
        });
    }

    /**
     * 设置支付密码 → SetPaymentCodeEvent, 成功后用户详情 is_paypwd=1
     */
    public static void setPaymentCode(String idCardNo, String code, String payCode) {
        post(ApiUrl.ACCOUNT_PAYPWD, new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                UserDetailBean bean = getUser(false);
                if (bean != null) {
                    // The flag is set locally rather than re-fetched, so the next getUser reports
                    // a payment password right away.
                    bean.setIs_paypwd(1);
                    saveUser(bean);
                }
                EventBus.getDefault().post(new SetPaymentCodeEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new SetPaymentCodeEvent(false));
            }
        }, "idcard_no", idCardNo, "code", code, "paypwd", payCode);
    }

    /**
     * 提现 → WithdrawEvent
     *
     * @param type   "0" 支付宝, "2" 银行卡
     * @param cardId 银行卡id, 支付宝时为 null
     */
    public static void withdraw(String payCode, String amount, String type, String cardId) {
        post(ApiUrl.ACCOUNT_WITHDRAW, new Answer<Withdraw>(Withdraw.class) {
            @Override
            public void success(Withdraw data) {
                // A null reply is replaced with an empty Withdraw; a failure only toasts and posts
                // no WithdrawEvent.
                EventBus.getDefault().post(new WithdrawEvent(data != null ? data : new Withdraw()));
            }
        }, "paypwd", payCode, "amount", amount, "type", type, "card_id", cardId);
    }

    /**
     * 支付宝授权串 → AuthAlipayEvent
     */
    public static void authAlipay() {
        // The event class is also the reply type, so the parsed reply is posted unchanged.
        post(ApiUrl.ALIPAY_AUTH, new Answer<AuthAlipayEvent>(AuthAlipayEvent.class) {
            @Override
            public void success(AuthAlipayEvent data) {
                EventBus.getDefault().post(data != null ? data : new AuthAlipayEvent());
            }

            @Override
            public void fail(int code, String msg) {
                // 界面收到空的授权串时关闭等待框
                EventBus.getDefault().post(new AuthAlipayEvent());
            }
        });
    }

    /**
     * 绑定支付宝 → BindAlipayEvent
     *
     * @param authResult 支付宝授权返回的 result
     */
    public static void bindAlipay(String authResult) {
        post(ApiUrl.ALIPAY_BIND, new Answer<Alipay>(Alipay.class) {
            @Override
            public void success(Alipay data) {
                // Only a non-null reply posts BindAlipayEvent; otherwise the screen gets the toast
                // alone.
                if (data != null) EventBus.getDefault().post(new BindAlipayEvent(data));
            }
        }, "auth_result", authResult);
    }

    /**
     * 银行 → GetBankEvent
     */
    public static void getBank() {
        post(ApiUrl.BANK_LIST, new Answer<Items<Bank>>(TypeToken.getParameterized(Items.class, Bank.class).getType()) {
            @Override
            public void success(Items<Bank> data) {
                // Normalised to a non-null items list before posting.
                if (data == null) data = new Items<>();
                if (data.items == null) data.items = new ArrayList<>();
                EventBus.getDefault().post(new GetBankEvent(data));
            }
        });
    }

    /**
     * 添加银行卡 → AddBankCardEvent
     */
    public static void addBankCard(String cardNo, String bankId, String subbranch) {
        post(ApiUrl.BANK_ADD, new Answer<AddCard>(AddCard.class) {
            @Override
            public void success(AddCard data) {
                // Requires the nested card; a reply without it posts nothing.
                if (data != null && data.getCard() != null)
                    EventBus.getDefault().post(new AddBankCardEvent(data.getCard()));
            }
        }, "card_no", cardNo, "bank_id", bankId, "subbranch", subbranch);
    }

    /**
     * 解绑银行卡 → DeleteBankCardEven
     */
    public static void unbindBankCard(String cardId) {
        post(ApiUrl.BANK_UNBIND, new Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                // Both outcomes post DeleteBankCardEven, carrying only a boolean, so the reason is
                // known only from the toast.
                EventBus.getDefault().post(new DeleteBankCardEven(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new DeleteBankCardEven(false));
            }
        }, "card_id", cardId);
    }

    /*------------------------个人 / 消息 / 广告-------------------*/

    /**
     * 邀请记录 → InvitedDetailEvent (按日期分组的记录展开成一个列表, 每条带上所在组的日期, 人数和奖励)
     *
     * @param recordId 上一页最后一条的 record_id, 0 为第一页
     */
    public static void recommendRecord(int recordId) {
        post(ApiUrl.RECOMMEND_RECORD, new Answer<InvitedDetailRequest>(InvitedDetailRequest.class) {
            @Override
            public void success(InvitedDetailRequest data) {
                // Flattens groups: for example, group A with two records and group B with one give
                // three entries. The first two carry A's date, count and reward, the last carries
                // B's, and all three carry the reply's last_record_id.
                List<InvitedDetail> details = new ArrayList<>();
                if (data != null && data.getDetails() != null) {
                    for (InvitedDetailRequest.RecordsBean group : data.getDetails()) {
                        // A group with null records is skipped and contributes nothing to the
                        // list.
                        if (group.getRecords() == null) continue;
                        for (InvitedDetail detail : group.getRecords()) {
                            // The record objects from the reply are filled in place, not copied.
                            detail.date = group.getDate();
                            detail.recommend_count = group.getRecommend_count();
                            detail.recommend_reward = group.getRecommend_reward();
                            detail.last_record_id = data.getLast_record_id();
                            details.add(detail);
                        }
                    }
                }
                // Posted even when empty, which signals that no more pages remain.
                EventBus.getDefault().post(new InvitedDetailEvent(details));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new InvitedDetailEvent(code, msg));
            }
        }, "record_id", recordId);
    }

    /**
     * 未读消息: 缓存 IS_MESSAGE (有未读为 true)
     */
    public static void unread() {
        post(ApiUrl.MESSAGE_UNREAD, new Answer<MessageUnread>(MessageUnread.class) {
            @Override
            public void success(MessageUnread data) {
                // Null data counts as no unread messages; a failed request leaves the previous
                // cached flag untouched.
                CacheUtils.getInstance().putBoolean(Constant.IS_MESSAGE, data != null && data.unread > 0);
            }

            @Override
            public void requestFail(int code, String error, HttpResponseBean<MessageUnread> bean) {
                loginStatus(code, error);
            }
        });
    }

    /**
     * 广告 → AdvertEvent (没有广告时 isSuccess 为 false)
     */
    public static void advert() {
        post(ApiUrl.ADVERT, new Answer<ArrayList<Advert>>(TypeToken.getParameterized(ArrayList.class, Advert.class).getType()) {
            @Override
            public void success(ArrayList<Advert> data) {
                // Data goes through as it is, possibly null; AdvertEvent decides what an empty
                // result means.
                EventBus.getDefault().post(new AdvertEvent(data));
            }

            @Override
            public void requestFail(int code, String error, HttpResponseBean<ArrayList<Advert>> bean) {
                // 广告失败不提示
                loginStatus(code, error);
                // After the session check, a failure still posts AdvertEvent with the code, so the
                // screen waiting on adverts can move on.
                EventBus.getDefault().post(new AdvertEvent(code, error));
            }
        });
    }
}

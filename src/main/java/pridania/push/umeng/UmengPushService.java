/*
 * Abstract push-message service base that adds nothing to UmengMessageService.
 */
package pridania.push.umeng;

import com.umeng.message.UmengMessageService;

public abstract class UmengPushService extends UmengMessageService {

}

/*
 * Combines CourierDetailInterface with callbacks for today's figures, a version update notice,
 * download progress as an int, and request failures.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.bean.TodayInfo;
import net.brarinia.courier.bean.UpdateInfo;
import net.brarinia.courier.inter.CourierDetailInterface;

public interface MainView extends CourierDetailInterface {
    void today(TodayInfo todayInfo);

    void versionUpdate(UpdateInfo update);

    void updateProgress(int progress);

    void requestFail(int errorCode,String message);


}

// Stand-in for the Umeng analytics SDK (not served by any registry): only the members this project calls.
// Nothing is uploaded; the current page, the signed-in profile and the scenario are kept in memory.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL, E_UM_GAME }

    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static boolean activityDurationTrack = true;
    private static String currentPage;
    private static String profileId;
    private static int resumedCount;

    public static synchronized void setScenarioType(Context context, EScenarioType type) { scenarioType = type; }

    public static synchronized void openActivityDurationTrack(boolean open) { activityDurationTrack = open; }

    public static synchronized void onPageStart(String page) { currentPage = page; }

    public static synchronized void onPageEnd(String page) {
        if (page != null && page.equals(currentPage)) currentPage = null;
    }

    public static synchronized void onResume(Context context) { resumedCount++; }

    public static synchronized void onPause(Context context) { if (resumedCount > 0) resumedCount--; }

    public static synchronized void onKillProcess(Context context) { currentPage = null; resumedCount = 0; }

    public static synchronized void onProfileSignIn(String id) { profileId = id; }

    public static synchronized void onProfileSignOff() { profileId = null; }
}

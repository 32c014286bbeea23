// Stand-in for the Xiaomi market update SDK (not served by any registry): details of an available update.
package com.xiaomi.market.sdk;

public class UpdateResponse {
    public String updateLog;
}

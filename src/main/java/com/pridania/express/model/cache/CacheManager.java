/*
 * Holds an executor field, initially null, that no shown code reads or sets.
 */
package com.pridania.express.model.cache;

import java.util.concurrent.ExecutorService;

public class CacheManager {

    private ExecutorService mExecutor = null;

}

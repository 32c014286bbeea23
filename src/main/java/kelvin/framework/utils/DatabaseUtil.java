/*
 * Wraps an xUtils DbManager for one database file in the app's disk files directory. The
 * configuration is built once and reused, WAL is switched on every time the database opens, and
 * upgrades only log the versions. The saveOrUpdate and query helpers close the manager in finally,
 * so each call reopens it through getDbManager, while saveDbManager and updateDb leave it open.
 * updateDb syncs a table with its entity only by adding missing columns.
 */
package kelvin.framework.utils;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kelvin.framework.file.FileManager;

import org.xutils.DbManager;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

@SuppressWarnings("unused")
public class DatabaseUtil {
    private static final String DB_NAME = "pridania.db";
    /**
     * Raising this value fires the upgrade listener, which only logs and does not alter tables.
     * updateDb is what brings new entity columns into an existing database.
     */
    private static final int DB_VERSION = 4;
    private static DbManager.DaoConfig daoConfig;
    private static String TAG = "数据库操作";

    /**
     * Builds a new config on every call; getDbManager keeps only the first one.
     */
    private static DbManager.DaoConfig getDaoConfig() {
        return new DbManager.DaoConfig().setDbName(DB_NAME)
                .setDbDir(FileManager.getDiskFilesDir())
                .setDbVersion(DB_VERSION).setAllowTransaction(true)
                .setDbOpenListener(getDbOpenListener())
                .setDbUpgradeListener(getDbUpgradeListener());
    }

    /**
     * 用来开启WAL
     *
     * @return Method getDbOpenListener
     */
    private static DbManager.DbOpenListener getDbOpenListener() {
        // Runs on every open, including the reopen after each close() call below.
        return new DbManager.DbOpenListener() {
            @Override
            public void onDbOpened(DbManager dbManager) {
                // 开启WAL
                dbManager.getDatabase().enableWriteAheadLogging();
                Log.w(TAG, "开启WAL");
            }
        };
    }

    /**
     * 数据库版本升级
     *
     * @return Method getDbUpgradeListener
     */
    private static DbManager.DbUpgradeListener getDbUpgradeListener() {
        return new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                Log.d(TAG, "数据库升级了\t" + "数据库版本=" + oldVersion + "\t新版本=" + newVersion);
            }
        };
    }

    /**
     * The config is created once under the class lock. Every helper then calls x.getDb with that
     * same config, so they all share one database definition.
     */
    public static DbManager getDbManager() {
        //双重检查锁定，也称“双重检查加锁”
        if (daoConfig == null) {//首次检测是否生成实例
            synchronized (DatabaseUtil.class) {//如果实例未生成，同步对象
                if (daoConfig == null) {//再次检测是否生成就实例对象
                    daoConfig = getDaoConfig();
                }
            }
        }
        return x.getDb(daoConfig);
    }

    /**
     * 保存数据
     *
     * @param bean DataBase实体类
     * @return 是否保存成功
     */
    public static boolean saveDbManager(Object bean) {
        try {
            // saveBindingId inserts the row and writes the generated id back onto bean. It returns
            // false on a DbException instead of throwing.
            return getDbManager().saveBindingId(bean);
        } catch (DbException e) {
            Log.w(TAG, "保存失败！", e);
            return false;
        }
    }

    /**
     * 已存在进行更新<br />
     * 不存在进行保存
     * <p>注意：有自动管理数据库连接状态</p>
     *
     * @param bean DataBase实体类
     */
    public static void saveOrUpdate(Object bean) {
        try {
            getDbManager().saveOrUpdate(bean);
        } catch (DbException e) {
            Log.e(TAG, "保存更新失败！", e);
        } finally {
            close();
        }
    }

    /**
     * 查询所有数据
     * <p>注意：有自动管理数据库连接状态</p>
     *
     * @param clazz DataBase实体类
     * @return 所有查到的数据
     */
    public static List<?> findAll(Class<?> clazz) {
        // Returns null when a DbException occurs, so callers must handle null as well as an empty
        // result.
        try {
            return getDbManager().findAll(clazz);
        } catch (DbException e) {
            Log.e(TAG, "查询所以数据失败！", e);
            return null;
        } finally {
            close();
        }
    }

    /**
     * 通过主键查询数据
     * <p>注意：有自动管理数据库连接状态</p>
     *
     * @param clazz      DataBase实体类
     * @param primaryKey 主键
     * @return 查到的数据
     */
    public static Object findById(Class<?> clazz, int primaryKey) {
        try {
            return getDbManager().findById(clazz, primaryKey);
        } catch (DbException e) {
            Log.e(TAG, "通过主键" + primaryKey + "查询数据失败！", e);
            return null;
        } finally {
            close();
        }
    }

    /**
     * 手动关闭数据库
     */
    private static void close() {
        // Each helper that ends with this call starts from a closed manager next time, and
        // getDbManager reopens it.
        try {
            getDbManager().close();
        } catch (IOException e) {
            Log.e(TAG, "关闭数据失败！", e);
        }
    }

    /**
     * 更新数据库表
     *
     * @param clazz DataBase实体类
     */
    public static boolean updateDb(Class clazz) {
        // Reads the live column names from a select * cursor, then adds each mapped column missing
        // from that list. A table that does not exist yet is left alone, and the method still
        // returns true. Any exception is printed and returns false.
        DbManager db = getDbManager();
        try {
            //获取一个实体对象映射的表的信息
            TableEntity templeTableMapping = db.getTable(clazz);
            //判断表是否存在
            if (templeTableMapping.tableIsExist()) {
                List<String> fieldsList = new ArrayList<>();
                //查询表的列名
                Cursor cursor = db.execQuery("select * from " + templeTableMapping.getName());
                int col_len = cursor.getColumnCount();
                for (int i = 0; i < col_len; i++) {
                    String cols_name = cursor.getColumnName(i);
                    fieldsList.add(cols_name);
                }
                //关闭游标
                cursor.close();
                List<String> entityFieldsList = getColumnNames(templeTableMapping.getColumnMap());
                for (int i = 0; i < entityFieldsList.size(); i++) {
                    String cols_name = entityFieldsList.get(i);
                    //判断实体类字段是否存在
                    if (!isExist(fieldsList, cols_name)) {
                        // Adds the column using the type from the entity's mapping. Existing
                        // columns are never changed or dropped.
                        db.addColumn(clazz, cols_name);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断annoation是否在collection中
     *
     * @param collection 集合
     * @param annoation  类型名称
     * @return 类型名称是否在集合中
     */
    private static boolean isExist(List<String> collection, String annoation) {
        // Uses an exact, case-sensitive match against the cursor's column names.
        for (String anno : collection) {
            if (anno.equals(annoation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * HashMap转换成List
     *
     * @param columnMap HashMap
     * @return List
     */
    private static List<String> getColumnNames(LinkedHashMap<String, ColumnEntity> columnMap) {
        // Keeps the map's key order, so columns are added in the entity's mapping order.
        List<String> columnNames = new ArrayList<>();
        Set<String> set = columnMap.keySet();
        for (String key : set) {
            columnNames.add(key);
        }
        return columnNames;
    }
}

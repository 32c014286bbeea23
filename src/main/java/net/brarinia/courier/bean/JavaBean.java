/*
 * Base bean that is Serializable and builds toString from reflected field values.
 */
package net.brarinia.courier.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import net.brarinia.courier.utils.Log;

public class JavaBean implements Serializable {

    @Override
    public String toString() {

        // Starts with every field declared on the runtime class, private and static ones included.
        ArrayList<Field> fieldList = new ArrayList<>();
        Class cls = this.getClass();
        fieldList.addAll(Arrays.asList(cls.getDeclaredFields()));   //获取自身中的所有字段
        StringBuilder stringBuilder = new StringBuilder();

        //获取父类中的所有公有及受保护字段(一直到Object类)
        for (; cls != Object.class; ) {//从自身类一直到Object类
            cls = cls.getSuperclass(); //从子类到父类获取字段属性
            Field[] fields = cls.getDeclaredFields(); //获取父类的字段属性
            for (Field field : fields) {
                int modify = field.getModifiers();
                if (Modifier.isPublic(modify) || Modifier.isProtected(modify)) {
                    fieldList.add(field);
                }
            }
        }

        Field[] fields = fieldList.toArray(new Field[fieldList.size()]);
        for (Field field : fields) {
            String key = field.getName(); //字段key
            try {
                // Each field is made accessible before it is read. The log tag comes from cls,
                // which is Object by then.
                field.setAccessible(true);
                Object obj = field.get(this);    //Object对象
                // Each field becomes one "name=value" line; a null value is written as the text
                // null.
                stringBuilder.append(key).append("=").append(obj == null ? "null" : obj).append("\n"); // 获取字段的值，没有就是null
            } catch (IllegalAccessException e) {
                Log.f(cls.getSimpleName(), "反射出所有字段值错误！", e);
            }
        }

        return stringBuilder.toString();
    }
}

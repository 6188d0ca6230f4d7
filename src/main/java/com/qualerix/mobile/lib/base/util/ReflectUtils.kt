/*
 * Reads and writes a named field of any object by reflection, private and inherited fields
 * included; both methods search from the runtime class up through its superclasses and use the
 * first declaration they find.
 */
package com.qualerix.mobile.lib.base.util

import java.lang.reflect.Field

/**
 * Description：通用的反射工具类
 *
 */

object ReflectUtils {

    /**
     * 给对象的私有变量赋值的方法
     * @param any 对象实体
     * @param fieldName 属性名称
     * @param value 属性值
     */
    fun setField(any: Any, fieldName: String, value: Any?) {
        var clz: Class<*>? = any.javaClass
        var field: Field? = null
        // A field declared in a subclass hides a same-named field higher up, because the search
        // stops at the first match.
        while (clz != null) {
            try {
                field = clz.getDeclaredField(fieldName)
                break
            } catch (e: NoSuchFieldException) {
                clz = clz.superclass
            }

        }
        if (field != null) {
            field.isAccessible = true
            try {
                field.set(any, value)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * 获取对象的私有属性的方法
     * @param any 对象实体
     * @param fieldName 属性名称
     */
    fun <T> getField(any: Any, fieldName: String): T? {
        var clz: Class<*>? = any.javaClass
        var field: Field? = null
        while (clz != null) {
            try {
                field = clz.getDeclaredField(fieldName)
                break
            } catch (e: NoSuchFieldException) {
                clz = clz.superclass
            }

        }
        if (field != null) {
            field.isAccessible = true
            try {
                // A failing get returns null, just as a missing field does; the cast to T is
                // unchecked, so a wrong type only fails where the caller uses the value.
                return field.get(any) as T
            } catch (e: Exception) {
                return null
            }

        }
        return null
    }

}

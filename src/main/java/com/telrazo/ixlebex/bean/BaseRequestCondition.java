package com.telrazo.ixlebex.bean;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求条件的基类. 子类的字段 (含非 public 的) 就是请求参数:
 * ROP 调用用 getValueMap 转成表单参数, 路径接口用 Gson 转成 JSON 请求体.
 */
public class BaseRequestCondition {

    /** 登录后的会话 */
    public String session;

    /**
     * 把 self 的字段 (含继承的、非 public 的) 转成表单参数: 字段名为参数名,
     * 字符串、数字、布尔原样转字符串, 列表和对象转 JSON; 值为 null 的字段和 static、transient 字段不放入.
     */
    public Map<String, String> getValueMap(Object self) {
        Map<String, String> map = new HashMap<String, String>();
        if (self == null) {
            return map;
        }
        Gson gson = null;
        for (Class<?> c = self.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        for (Field field : c.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                    || map.containsKey(field.getName())) {
                continue;
            }
            Object value;
            try {
                field.setAccessible(true);
                value = field.get(self);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value == null) {
                continue;
            }
            if (value instanceof String || value instanceof Number || value instanceof Boolean
                    || value instanceof Character) {
                map.put(field.getName(), String.valueOf(value));
            } else if (value instanceof Enum) {
                map.put(field.getName(), ((Enum<?>) value).name());
            } else {
                if (gson == null) {
                    gson = new Gson();
                }
                map.put(field.getName(), gson.toJson(value));
            }
        }
        return map;
    }
}

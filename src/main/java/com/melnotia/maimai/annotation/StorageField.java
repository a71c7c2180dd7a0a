package com.melnotia.maimai.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 修饰字段的注解，用于存储字段时使用
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
public @interface StorageField {
    /**
     * 是否将字段存储到文件里
     */
    boolean save() default true;

    /**
     * 存储到文件里的文件名
     */
    String fileName() default "";

    /**
     * 存储到文件里的key的名字
     */
    String keyName() default "";
}

package com.tortemex.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用于gson解析类 标识该注解的字段不是必须返回
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldNotMustSet {
	
	/**
	 * 如果包装类字段使用这个注解，可以用于判定该字段没有被设置
	 */
	int NULL_NUMBER = -1;
}

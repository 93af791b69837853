/*
 * Tags a class with a page name; SOURCE retention keeps it only at compile time.
 */
package com.telnevio.spider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface Spider {

    String name();

}

/*
 * Type-level annotation kept at runtime for reflection, giving a class's content layout resource
 * id through contentId.
 */
package com.torvonor.car.base.annoation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface XmlLayoutResId {

    int contentId();
}

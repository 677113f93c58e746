package com.cybezo.widget.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that {@link com.cybezo.widget.ViewBinder} fills with the view of this id, giving
 * it the text when one is named.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewBind {

    int id();

    /** A string resource for the view's text, 0 for none. */
    int text() default 0;
}

package com.cybezo.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cybezo.widget.annotations.ViewBind;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewBind} fields of a page with its views.
 */
public class ViewBinder {

    public static void bind(Activity activity) {
        bind(activity, activity.getWindow().getDecorView());
    }

    /** Fills the target's fields with views of the activity. */
    public static void bind(Object target, Activity activity) {
        bind(target, activity.getWindow().getDecorView());
    }

    /** Fills the fields of the target's class and of its superclasses. */
    public static void bind(Object target, View root) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewBind bind = field.getAnnotation(ViewBind.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.id());
                if (bind.text() != 0) {
                    ((TextView) view).setText(bind.text());
                }
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}

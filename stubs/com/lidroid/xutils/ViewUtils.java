/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): ViewUtils.inject, filling @ViewInject
 * fields and wiring @OnClick methods.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills each @ViewInject(id) field of a handler (an activity, a fragment, a view holder) with the
 * view of that id, and makes each @OnClick(ids) method the click listener of those views. Fields
 * and methods of the handler's superclasses count too, up to the platform's classes. An id that
 * is not in the layout leaves its field null and its method unwired.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Views are looked up in the activity's content.
     */
    public static void inject(final Activity activity) {
        injectObject(activity, new Finder() {
            @Override
            public View findViewById(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /**
     * Views are looked up under the given view (a fragment's or a list row's root).
     */
    public static void inject(Object handler, final View view) {
        injectObject(handler, new Finder() {
            @Override
            public View findViewById(int id) {
                return view.findViewById(id);
            }
        });
    }

    private interface Finder {
        View findViewById(int id);
    }

    private static void injectObject(final Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); null != c && !isPlatform(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (null != inject) {
                    View view = finder.findViewById(inject.value());
                    if (null != view) {
                        try {
                            field.setAccessible(true);
                            field.set(handler, view);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException("cannot set " + field, e);
                        }
                    }
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (null == onClick) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invoke(handler, method, v);
                    }
                };
                for (int id : onClick.value()) {
                    View view = finder.findViewById(id);
                    if (null != view) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static void invoke(Object handler, Method method, View v) {
        try {
            method.invoke(handler, v);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot call " + method, e);
        }
    }

    private static boolean isPlatform(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("androidx.");
    }
}

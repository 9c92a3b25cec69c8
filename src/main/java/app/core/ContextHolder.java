/*
 * Holds an application Context; the shared INSTANCE comes from the no-argument constructor, so its
 * context stays null until assigned.
 */
package app.core;

import android.content.Context;

import java.util.Objects;

public final class ContextHolder {
    public static final ContextHolder INSTANCE = new ContextHolder();

    public Context context;

    public ContextHolder(Context context) {
        // Keeps the application context, not the one passed in.
        Context applicationContext = context.getApplicationContext();
        Objects.requireNonNull(applicationContext, "null reference");
        this.context = applicationContext;
    }

    public ContextHolder() {}
}

/*
 * Gives typed access to the root LinearLayout and the name TextView of the
 * an_activity_installing_plugins layout. inflate builds the view tree detached, adds it to the
 * parent only on request, and hands it to bind. bind casts the root and looks the child up by id.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;

/** Binding of layout an_activity_installing_plugins. */
public final class AnActivityInstallingPluginsBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView tvName;

    public AnActivityInstallingPluginsBinding(LinearLayout root, TextView tvName) {
        this.root = root;
        this.tvName = tvName;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static AnActivityInstallingPluginsBinding inflate(LayoutInflater inflater) {
        // Without a parent the view gets no layout params from one and is never attached.
        return inflate(inflater, null, false);
    }

    public static AnActivityInstallingPluginsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach off makes inflate return the layout's own root rather than the
        // parent; the parent still supplies layout params. The view is then added by hand.
        // attachToParent true with a null parent fails at addView.
        View view = inflater.inflate(R.layout.an_activity_installing_plugins, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static AnActivityInstallingPluginsBinding bind(View view) {
        // The cast needs a LinearLayout root; if tv_name is absent, tvName is simply null.
        return new AnActivityInstallingPluginsBinding((LinearLayout) view,
                view.findViewById(R.id.tv_name));
    }
}

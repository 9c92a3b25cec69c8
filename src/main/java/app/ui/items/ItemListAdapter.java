/*
 * List adapter with a single row layout. For each row it inflates layoutRes and builds the holder
 * through the supplied factory. On bind it stores the item on the holder and then passes both to
 * the binder. ListAdapter handles diffing with the given callback.
 */
package app.ui.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import kotlin.jvm.functions.Function1;

public final class ItemListAdapter<Item, Holder extends ItemViewHolder<Item>>
        extends ListAdapter<Item, Holder> {

    public final int layoutRes;
    public final Binder2<Item, Holder> binder;
    public final Function1<View, Holder> viewHolderFactory;

    public ItemListAdapter(int layoutRes,
                           Binder2<Item, Holder> binder,
                           Function1<? super View, ? extends Holder> createViewHolder,
                           DiffUtil.ItemCallback<Item> diffUtil) {
        super(diffUtil);
        this.layoutRes = layoutRes;
        this.binder = binder;
        // The cast only drops the wildcards: the factory is only ever called with a View, and its
        // result is returned as Holder.
        this.viewHolderFactory = (Function1<View, Holder>) (Function1) createViewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item is stored before binding, so the holder's click listeners, which read item at
        // tap time, report this row even if the binder never sets it.
        holder.item = getItem(position);
        binder.bind(holder, holder.item);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still applies the XML layout params; viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return viewHolderFactory.invoke(v);
    }

}

/*
 * Paging adapter that supports several row kinds. typeOf maps each item to a view type,
 * holderFactory builds a holder for a parent and that type, and binder fills the holder. Binding
 * stores the item on the holder before calling the binder.
 */
package app.ui.items;

import android.view.ViewGroup;

import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ItemPagingAdapter<Item, Holder extends ItemViewHolder<Item>>
        extends PagingDataAdapter<Item, Holder> {

    public final Function1<Item, Integer> typeOf;
    public final Function2<ViewGroup, Integer, Holder> holderFactory;
    public final Binder2<Item, Holder> binder;

    public ItemPagingAdapter(Function1<? super Item, Integer> typeOf,
                             Function2<? super ViewGroup, ? super Integer, ? extends Holder> holderFactory,
                             Binder2<Item, Holder> binder,
                             DiffUtil.ItemCallback<Item> diffUtil) {
        super(diffUtil);
        this.typeOf = (Function1<Item, Integer>) typeOf;
        this.holderFactory = (Function2<ViewGroup, Integer, Holder>) (Function2) holderFactory;
        this.binder = binder;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem can return null at a placeholder position, and typeOf receives that null
        // unchanged, so typeOf has to accept null.
        return typeOf.invoke(getItem(position));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Item item = getItem(position);
        // A null item is never bound; it fails with IllegalArgumentException.
        if (item == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        holder.item = item;
        binder.bind(holder, item);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value typeOf returned for some position, so the factory and typeOf must
        // agree on the numbering.
        return holderFactory.invoke(parent, viewType);
    }


}

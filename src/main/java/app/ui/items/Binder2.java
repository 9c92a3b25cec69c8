/*
 * Callback that fills a typed view holder from one item when the adapter binds a row.
 */
package app.ui.items;

public interface Binder2<Item, Holder extends ItemViewHolder<Item>> {
    void bind(Holder viewHolder, Item item);
}

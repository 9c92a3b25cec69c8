package items

/** The list screens' row binder under the name the plug-in list imports: app.ui.items.Binder2. */
typealias Binder<Item, Holder> = app.ui.items.Binder2<Item, Holder>

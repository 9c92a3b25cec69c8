package options

/** One row of a stream picker: the check box / radio button state is `checked`. */
class StreamOption(@JvmField val title: String, @JvmField val subtitle: String, @JvmField var checked: Boolean, val stream: Any?)

/** The stream this option stands for (the name the stream pickers read). */
val StreamOption.value: Any? get() = stream

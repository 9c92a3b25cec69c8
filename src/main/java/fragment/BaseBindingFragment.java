package fragment;

import binding.BindingRef;

import com.dalsarel.anplayer.fragment.base.AnFragment;

public abstract class BaseBindingFragment<Binding extends BindingRef> extends AnFragment<Binding> {

    /**
     * Receives the current slide offset; does nothing by default.
     */
    public void onSlide(float slideOffset) {
    }

}

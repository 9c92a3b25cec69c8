package fragment;

import androidx.viewbinding.ViewBinding;

import com.dalsarel.anplayer.fragment.base.AnFragment;

public abstract class BaseBindingFragment<Binding extends ViewBinding> extends AnFragment<Binding> {

    /**
     * Receives the current slide offset; does nothing by default.
     */
    public void onSlide(float slideOffset) {
    }

}

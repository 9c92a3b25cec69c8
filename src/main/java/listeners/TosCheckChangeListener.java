/*
 * Enables the terms accept button only while the read checkbox is checked, so unchecking it
 * disables acceptance again; the binding passed to the constructor must be non-null when the
 * checkbox changes.
 */
package listeners;

import android.widget.CompoundButton;

import app.ui.bindings.TermsBinding;

import kotlin.jvm.internal.Intrinsics;

import com.dalsarel.anplayer.activity.TermsConditionsActivity;

public final class TosCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final TermsBinding owner;

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    TermsBinding binding = owner;
    int termsFlags = TermsConditionsActivity.DEFAULT_FLAGS;
    Intrinsics.checkNotNullParameter(binding, "$this_initListenersReadCheckbox");
    binding.btAcceptTos.setEnabled(isChecked);
  }

  public TosCheckChangeListener(TermsBinding owner) {
    this.owner = owner;
  }
}

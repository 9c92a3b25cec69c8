/*
 * Base activity that gets its view binding from the subclass's inflateBinding during onCreate and
 * installs the binding's root as the content view. The binding field stays null until onCreate has
 * run, so subclasses must not use it earlier.
 */
package listeners;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewBindingActivity<Binding extends ViewBinding> extends AppCompatActivity {
  public Binding binding;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final LayoutInflater layoutInflater = getLayoutInflater();
    Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
    binding = inflateBinding(layoutInflater);
    setContentView(binding.getRoot());
    setTitle(getTitle());
  }

  /**
   * Must return a non-null binding; a null result fails at getRoot inside onCreate.
   */
  public abstract Binding inflateBinding(final LayoutInflater layoutInflater);
}

package listeners;

import android.os.Bundle;
import android.view.LayoutInflater;

import base.BaseCompatActivity;

import binding.BindingRef;

import checks.Intrinsics;

/**
 * Subclasses supply the binding. It is null until onCreate builds it and sets its root as the
 * content view.
 */
public abstract class ViewBindingActivity<Binding extends BindingRef> extends BaseCompatActivity {
  public Binding binding;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final LayoutInflater layoutInflater = getLayoutInflater();
    Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
    // The binding must exist before setContentView, which reads its root.
    binding = createBinding(layoutInflater);
    setContentView(binding.getRoot());
    setTitle(getTitle());
  }

  public abstract Binding createBinding(final LayoutInflater layoutInflater);
}

package banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A banner at the top of the main screen: a message and an optional action button. */
public class InfoBannerView extends FrameLayout {
    /** The banner's views. */
    public static final class Binding {
        public final TextView message;
        public final Button actionButton;

        Binding(TextView message, Button actionButton) {
            this.message = message;
            this.actionButton = actionButton;
        }
    }

    public final Binding binding;
    /** Runs when the action button is clicked (unless a caller sets its own click listener). */
    public Function0<Unit> onActionListener;

    public InfoBannerView(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(context);
        // Width 0 with weight 1: the message takes whatever width the button leaves.
        row.addView(message, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button actionButton = new Button(context);
        // Hidden until setActionText gives it a label.
        actionButton.setVisibility(GONE);
        actionButton.setOnClickListener(v -> {
            // With no listener set, a click does nothing.
            if (onActionListener != null) onActionListener.invoke();
        });
        row.addView(actionButton);
        addView(row);
        // Assigned last, once both views exist. It is final, so it cannot be replaced later.
        binding = new Binding(message, actionButton);
    }

    public CharSequence getText() {
        return binding.message.getText();
    }

    public void setText(CharSequence text) {
        binding.message.setText(text);
    }

    public CharSequence getActionText() {
        return binding.actionButton.getText();
    }

    /** Shows the action button with this label. */
    public void setActionText(CharSequence actionText) {
        binding.actionButton.setText(actionText);
        // Setting any label, even an empty one, makes the button visible. Nothing here hides it
        // again.
        binding.actionButton.setVisibility(VISIBLE);
    }
}

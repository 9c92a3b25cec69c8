/*
 * Clicking an option whose index differs from holder.f passes entry e[index] to
 * StyledPlayerControlView.b. I0 is dismissed either way, so clicking the current index only closes
 * it.
 */
package app.listeners;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public final class TrackOptionClickListener implements View.OnClickListener {
    public final StyledPlayerControlView.e holder;
    public final int index;

    public TrackOptionClickListener(StyledPlayerControlView.e holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void onClick (View v) {
        if (index != holder.f) {
            StyledPlayerControlView.b(holder.this$0, holder.e[index]);
        }
        holder.this$0.I0.dismiss();
    }
}

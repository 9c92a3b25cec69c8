package app.ads;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.internal.zzs;

import ads.internal.y6_2;

/**
 * Forwards touch events to the owner's signal client, if one is set, without consuming them.
 */
public final class TouchForwarder implements View.OnTouchListener {
  public final zzs owner;

  public TouchForwarder(zzs owner) {
    this.owner = owner;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    y6_2 lms = owner.D;
    if (lms != null) {
      // Each event is passed on to the client.
      lms.b.zzk(motionEvent);
    }
    // Returning false leaves the event unconsumed, so the view still handles it normally.
    return false;
  }
}

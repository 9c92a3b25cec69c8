/*
 * Turns floating audio widget events into broadcasts from the service. Removal of the bubble is
 * forwarded as an event through the service, and each position change is broadcast with its
 * coordinates.
 */
package com.dalsarel.mediaplayer.service;

import android.content.Intent;

import com.cleveroad.audiowidget.AudioWidget;
import com.dalsarel.mediaplayer.service.enum_.Event;

import kotlin.jvm.internal.Intrinsics;

public final class FloatingButtonListener implements AudioWidget.OnWidgetStateChangedListener {
   public final MediaPlayerService service;

   public void onWidgetStateChanged(AudioWidget.State state) {
      Intrinsics.checkNotNullParameter(state, "state");
      // Only removal is reported; every other widget state is ignored.
      if (state == AudioWidget.State.REMOVED) {
         MediaPlayerService service = this.service;
         Event event = Event.FLOAT_BUTTON_STATE_REMOVED;
         service.sendBroadcast(event);
      }

   }

   /**
    * Reports the bubble's new position in a broadcast carrying the event name and x/y extras.
    */
   public void onWidgetPositionChanged(int x, int y) {
      MediaPlayerService service = this.service;
      Event event = Event.FLOAT_BUTTON_LOCATION_CHANGE;
      // The same string serves as the intent action and as the key of the extra that carries the
      // event's enum name, here FLOAT_BUTTON_LOCATION_CHANGE.
      Intent intent = new Intent("com.dalsarel.mediaplayer.receiverAction");
      intent.putExtra("com.dalsarel.mediaplayer.receiverAction", event.name());
      intent.putExtra("extra_bubble_button_location_x", x);
      intent.putExtra("extra_bubble_button_location_y", y);
      service.sendBroadcast(intent);
   }

   public FloatingButtonListener(MediaPlayerService service) {
      this.service = service;
   }
}

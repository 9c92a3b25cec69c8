package com.dalsarel.mediaplayer.service;

import android.content.Intent;

import com.cleveroad.audiowidget.AudioWidget;
import com.dalsarel.mediaplayer.service.enum_.Event;

import ng.y_2;

import sg.k_2;

import z4.c_2;

public final class FloatingButtonListener implements AudioWidget.g {
   public final MediaPlayerService service;

   public void a(AudioWidget.State state) {
      c_2.n(state, "state");
      if (state == AudioWidget.State.REMOVED) {
         MediaPlayerService service = this.service;
         Event event = Event.FLOAT_BUTTON_STATE_REMOVED;
         service.sendBroadcast(event);
      }

   }

   /**
    * Reports the bubble's new position in a broadcast carrying the event name and x/y extras, sent
    * through the service's coroutine scope.
    */
   public void b(int x, int y) {
      MediaPlayerService service = this.service;
      Event event = Event.FLOAT_BUTTON_LOCATION_CHANGE;
      Intent intent = new Intent("com.example.mediaplayer.receiverAction");
      intent.putExtra("com.example.mediaplayer.receiverAction", event.name());
      intent.putExtra("extra_bubble_button_location_x", x);
      intent.putExtra("extra_bubble_button_location_y", y);
      y_2 scope = service.scope;
      gi.a_2.D(scope, k_2.a, null, new MediaPlayerService$sendBroadcast$2(service, intent, null), 2, null);
   }

   public FloatingButtonListener(MediaPlayerService service) {
      this.service = service;
   }
}

package com.dalsarel.mediaplayer.service;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.google.android.exoplayer2.x_2;
import com.dalsarel.mediaplayer.service.database.entity.DbMedia;

import kotlin.Result;

import u5.e;

import b0.a_2;

/**
 * Supplies notification text and artwork from the media currently loaded in the player.
 */
public final class ExoPlayerNotificationAdapter implements e.d_2 {
   public final ExoPlayerRef player;

   public PendingIntent b(x_2 player) {
      return null;
   }

   public CharSequence d(x_2 player) {
      DbMedia media = ExoPlayerRef.getMediaFromPlayer(this.player, player);
      String subtitle;
      if (media != null) {
         subtitle = media.getSubtitle();
      } else {
         subtitle = null;
      }

      // Falls back to an empty string when no media is loaded, so the notification never shows
      // null text.
      return subtitle != null ? subtitle : "";
   }

   public CharSequence c(x_2 player) {
      DbMedia media = ExoPlayerRef.getMediaFromPlayer(this.player, player);
      String title;
      if (media != null) {
         title = media.getTitle();
      } else {
         title = null;
      }

      return title != null ? title : "";
   }

   /**
    * Loads artwork synchronously; any exception is captured as a failure result instead of
    * propagating, and null is returned.
    */
   public Bitmap a(x_2 player, e.b_2 callback) {
      Bitmap bitmap = null;
      DbMedia media = ExoPlayerRef.getMediaFromPlayer(this.player, player);
      if (media != null) {
         String uri = media.getImage();
         ExoPlayerRef playerRef = this.player;
         Object result;
         try {
            result = ExoPlayerRef.loadBitmap(playerRef, uri);
         } catch (Throwable error) {
            result = a_2.v(error);
         }

         // A failed artwork load leaves the notification without a large icon.
         if (!(result instanceof Result.Failure)) {
            bitmap = (Bitmap)result;
         }
      }

      return bitmap;
   }

   public CharSequence e(x_2 player) {
      return null;
   }

   public ExoPlayerNotificationAdapter(ExoPlayerRef player) {
      this.player = player;
   }
}

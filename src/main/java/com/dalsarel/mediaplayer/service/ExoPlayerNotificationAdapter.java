/*
 * Supplies the player notification's text and artwork by looking up the player's current item
 * through ExoPlayerRef. The title and content text come from that item's title and subtitle, with
 * an empty string when the player maps to no item. Artwork is fetched on a separate thread and
 * handed back through the notification library's callback.
 */
package com.dalsarel.mediaplayer.service;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.google.android.exoplayer2.Player;
import com.dalsarel.mediaplayer.service.database.entity.DbMedia;

import kotlin.Result;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public final class ExoPlayerNotificationAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {
   public final ExoPlayerRef player;

   public PendingIntent createCurrentContentIntent(Player player) {
      // Null leaves the notification without a tap action.
      return null;
   }

   public CharSequence getCurrentContentText(Player player) {
      DbMedia media = this.player.getMediaFromPlayer(player);
      String subtitle;
      if (media != null) {
         subtitle = media.getSubtitle();
      } else {
         subtitle = null;
      }

      // When the player maps to no media, the text is an empty string rather than null.
      return subtitle != null ? subtitle : "";
   }

   public CharSequence getCurrentContentTitle(Player player) {
      DbMedia media = this.player.getMediaFromPlayer(player);
      String title;
      if (media != null) {
         title = media.getTitle();
      } else {
         title = null;
      }

      return title != null ? title : "";
   }

   /**
    * Loads artwork on a background thread and delivers it through the callback; any exception is
    * captured as a failure result instead of propagating, and null is returned.
    */
   public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
      // Never reassigned, so this method always returns null and artwork arrives only through
      // callback.onBitmap.
      Bitmap bitmap = null;
      DbMedia media = this.player.getMediaFromPlayer(player);
      // With no media, no thread starts and the callback is never invoked.
      if (media != null) {
         String uri = media.getImage();
         ExoPlayerRef playerRef = this.player;
         new Thread(() -> {
            Object result;
            try {
               result = playerRef.loadBitmap(uri);
            } catch (Throwable error) {
               result = null;
            }

            // A failed artwork load leaves the notification without a large icon.
            if (result != null && !(result instanceof Result.Failure)) {
               callback.onBitmap((Bitmap)result);
            }
         }).start();
      }

      return bitmap;
   }

   public CharSequence getCurrentSubText(Player player) {
      // Null means the notification has no sub-text.
      return null;
   }

   public ExoPlayerNotificationAdapter(ExoPlayerRef player) {
      this.player = player;
   }
}

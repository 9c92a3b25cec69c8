package app.playlist.sheet;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsarel.anplayer.manager.preference.AnPreferenceManager;

import java.util.Objects;

public interface PreferenceSource {
  default SharedPreferences getPreferences(final Context context) {
    return DefaultImpls.getSharedPreferences(this, context, 0, 2, null);
  }

  // Returns the group preferences for the given context and mode; bit 2 of the mask means the mode was left at its default of 0.
  final class DefaultImpls {
    public static SharedPreferences getSharedPreferences(
        final PreferenceSource $this,
        final Context context,
        final int mode,
        final int mask,
        final Object obj) {
      final int effectiveMode = (mask & 2) != 0 ? 0 : mode;
      final var applicationContext = context.getApplicationContext();
      Objects.requireNonNull((AnPreferenceManager) $this);
      return applicationContext
          .getSharedPreferences(AnPreferenceManager.prefsName, effectiveMode);
    }
  }
}

/*
 * Defines three repeat settings; their ordinal order is OFF, ONE, ALL.
 */
package com.dalsarel.mediaplayer.service.enum_;

public enum RepeatMode {
    OFF, ONE, ALL;
}

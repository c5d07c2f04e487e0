/*
 * Plays a short click sound on demand, choosing one of two raw audio resources by sound type and
 * letting each player release itself when playback ends.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.media.MediaPlayer;

public final class ClickSoundPlayer {

    public static final int SONIDO_CLICK_DEFECTO = 0;
    public static final int SONIDO_CLICK_REGION = 1;
    public static final int SONIDO_CLICK_REGION_SUMAR = 2;

    public static void playClickSound(Context context, int soundType) {
        MediaPlayer mediaPlayer;
        // The default and region types both map to click_region, as does any unknown value; only
        // SONIDO_CLICK_REGION_SUMAR selects click_region_sumar.
        switch (soundType) {
            case SONIDO_CLICK_DEFECTO:
            case SONIDO_CLICK_REGION:
                mediaPlayer = MediaPlayer.create(context, R.raw.click_region);
                break;
            case SONIDO_CLICK_REGION_SUMAR:
                mediaPlayer = MediaPlayer.create(context, R.raw.click_region_sumar);
                break;
            default:
                mediaPlayer = MediaPlayer.create(context, R.raw.click_region);
                break;
        }
        // MediaPlayer.create returns null when it cannot build a player; in that case no sound
        // plays and nothing throws.
        if(mediaPlayer != null) {
            // Each call creates a new player, and releasing it on completion frees it without the
            // caller keeping a reference.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }

}

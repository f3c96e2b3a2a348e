/*
 * Device stand-in for the sound chip, not the app's code: Robolectric leaves
 * SoundPool.load(AssetFileDescriptor, int) to a native method that hands out 0 for every sound.
 * This shadow hands out an id per loaded asset, as a device does, and remembers which asset each
 * play sounded and at which rate. Registered in robolectric.properties.
 */
package device;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowSoundPoolAssets extends ShadowSoundPool {
	/** The assets that sounded, in order, each as key(its descriptor) + " at rate " + the rate. */
	public static final List<String> PLAYED = new ArrayList<>();
	private final Map<Integer, String> loaded = new HashMap<>();

	public static String key(AssetFileDescriptor afd) {
		return afd.getStartOffset() + "+" + afd.getLength();
	}

	@Implementation
	protected int load(AssetFileDescriptor afd, int priority) {
		loaded.put(loaded.size() + 1, key(afd));
		return loaded.size();
	}

	@Implementation
	protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate,
			int playerIId) {
		PLAYED.add(loaded.get(soundID) + " at rate " + rate);
		return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
	}
}

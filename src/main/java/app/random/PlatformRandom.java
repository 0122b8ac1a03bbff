/*
 * Answers getRandom with the object held in this instance's own RandomStorage, cast to Random.
 */
package app.random;

import java.util.Random;

public final class PlatformRandom extends RandomBase {

	private final RandomStorage implStorage = new RandomStorage();

	@Override
	public Random getRandom() {
		Random result = (Random) implStorage.get();
		return result;
	}
}

package app.random;

import app.platform.PlatformSupport;

import java.io.Serializable;

/**
 * Random number source with a shared default instance supplied by the platform.
 */
public abstract class RandomSource {

	public abstract int nextInt();

	/**
	 * Delegates to the platform default instance.
	 */
	public static final class DefaultRandomSource extends RandomSource implements Serializable {

		/**
		 * Private, so defaultSource is the only instance.
		 */
		private DefaultRandomSource() {
		}

		/**
		 * Looks up the shared instance on each call rather than caching it.
		 */
		@Override
		public int nextInt() {
			return getInstance().nextInt();
		}
	}

	/**
	 * Created before instance is set. That works only because nextInt reads instance at call time.
	 */
	public static final DefaultRandomSource defaultSource = new DefaultRandomSource();
	/**
	 * Fixed once, at class initialization, from the platform.
	 */
	private static final RandomSource instance = PlatformSupport.implementation.defaultRandom();

	public static final RandomSource getInstance() {
		return instance;
	}
}

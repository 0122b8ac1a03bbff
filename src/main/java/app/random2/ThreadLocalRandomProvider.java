/*
 * Returns the calling thread's ThreadLocalRandom as a plain Random, after checking that current()
 * did not return null.
 */
package app.random2;

import intrinsics.Preconditions;
import app.random.a_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends a_2
{
	@Override
	public Random c()
	{
		ThreadLocalRandom current = ThreadLocalRandom.current();
		Preconditions.checkNotNullExpressionValue(current, "current()");
		return current;
	}
}

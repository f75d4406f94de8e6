/*
 * On API 17 and later this defers to View.generateViewId; on older devices it hands out ids from a
 * shared counter that starts at 1.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates id for views.
 */
public final class ViewIdGenerator {

	private static final AtomicInteger counter = new AtomicInteger(1);

	@SuppressLint("NewApi")
	public static int generateId() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return View.generateViewId();
		} else {
			// The compare-and-set retries whenever another thread advanced the counter first, so
			// each caller gets a distinct value. Past 0x00FFFFFF the counter wraps to 1, which
			// keeps ids positive and never 0.
			for (;;) {
				final int result = counter.get();
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
				if (counter.compareAndSet(result, newValue)) {
					return result;
				}
			}
		}
	}
}

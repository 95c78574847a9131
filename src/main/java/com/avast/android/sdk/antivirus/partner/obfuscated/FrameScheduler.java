/*
 * Runs registered callbacks once per display frame, with one scheduler per thread. post adds a
 * callback and, if the list was empty, asks Choreographer for a frame. On each frame FrameRunner
 * drains the list and requests another frame while any callbacks remain. A callback stays
 * registered and runs on every frame until remove is called, and an optional delay holds it back
 * until its deadline has passed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

class FrameScheduler {
	public static final ThreadLocal<FrameScheduler> LOCAL_INSTANCE = new ThreadLocal<FrameScheduler>();

	private final SimpleMap<FrameCallback, Long> callbackDelays = new SimpleMap<FrameCallback, Long>();
	final ArrayList<FrameCallback> callbacks = new ArrayList<FrameCallback>();
	private Dispatcher dispatcher;
	private final FrameRunner frameRunner = new FrameRunner();
	long lastFrameTime = 0;
	/**
	 * Set by remove and cleared once removeNulls has compacted the list after a drain.
	 */
	private boolean needsCleanup = false;

	private void removeNulls() {
		if (this.needsCleanup) {
			for (int i = this.callbacks.size() - 1; i >= 0; --i) {
				if (this.callbacks.get(i) == null) {
					this.callbacks.remove(i);
				}
			}
			this.needsCleanup = false;
		}
	}

	/**
	 * The dispatcher is created lazily on the first post, and Choreographer.getInstance then needs
	 * a Looper on this thread.
	 */
	public static FrameScheduler getInstance() {
		if (LOCAL_INSTANCE.get() == null) {
			LOCAL_INSTANCE.set(new FrameScheduler());
		}
		return LOCAL_INSTANCE.get();
	}

	private boolean isReady(FrameCallback callback, long frameTime) {
        Long l = this.callbackDelays.get(callback);
		if (l == null) {
			return true;
		}
		// The deadline must be strictly earlier than now. Posting at uptime 1000 with delay 50
		// stores 1050: a drain at 1050 skips the callback, and one at 1051 runs it and drops the
		// deadline.
		if (l < frameTime) {
			callbackDelays.remove(callback);
			return true;
		}
		return false;
	}

	public void post(FrameCallback callback, long delay) {
		// The check comes before the add, so only a post into an empty list requests a frame;
		// after that, FrameRunner requests each following frame.
		if (this.callbacks.size() == 0) {
			getDispatcher().dispatch();
		}
		if (!this.callbacks.contains(callback)) {
			this.callbacks.add(callback);
		}
		if (delay > 0) {
			callbackDelays.put(callback, SystemClock.uptimeMillis() + delay);
		}
	}

	void drainCallbacks(final long frameTime) {
		long now = SystemClock.uptimeMillis();
		// The size is read on every pass of the loop, so a callback posted during the drain also
		// runs in this same pass. The boolean that onFrame returns is ignored.
		for (int i = 0; i < this.callbacks.size(); ++i) {
			final FrameCallback callback = this.callbacks.get(i);
			if ((callback != null) && isReady(callback, now)) {
				callback.onFrame(frameTime);
			}
		}
		removeNulls();
	}

	Dispatcher getDispatcher() {
		if (this.dispatcher == null) {
			this.dispatcher = new ChoreographerDispatcher(this.frameRunner);
		}
		return this.dispatcher;
	}

	public void remove(FrameCallback callback) {
		callbackDelays.remove(callback);
		int count = callbacks.indexOf(callback);
		if (count >= 0) {
			// Null out instead of removing so an ongoing drain keeps its indices
			callbacks.set(count, null);
			needsCleanup = true;
		}
	}

	static abstract class Dispatcher {
		final FrameScheduler.FrameRunner frameRunner;

		Dispatcher(FrameScheduler.FrameRunner frameRunner) {
			this.frameRunner = frameRunner;
		}

		abstract void dispatch();
	}

	class FrameRunner {
		void run() {
			FrameScheduler.this.lastFrameTime = SystemClock.uptimeMillis();
			drainCallbacks(lastFrameTime);
			// removeNulls already ran inside drainCallbacks, so this size counts only live
			// callbacks.
			if (callbacks.size() > 0) {
				getDispatcher().dispatch();
			}
		}
	}

	interface FrameCallback {
		boolean onFrame(long frameTime);
	}

	private static class ChoreographerDispatcher extends Dispatcher {
		private final Choreographer choreographer = Choreographer.getInstance();
		private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
			@Override
			public void doFrame(long frameTimeNanos) {
				frameRunner.run();
			}
		};

		ChoreographerDispatcher(FrameScheduler.FrameRunner frameRunner) {
			super(frameRunner);
		}

		@Override
		void dispatch() {
			this.choreographer.postFrameCallback(this.frameCallback);
		}
	}
}

/*
 * Runs a task repeatedly on a java.util.Timer that can be stopped and restarted. Pause discards
 * the timer and resume builds a new one, so each resume waits the full initial delay again.
 */
package com.lanrario.datawarehouse.util;

import java.util.Timer;
import java.util.TimerTask;

public class PauseAndResumeableTimer {
	private long mPeriod;
	private long mDelay;
	private Runnable mTimerTask;
	private Timer mTime;

	public PauseAndResumeableTimer(Runnable timerTask, long delay, long interval) {
		this.mTimerTask = timerTask;
		this.mDelay = delay;
		this.mPeriod = interval;
	}

	public void schedule() {
		// A java.util.Timer cannot be rescheduled after cancel, hence a fresh one on every call.
		if (mTime != null) {
			mTime.cancel();
		}
		mTime = new Timer();
		mTime.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimerTask.run();
			}
		}, mDelay, mPeriod);
	}

	public void pause() {
		cancel();
	}

	public void resume() {
		schedule();
	}

	public void cancel() {
		if (mTime != null) {
			mTime.cancel();
		}
		mTime = null;
	}
}

/*
 * The shared instance is never started; it only owns a worker. startPing stops the previous worker
 * before creating and starting a new one. Each worker loops, sends a ping only while the session's
 * current user is active, and leaves the loop once its running flag is cleared.
 */
package app.sync;

import app.api.ApiRequester;
import app.json.RequestParams;
import app.state.SessionState;
import errors.AuthException;
import logging.Logger;

/**
 * Sends a ping request every 60 seconds; startPing() replaces the running worker thread.
 */
public class PingThread extends Thread
{
	/**
	 * Volatile so that a stopPing call from another thread is seen at the next loop test. A worker
	 * already in its sleep finishes it first, so stopping can take up to 60 seconds.
	 */
	private volatile boolean running = true;
	private static final PingThread instance = new PingThread();
	private PingThread worker = null;

	private PingThread()
	{

	}

	public static PingThread getInstance() {
		return instance;
	}

	public void startPing() {
		Logger.info("Ping start working");
		Logger.info("Ping start new thread");
		if (this.worker != null) {
			this.worker.stopPing();
		}
		this.worker = new PingThread();
		this.worker.start();
		Logger.info("Ping thread started");
	}

	public void stopPing() {
		this.running = false;
		if ((this.worker != null)) {
			this.worker.stopPing();
		}
		Logger.info("Stopping ping thread...");
		Logger.info("Stopping ping thread after notify...");
	}

	@Override
	public void run() {
		while(running) {
			synchronized(this) {
				try {
					if (SessionState.getInstance().getCurrentUser().isCurrentlyActive()) {
						try {
							Logger.info("Ping request is being sent...");
							ApiRequester requester = new ApiRequester();
							RequestParams paramsTwo = new RequestParams();

							requester.sendWithAuthSilent("https://api.example/v2/web-portal-api-web/rest/" + "members/ping", paramsTwo, true);
							Logger.info("Ping request returned results.");
						} catch (AuthException e) {
							Logger.error(e);
							// An auth failure stops only this worker. The continue skips the
							// sleep, so the loop test ends the thread at once.
							stopPing();
							continue;
						} catch (Exception ex) {
							Logger.error(ex);
						}
					}
					Logger.info("PING start wait...");
					Thread.sleep(60000L);
					Logger.info("PING continue wait...");
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					notifyAll();
				}
			}
		}

		Logger.info("Ping thread finished.");
	}
}

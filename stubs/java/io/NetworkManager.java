package io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.widget.App;

import com.codename1.impl.android.AndroidNativeUtil;

import java.util.concurrent.LinkedBlockingDeque;

/*
 * Stand-in for the toolkit's network queue (a Codename One style NetworkManager that can't be had
 * here): one network thread runs the queued HttpRequests in order, high-priority ones first.
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    private final LinkedBlockingDeque<HttpRequest> queue = new LinkedBlockingDeque<>();
    private final Thread networkThread;
    private volatile boolean performing;

    private NetworkManager() {
        networkThread = new Thread(this::loop, "network");
        networkThread.setDaemon(true);
        networkThread.start();
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    private void loop() {
        while (true) {
            try {
                HttpRequest request = queue.take();
                performing = true;
                try {
                    request.perform();
                } finally {
                    performing = false;
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** True when no request is queued or running. */
    public boolean isIdle() {
        return queue.isEmpty() && !performing;
    }

    /** Queues the request for the network thread and returns at once. */
    public void addToQueue(HttpRequest request) {
        if (request.isHighPriority()) {
            queue.addFirst(request);
        } else {
            queue.addLast(request);
        }
    }

    /**
     * Queues the request and returns once it is done, hooks included. On the UI thread the UI
     * queue keeps running meanwhile; on the network thread itself the request runs in place.
     */
    public void addToQueueAndWait(HttpRequest request) {
        if (Thread.currentThread() == networkThread) {
            request.perform();
            return;
        }
        addToQueue(request);
        if (App.getInstance().isEdt()) {
            App.getInstance().waitUntil(request::isDone);
            return;
        }
        synchronized (request) {
            while (!request.isDone()) {
                try {
                    request.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void execute(HttpRequest request) {
        addToQueueAndWait(request);
    }

    /** The kind of the device's active network (WIFI or MOBILE), or null when it has none. */
    public String getCurrentAccessPoint() {
        Context context = AndroidNativeUtil.getActivity();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null) {
            return null;
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "WIFI" : "MOBILE";
    }
}

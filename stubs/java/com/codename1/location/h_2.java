package com.codename1.location;

/* Stand-in for a location request of the toolkit (which can't be had here): a priority and an interval in ms. */
public class h_2 {
    public static final int a = 0;
    public static final int b = 1;
    public static final int c = 2;

    private final int priority;
    private final long interval;

    public h_2(int priority, long interval) {
        this.priority = priority;
        this.interval = interval;
    }
}

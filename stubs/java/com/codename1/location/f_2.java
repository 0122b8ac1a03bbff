package com.codename1.location;

/* Stand-in for the toolkit's location listener (which can't be had here): told each fix, and the provider's state. */
public interface f_2 {
    void b(e_2 location);

    void a(int providerState);
}

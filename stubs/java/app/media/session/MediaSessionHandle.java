package app.media.session;

/* Stand-in for the media service that MediaServiceLocator holds (which can't be had here); its callers call none of its members. */
public class MediaSessionHandle {
}

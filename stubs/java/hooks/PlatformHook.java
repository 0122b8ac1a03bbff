package hooks;

/* Stand-in for the platform hook of the toolkit's port (which can't be had here): an app object that the port may call back; it declares nothing. */
public interface PlatformHook {
}

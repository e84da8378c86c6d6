package imagestat;

/**
 * Load-time statistics listener of an image request (none is set in this app).
 */
public interface StatListener {
}

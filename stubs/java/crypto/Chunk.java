package crypto;

/* Stand-in for the crypto library's byte parameters (which can't be had here): a key, or an IV with its key as source. */
public interface Chunk extends CipherParameters {
    byte[] getData();
}

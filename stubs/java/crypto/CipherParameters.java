package crypto;

/* Stand-in for the crypto library's cipher-parameters marker (which can't be had here): what a cipher's init takes. */
public interface CipherParameters {
}

package mu.reefcube.btheretravel.main;

/**
 * Type of HomePage's unused appUtil field; nothing calls into it.
 */
public class ShareExternalServer {
}

package cloud.obvivia;

/**
 * Source of the upload credentials (the STS token) shared by the OSS client and the upload
 * service.
 */
public interface CredentialProvider {
}

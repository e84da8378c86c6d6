package kb;

/**
 * Local (on-device) config holder started by AgreementSdkInitializer. Its callers only start it;
 * the remote-config defaults themselves are applied by AgcConfigManager.
 */
public class LocalConfig {

    private static volatile LocalConfig instance;

    private volatile boolean initialized;

    public static LocalConfig getInstance() {
        if (instance == null) {
            synchronized (LocalConfig.class) {
                if (instance == null) {
                    instance = new LocalConfig();
                }
            }
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }
}

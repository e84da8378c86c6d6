package logging;

import com.evnofen.aimusic.base.cms.ConfigStringListener;

import app.network.ApiConfig;
import app.network.HostSampler;

/**
 * Follows the remote "server_log_host" setting: when it changes, the log-server path is sampled
 * again under its current URL.
 */
public class LogHostListener extends ConfigStringListener {

    public static final LogHostListener INSTANCE = new LogHostListener();

    @Override
    public void onConfigChanged(String resCode, String value, boolean flag) {
        HostSampler sampler = HostSampler.getInstance();
        if (sampler != null) {
            sampler.registerApiPath(ApiConfig.getLogServerUrl(), HostSampler.LOGSERVER_INTERVAL_COUNT);
        }
    }
}

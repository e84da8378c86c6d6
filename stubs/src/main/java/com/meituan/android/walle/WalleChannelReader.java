// Stand-in for Walle (com.meituan.android.walle:library): reads the channel written into the
// installed APK by the channel packer. No build here is packed with a channel, so there is none to
// read: it answers null, as the library does for an APK without one.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        ChannelInfo info = getChannelInfo(context);
        return info == null ? defaultChannel : info.getChannel();
    }
}

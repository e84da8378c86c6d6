/*
 * Supplies the app's fixed build identity as constants and works out runtime values that channel
 * data packed into the APK can override. The getBid, getBmode, getSubVersion and getChannel
 * getters each ask the ConfigStore singleton and fall back to the matching getDefault method when
 * the answer is null or empty. getBtype adds two cache levels: the static cachedBtype field, then
 * a DataStore entry that is filled from getChannel on first use.
 */
package com.evnofen.aimusic.base;

import android.text.TextUtils;

import com.evnofen.aimusic.utils.DataStoreEnum;
import com.evnofen.aimusic.utils.DatastoreHelper;
import com.evnofen.aimusic.utils.StringUtils;

public class AppConfig {


    public static final String APP_UC_PARAM_STR = "bibmbtchdifrlaliminwntospfssvesvutnabr";

    public static final String CHANNEL = "FNofficial";
    public static final String WPK_APP_ID = "chang";
    public static final String VERSION_NAME = "";
    public static final String VERSION_CODE = "702";
    public static final String APP_FROM = "MeloD_app";
    public static final String PLATFORM = "android";
    public static final String PVER = "3.1";
    public static final String NDK_BITS = "";
    public static final String BID = "999";
    public static final String BRANCH = "";
    public static final String LANGUAGE = "";
    public static final String BTYPE = "";
    public static final String PFID = "320";

    public static final String BMODE = "WWW";
    public static final String PRD = "Evnofen";
    public static final String APP_ID = "15073";
    public static final String SUB_VERSION = "release64";
    public static final int UNITY3D_VERSION = 105;

    public static final String BUILD_SEQ = "";
    public static final String UMENG_PID = "";
    public static final String UMENG_CHANNEL = "";

    public static final String KEY_BMODE = "bmode";
    public static final String KEY_SUBVERSION = "sver";
    public static final String KEY_CHANNEL = "";
    public static final String KEY_BID = "";
    public static final String KEY_REGION = "";
    public static final String KEY_BTYPE = "bytpe";
    public static final String KEY_BUSINESS_TYPE = "";

    public static String getDefaultBid() {
        return "";
    }

    public static String getDefaultBmode() {
        return "";
    }

    public static String getDefaultChannel() {
        return "FNofficial";
    }

    /**
     * In-memory cache for getBtype that lasts for the life of the process; an empty value makes
     * getBtype load it again.
     */
    public static String cachedBtype = "";

    public static String getDefaultSubVersion() {
        return "";
    }

    public static String getDefaultBuildSeq() {
        return "";
    }

    public static String getDefaultBranch() {
        return "";
    }

    /**
     * TextUtils.isEmpty treats a missing key (null) and an empty string the same, so either one
     * falls through to the default.
     */
    public static String getBid() {
        String bid = ConfigStore.getInstance().getValue(KEY_BID);
        if (TextUtils.isEmpty(bid)) {
            bid = getDefaultBid();
            return bid;
        }
        return bid;
    }

    public static String getBmode() {
        String bmode = ConfigStore.getInstance().getValue(KEY_BMODE);
        if (TextUtils.isEmpty(bmode)) {
            bmode = getDefaultBmode();
            return bmode;
        }
        return bmode;
    }

    /**
     * Once a value has been stored, later runs return it even if the APK's channel differs. For
     * example, a first run with channel X stores X, and a later build with channel Y still returns
     * X while the stored entry remains.
     */
    public static String getBtype() {
        if (StringUtils.isEmpty(cachedBtype)) {
            cachedBtype = DatastoreHelper.Companion.getInstance().getStringByJava(DataStoreEnum.KEY_BTYPE, null);
            if (TextUtils.isEmpty(cachedBtype)) {
                cachedBtype = getChannel();
                DatastoreHelper.Companion.getInstance().saveString(DataStoreEnum.KEY_BTYPE, cachedBtype, null);
            }
        }
        return cachedBtype;
    }

    /**
     * The channel comes from the profile id read from the APK, not from the values map. For
     * example, an APK without channel info leaves profileId empty, so this returns FNofficial.
     */
    public static String getChannel() {
        String channel = ConfigStore.getInstance().getProfileId();
        if (TextUtils.isEmpty(channel)) {
            channel = getDefaultChannel();
            return channel;
        }
        return channel;
    }

    public static String getSubVersion() {
        String subversion = ConfigStore.getInstance().getValue(KEY_SUBVERSION);
        if (TextUtils.isEmpty(subversion)) {
            subversion = getDefaultSubVersion();
            return subversion;
        }
        return subversion;
    }


}

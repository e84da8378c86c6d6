package com.evnofen.aimusic;

import static org.robolectric.util.ReflectionHelpers.callStaticMethod;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import androidx.datastore.core.SingleProcessDataStore;
import androidx.lifecycle.LiveData;
import androidx.startup.AppInitializer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evnofen.aimusic.account.AccountManager;
import com.evnofen.aimusic.cache.MidiCacheManager;
import com.evnofen.aimusic.db.musicScore.AppDatabase;
import com.evnofen.aimusic.exoplayer.AudioPlayerManager;
import com.evnofen.aimusic.upgrade.UpgradeManager;
import com.evnofen.aimusic.utils.DatastoreHelper;
import com.evnofen.aimusic.utils.UserDataStoreManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric makes a new Application and data directory for each test in one JVM, where Android
 * would start a new process. The singletons that keep the first Application or its files are
 * cleared before each test's Application is made, so each test starts as a fresh install:
 * androidx.startup's finished initializers (else the SDK start-up never runs again), ARouter's
 * context and route tables (which refuse a second registration), the DataStores, the Room
 * database, the account in memory, the song player, the app updater and the MIDI resource state.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // The last test's stores stay registered by file. Work it left running that opens a store
        // on its files after the resets below would otherwise clash with them and fail this test.
        synchronized (getStaticField(SingleProcessDataStore.class, "activeFilesLock")) {
            ((Set<?>) getStaticField(SingleProcessDataStore.class, "activeFiles")).clear();
        }
        try {
            setStaticField(AppInitializer.class, "sInstance", null);
            setStaticField(ARouter.class, "hasInit", false);
            callStaticMethod(Class.forName("com.alibaba.android.arouter.core.Warehouse"), "clear");
            Object delegate = getStaticField(Class.forName("com.evnofen.aimusic.utils.PreferencesStoreKt"), "dataStore$delegate");
            setField(delegate, "INSTANCE", null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Work left running by the last test finds no context until this test's Application sets
        // it, so it cannot bind the stores below to the last test's files.
        setStaticField(AppManager.class, "context", null);
        setStaticField(DatastoreHelper.class, "sInstance", null);
        setStaticField(UserDataStoreManager.class, "currentUserId", "guest");
        setStaticField(UserDataStoreManager.class, "dataStore", null);
        ((Map<?, ?>) getStaticField(UserDataStoreManager.class, "dataStoreCache")).clear();
        setStaticField(AppDatabase.class, "INSTANCE", null);
        setStaticField(AccountManager.class, "currentAccount", null);
        // The account LiveData starts empty; a value the last test's background work posted after
        // its looper was cleared would otherwise stay pending and swallow every later postValue.
        Object accountLiveData = AccountManager.INSTANCE.getAccountLiveData();
        setField(accountLiveData, "mPendingData", getStaticField(LiveData.class, "NOT_SET"));
        setField(accountLiveData, "mData", null);
        setStaticField(AccountManager.class, "previousAccount", null);
        // The song player is built once per process, on the last test's Application and looper.
        setStaticField(AudioPlayerManager.class, "player", null);
        // The app updater is set up once per process with the Application it downloads into.
        setStaticField(UpgradeManager.class, "application", null);
        setStaticField(UpgradeManager.class, "apkUpdater", null);
        // The MIDI resource state is per process: its config, the files' list and which instruments were updated.
        setStaticField(MidiCacheManager.class, "midiEnabled", false);
        setStaticField(MidiCacheManager.class, "midiInfoLoadCompleted", false);
        setStaticField(MidiCacheManager.class, "midiUpdating", false);
        setStaticField(MidiCacheManager.class, "pendingUpdateCheck", false);
        setStaticField(MidiCacheManager.class, "minShowLoadingCount", 10);
        setStaticField(MidiCacheManager.class, "maxErrorCount", 3);
        MidiCacheManager.INSTANCE.getMidiVoList().clear();
        ((List<?>) getStaticField(MidiCacheManager.class, "listFilePath")).clear();
        for (String state : new String[] {"updateRequestHistory", "needUpdateMidi", "localMidiConfig"}) {
            ((Map<?, ?>) getStaticField(MidiCacheManager.class, state)).clear();
        }
    }
}

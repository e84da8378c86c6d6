package app.network;

/**
 * 接口地址。The host is a setting: the Java system property {@code evnofen.backend}
 * (e.g. http://127.0.0.1:18700), read on every call, so a changed host applies to the next request.
 */
public class ApiConfig {

    public static final String BACKEND_PROPERTY = "evnofen.backend";

    public static final String DEFAULT_BACKEND = "http://localhost:18700";

    public static String getBaseUrl() {
        String host = System.getProperty(BACKEND_PROPERTY);
        if (host == null || host.isEmpty()) {
            return DEFAULT_BACKEND;
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    public static String api(String path) {
        return getBaseUrl() + "/api" + path;
    }

    public static String getStsServerUrl() { return api("/oss/sts/token"); }

    public static String getLogServerUrl() { return api("/log/upload"); }

    // 账号
    public static String SEND_SMS_CODE_FOR_LOGIN_URL() { return api("/account/sendSmsCodeForLogin"); }

    public static String LOGIN_WITH_SMS_CODE_URL() { return api("/account/loginWithSmsCode"); }

    public static String GET_USER_PROFILE_URL() { return api("/account/getUserProfile"); }

    public static String LOGOUT() { return api("/account/logout"); }

    public static String verifyST() { return api("/account/verifyST"); }

    public static String bindInstrument() { return api("/account/bindInstrument"); }

    /**
     * The request whose 400003 answer must not log the user out again: the logout call itself. The
     * services read it under several names.
     */
    public static String RELOGIN_EXEMPT_URL() { return LOGOUT(); }

    public static String reloginExemptUrl() { return RELOGIN_EXEMPT_URL(); }

    public static String reloginExemptApi() { return RELOGIN_EXEMPT_URL(); }

    public static String getExemptUrl() { return RELOGIN_EXEMPT_URL(); }

    // 首页乐谱
    public static String HOME_MUSIC_LIST() { return api("/music/homePlaylist"); }

    public static String HOME_MUSIC_LIST_CATEGORY() { return api("/music/playlistMusicPage"); }

    public static String QUERY_BY_ID() { return api("/music/queryById"); }

    public static String QUERY_BY_IDS() { return api("/music/queryByIds"); }

    public static String LIST_GROUP_PLAYLIST() { return api("/music/listGroupPlaylist"); }

    public static String QUERY_PLAYLIST_MUSIC_SCORE() { return api("/music/queryPlaylistMusicScore"); }

    // 收藏
    public static String MUSIC_LIST_FAVORITE() { return api("/favorite/list"); }

    public static String MUSIC_ADD_FAVORITE() { return api("/favorite/add"); }

    public static String MUSIC_DELETE_FAVORITE() { return api("/favorite/delete"); }

    public static String MUSIC_TOP_FAVORITE() { return api("/favorite/top"); }

    public static String BATCH_CANCEL_COLLECT_SONG() { return api("/favorite/batchCancel"); }

    public static String BATCH_TOP_COLLECT_SONG() { return api("/favorite/batchTop"); }

    public static String DRAG_COLLECT_SONG_SORT() { return api("/favorite/dragSort"); }

    // AI创作
    public static String AI_CREATE_RECOMMEND_PLAYLIST() { return api("/aiCreation/recommendPlaylist"); }

    public static String AI_CREATION_LIST_USER_ITEM() { return api("/aiCreation/listUserItem"); }

    public static String AI_CREATION_TASK_STATUS() { return api("/aiCreation/taskStatus"); }

    public static String AI_CREATION_TASK_RETRY() { return api("/aiCreation/taskRetry"); }

    public static String AI_CREATION_DELETE() { return api("/aiCreation/delete"); }

    public static String AI_CREATION_SAVE_READ_STATUS() { return api("/aiCreation/saveReadStatus"); }

    public static String AI_SAVE_SONG_NAME() { return api("/aiCreation/saveSongName"); }

    // AI指弹
    public static String afs_generation() { return api("/afs/generation"); }

    public static String p2s_generation() { return api("/aiCreation/p2sGeneration"); }

    public static String c2s_generation() { return api("/aiCreation/c2sGeneration"); }

    public static String c2s_generationMusic() { return api("/aiCreation/c2sGenerationMusic"); }

    public static String AFS_LIST_USER_ITEM() { return api("/afs/listUserItem"); }

    public static String AFS_QUERY_URL_PARSER() { return api("/afs/queryUrlParser"); }

    public static String AFS_URL_PARSER() { return api("/afs/urlParser"); }

    public static String QUERY_AI_MATERIAL() { return api("/afs/queryAiMaterial"); }

    // 外设预设
    public static String ListPresetMidi() { return api("/preset/listPresetMidi"); }

    public static String LIST_USER_MI_PRESET() { return api("/preset/listUserMIPreset"); }

    public static String SAVE_USER_MI_PRESET() { return api("/preset/saveUserMIPreset"); }

    public static String editUserMIPreset() { return api("/preset/editUserMIPreset"); }

    public static String QUERY_BYRE_SOURCE_TAG() { return api("/preset/queryByResourceTag"); }

    public static String auditInstrumentName() { return api("/preset/auditInstrumentName"); }
}

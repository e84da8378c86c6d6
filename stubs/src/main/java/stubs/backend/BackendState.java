package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the backend's data: accounts by phone number, the SMS codes it hands out, login
 * tickets, the home playlists and their scores, each account's favourites, the log server's events,
 * all in memory. One method per endpoint path (ApiConfig names the paths). The scores' content
 * (chord sections, lyrics, system preset), the presets with their MIDI resources and a finished AI
 * work's content come from the data file catalog.json beside this file.
 */
public class BackendState {

    /** One answer: envelope code, message and payload. */
    public static class Result {
        final int code;
        final String msg;
        final JsonElement data;

        Result(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        static Result ok(JsonElement data) {
            return new Result(BackendServer.OK, "success", data);
        }

        static Result error(int code, String msg) {
            return new Result(code, msg, null);
        }
    }

    static class Account {
        final String ucid;
        final String mobile;
        String name;
        boolean bound;
        final List<String> favorites = new ArrayList<>();
        final Map<String, JsonObject> presets = new LinkedHashMap<>();
        /** The account's own preset of each score, by musicScoreItemId. */
        final Map<String, JsonObject> songPresets = new LinkedHashMap<>();
        /** AI works (fingerstyle, humming, chord creations) by itemId, newest first. */
        final Map<String, JsonObject> materials = new LinkedHashMap<>();

        Account(String ucid, String mobile) {
            this.ucid = ucid;
            this.mobile = mobile;
            this.name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        }
    }

    private static final int PAGE_SIZE = 10;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Account> accountsByMobile = new LinkedHashMap<>();
    private final Map<String, Account> accountsByTicket = new LinkedHashMap<>();
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    private final Map<String, JsonObject> scores = new LinkedHashMap<>();
    /** Objects stored by the OSS stand-in ({@link OssServer}), by "<bucket>/<key>". */
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    /** Share-link parse tasks: taskId -> url. */
    private final Map<String, String> urlTasks = new LinkedHashMap<>();
    /** Status polls each generating work has seen; a work is done on its second poll. */
    private final Map<String, Integer> statusPolls = new LinkedHashMap<>();
    /** The log server's events (LogServer items), oldest first. */
    private final List<JsonObject> logEvents = new ArrayList<>();

    /** The catalog's presets by itemId, their MIDI resources, and the resources' files by "<resourceId>.mid". */
    private final Map<String, JsonObject> presets = new LinkedHashMap<>();
    private final List<JsonObject> presetMidis = new ArrayList<>();
    private final Map<String, byte[]> midiFiles = new LinkedHashMap<>();
    /** What the generator puts into a work it finishes. */
    private final JsonObject finishedWork;

    BackendState() {
        JsonObject catalog = catalog();
        for (JsonElement e : catalog.getAsJsonArray("presets")) {
            JsonObject preset = e.getAsJsonObject();
            for (String kind : new String[]{"drum", "joystick", "note"}) {
                JsonObject ext = preset.getAsJsonObject(kind + "PresetExtVo");
                if (ext == null) {
                    continue;
                }
                // Each MIDI resource is a file of its notes; the preset names it by id and CRC-32.
                for (JsonElement m : ext.getAsJsonArray("midiVoList")) {
                    JsonObject midi = m.getAsJsonObject();
                    byte[] file = midiFile(midi.remove("notes").getAsJsonArray(), "drum".equals(kind));
                    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                    crc.update(file);
                    midi.addProperty("midiCrc32", crc.getValue());
                    midiFiles.put(midi.get("resourceId").getAsInt() + ".mid", file);
                    presetMidis.add(midi);
                }
            }
            presets.put(str(preset, "itemId"), preset);
        }
        JsonArray songs = catalog.getAsJsonArray("songs");
        for (JsonElement song : songs) {
            // A system preset names its sounds by preset id.
            JsonObject ext = song.getAsJsonObject().getAsJsonObject("sysPresetVo").getAsJsonObject("sysSongPresetExtVo");
            for (String choice : new String[]{"drum", "joystickA", "joystickB", "note"}) {
                JsonObject chosen = ext.getAsJsonObject(choice);
                chosen.add("presetVo", presets.get(chosen.get("presetVo").getAsString()));
            }
        }
        finishedWork = catalog.getAsJsonObject("finishedWork");
        // The app reads the work's lyrics and chord slices as JSON text.
        JsonObject dto = finishedWork.getAsJsonObject("c2sMaterialExtendDto");
        for (String field : new String[]{"lyricsAlign", "chordSliceInfo"}) {
            dto.addProperty(field, dto.get(field).toString());
        }
        String[][] lists = {{"pl_recommend", "热门推荐", "sing_play"}, {"pl_classic", "经典弹唱", "sing_play"},
                {"pl_finger", "指弹精选", "fingerstyle"}, {"pl_ai", "AI创作推荐", "ai_creation"}};
        int n = 0;
        for (String[] list : lists) {
            JsonObject info = new JsonObject();
            info.addProperty("itemId", list[0]);
            info.addProperty("name", list[1]);
            info.addProperty("bizType", "1");
            info.addProperty("childType", list[2]);
            JsonArray ids = new JsonArray();
            for (int i = 0; i < 12; i++) {
                String id = "ms_" + (++n);
                JsonObject score = new JsonObject();
                score.addProperty("musicScoreItemId", id);
                score.addProperty("songName", list[1] + " " + (i + 1));
                score.addProperty("artist", "AI");
                score.addProperty("status", 10); // on shelf
                score.addProperty("modifyTime", 1700000000000L + n);
                if ("ai_creation".equals(list[2])) {
                    score.addProperty("type", 10005); // recommended for AI creation
                } else if ("fingerstyle".equals(list[2])) {
                    score.addProperty("type", 10004); // a fingerstyle score
                }
                // Its content: the catalog's songs in turn.
                for (Map.Entry<String, JsonElement> field : songs.get((n - 1) % songs.size()).getAsJsonObject().entrySet()) {
                    score.add(field.getKey(), field.getValue().deepCopy());
                }
                scores.put(id, score);
                ids.add(id);
            }
            info.add("scoreIds", ids);
            playlists.put(list[0], info);
        }
    }

    /** The newest app release the update check offers (none until one is published), and its file. */
    private JsonObject appRelease;
    private byte[] appFile;

    /** Publishes an app release with a 1 KB file: the update check then offers it to older versions. */
    public synchronized void publishApp(String version, String info, boolean force) {
        byte[] file = new byte[1024];
        new SecureRandom().nextBytes(file);
        publishApp(version, info, force, file, null);
    }

    /** Publishes an app release whose file is served at /update/apk, announced with md5 (null: the file's own). */
    public synchronized void publishApp(String version, String info, boolean force, byte[] file, String md5) {
        appRelease = new JsonObject();
        appRelease.addProperty("version", version);
        appRelease.addProperty("info", info);
        appRelease.addProperty("forceUpdate", force);
        appRelease.addProperty("size", file.length);
        appRelease.addProperty("url", BackendServer.baseUrl() + "/update/apk");
        try {
            appRelease.addProperty("md5", md5 != null ? md5
                    : String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        appFile = file.clone();
    }

    /** The published release's file, or null. */
    synchronized byte[] appFile() {
        return appFile;
    }

    /** The update check (unsigned, as the update SDK asks): the release, or {} when there is none. */
    synchronized JsonObject appUpdate() {
        return appRelease == null ? new JsonObject() : appRelease.deepCopy();
    }

    /** The code sent to a phone number, as an SMS would show it (tests and the console read it). */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Signs a phone number in without the SMS round trip (tests and the console): its ticket. */
    public synchronized String signIn(String mobile) {
        smsCodes.put(mobile, "000000");
        return login(mobile, "000000").data.getAsJsonObject().get("service_ticket").getAsString();
    }

    /** The favourites of the account a ticket belongs to, in the order the list shows them. */
    public synchronized List<String> favorites(String ticket) {
        Account account = accountsByTicket.get(ticket);
        return account == null ? new ArrayList<>() : new ArrayList<>(account.favorites);
    }

    /** The AI works of the account a ticket belongs to (copies), newest first. */
    public synchronized List<JsonObject> works(String ticket) {
        List<JsonObject> list = new ArrayList<>();
        accountsByTicket.get(ticket).materials.values().forEach(m -> list.add(m.deepCopy()));
        return list;
    }

    /** Sets a work's status as the generator would (11: generation failed, 30: done). */
    public synchronized void setWorkStatus(String ticket, String itemId, int status) {
        JsonObject m = accountsByTicket.get(ticket).materials.get(itemId);
        m.addProperty("status", status);
        if (status == 30) {
            finish(m);
        }
    }

    /** A finished work holds what the generator made: the catalog's finished work (kind, lyrics, chord slices). */
    private void finish(JsonObject work) {
        for (Map.Entry<String, JsonElement> field : finishedWork.entrySet()) {
            work.add(field.getKey(), field.getValue().deepCopy());
        }
    }

    /** A MIDI file of a preset's resource ("<resourceId>.mid"), or null. */
    synchronized byte[] midi(String name) {
        return midiFiles.get(name);
    }

    public synchronized List<JsonObject> logEvents() {
        return new ArrayList<>(logEvents);
    }

    /**
     * One log upload: {"data": the items as CryptoUtils.encryptText(json, false) writes them};
     * answers the log server's ret, 2000 when the items were taken.
     */
    synchronized int logUpload(JsonObject body) {
        String data = str(body, "data");
        byte[] plain = data == null ? null : com.elrinix.library.codec.NativeCodecStandIn.nDecode(java.util.Base64.getMimeDecoder().decode(data));
        if (plain == null) {
            return 4000;
        }
        JsonObject payload = com.google.gson.JsonParser.parseString(new String(plain, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement item : payload.getAsJsonArray("items")) {
            logEvents.add(item.getAsJsonObject());
        }
        return 2000;
    }

    private final List<byte[]> apmBatches = new ArrayList<>();
    private final List<String> alerts = new ArrayList<>();
    private final Map<String, String> remoteConfig = new LinkedHashMap<>();
    private int apmTokens;

    /** The APM event batches received (gunzipped BatchReportEventsRequest bytes), oldest first. */
    public synchronized List<byte[]> apmBatches() {
        return new ArrayList<>(apmBatches);
    }

    /** The alert cards posted to the webhook (JSON text), oldest first. */
    public synchronized List<String> alerts() {
        return new ArrayList<>(alerts);
    }

    /** A remote-config value the next fetch hands out. */
    public synchronized void putRemoteConfig(String key, String value) {
        remoteConfig.put(key, value);
    }

    /**
     * Telemetry endpoints: /apm/token (service-account token), /apm/sampling/hit (sampling rate 1,
     * no re-poll), /apm/clientreport (gzip event batch), /alert/feishu (alert card),
     * /remote-config (the values put here).
     */
    synchronized String telemetry(String path, byte[] body) throws java.io.IOException {
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/apm/token":
                answer.addProperty("access_token", "apm-token-" + (++apmTokens));
                return answer.toString();
            case "/apm/sampling/hit":
                JsonObject data = new JsonObject();
                data.addProperty("sampling_rate", 1);
                data.addProperty("cache_ttl", 0);
                answer.addProperty("code", 0);
                answer.add("data", data);
                return answer.toString();
            case "/apm/clientreport":
                apmBatches.add(readAllBytes(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body))));
                break;
            case "/alert/feishu":
                alerts.add(new String(body, java.nio.charset.StandardCharsets.UTF_8));
                break;
            case "/remote-config":
                for (Map.Entry<String, String> e : remoteConfig.entrySet()) {
                    answer.addProperty(e.getKey(), e.getValue());
                }
                return answer.toString();
        }
        answer.addProperty("code", 0);
        return answer.toString();
    }

    private static byte[] readAllBytes(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    synchronized Result handle(String path, JsonObject req, String ticket) {
        Account account = ticket == null ? null : accountsByTicket.get(ticket);
        switch (path) {
            case "/account/sendSmsCodeForLogin":
                return sendSmsCode(str(req, "mobile"));
            case "/account/loginWithSmsCode":
                return login(str(req, "mobile"), str(req, "smsCode"));
            case "/music/homePlaylist":
                return homePlaylist();
            case "/aiCreation/recommendPlaylist": {
                JsonArray list = new JsonArray();
                list.add(flat(playlists.get("pl_ai")));
                JsonObject data = new JsonObject();
                data.add("recommendList", list);
                return Result.ok(data);
            }
            case "/music/listGroupPlaylist":
                return groupPlaylist(str(req, "groupChildType"));
            case "/music/playlistMusicPage":
                if (FAVORITES_ID.equals(str(req, "playlistItemId")) && account != null) {
                    return Result.ok(pageOf(account.favorites, str(req, "cursor")));
                }
                return page(str(req, "playlistItemId"), str(req, "cursor"));
            case "/music/queryById":
                return queryById(str(req, "itemId"));
            case "/music/queryByIds": {
                JsonArray found = new JsonArray();
                if (req.has("itemIds") && req.get("itemIds").isJsonArray()) {
                    for (JsonElement id : req.getAsJsonArray("itemIds")) {
                        if (scores.containsKey(id.getAsString())) found.add(scores.get(id.getAsString()));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("musicScores", found);
                return Result.ok(data);
            }
            default:
                break;
        }
        if (account == null) {
            return Result.error(BackendServer.NOT_LOGGED_IN, "not logged in");
        }
        switch (path) {
            case "/account/getUserProfile":
                return Result.ok(profile(account));
            case "/account/verifyST":
                return Result.ok(result(true));
            case "/account/logout":
                accountsByTicket.remove(ticket);
                return Result.ok(result(true));
            case "/account/bindInstrument": {
                account.bound = true;
                JsonObject data = new JsonObject();
                data.addProperty("st", ticket);
                return Result.ok(data);
            }
            case "/favorite/add": {
                String id = str(req, "itemId");
                if (id == null || !scores.containsKey(id)) {
                    return Result.error(BackendServer.NOT_FOUND, "no such score");
                }
                if (!account.favorites.contains(id)) {
                    account.favorites.add(0, id);
                }
                return Result.ok(result(true));
            }
            case "/favorite/delete":
                return Result.ok(result(account.favorites.remove(str(req, "itemId"))));
            case "/preset/saveSongPreset": {
                String id = str(req, "musicScoreItemId");
                if (id == null || !scores.containsKey(id)) {
                    return Result.error(BackendServer.NOT_FOUND, "no such score");
                }
                account.songPresets.put(id, req.deepCopy());
                return Result.ok(result(true));
            }
            case "/preset/removeUserSongPreset":
                return Result.ok(result(account.songPresets.remove(str(req, "musicScoreItemId")) != null));
            case "/favorite/list":
                return Result.ok(collectList(account));
            case "/favorite/top":
                return Result.ok(result(moveToTop(account, java.util.Collections.singletonList(str(req, "itemId")))));
            case "/favorite/batchTop":
                return Result.ok(result(moveToTop(account, strList(req, "itemIds"))));
            case "/favorite/batchCancel":
                return Result.ok(result(account.favorites.removeAll(strList(req, "itemIds"))));
            case "/favorite/dragSort":
                return Result.ok(dragSort(account, str(req, "itemId"), str(req, "beforeItemId"), str(req, "afterItemId")));
            case "/preset/listUserMIPreset": {
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                account.presets.values().forEach(list::add);
                data.add("userPresetList", list);
                return Result.ok(data);
            }
            case "/preset/saveUserMIPreset":
            case "/preset/editUserMIPreset": {
                String id = str(req, "itemId");
                if (id == null || id.isEmpty()) {
                    id = "up_" + (account.presets.size() + 1);
                } else if (!account.presets.containsKey(id)) {
                    return Result.error(BackendServer.NOT_FOUND, "no such preset");
                }
                JsonObject preset = req.deepCopy();
                preset.addProperty("itemId", id);
                account.presets.put(id, preset);
                return Result.ok(result(true));
            }
            case "/preset/queryByResourceTag": {
                // Every tag ("3_…" drum, "4_…" joystick, "5_n" note) names one preset of that sound.
                JsonObject map = new JsonObject();
                JsonArray tags = req.has("resourceTags") ? req.getAsJsonArray("resourceTags") : new JsonArray();
                for (JsonElement tag : tags) {
                    JsonObject preset = new JsonObject();
                    preset.addProperty("itemId", "p_" + tag.getAsString());
                    preset.addProperty("name", "音色 " + tag.getAsString());
                    // The sound's MIDI resources are the numbers after the kind.
                    String[] parts = tag.getAsString().split("_");
                    JsonObject ext = new JsonObject();
                    JsonArray midis = new JsonArray();
                    for (int i = 1; i < parts.length; i++) {
                        JsonObject midi = new JsonObject();
                        midi.addProperty("resourceId", Integer.parseInt(parts[i]));
                        midis.add(midi);
                        ext.addProperty("resourceId", Integer.parseInt(parts[i]));
                    }
                    ext.add("midiVoList", midis);
                    String kind = "3".equals(parts[0]) ? "drum" : "4".equals(parts[0]) ? "joystick" : "note";
                    preset.add(kind + "PresetExtVo", ext);
                    map.add(tag.getAsString(), preset);
                }
                JsonObject data = new JsonObject();
                data.add("presetMap", map);
                return Result.ok(data);
            }
            case "/preset/listPresetMidi": {
                // The MIDI resources of the catalog's presets, each downloadable from this server.
                JsonArray list = new JsonArray();
                for (JsonObject midi : presetMidis) {
                    JsonObject vo = midi.deepCopy();
                    vo.addProperty("midiUrl", BackendServer.baseUrl() + "/midi/" + midi.get("resourceId").getAsInt() + ".mid");
                    list.add(vo);
                }
                JsonObject data = new JsonObject();
                data.add("midiVoList", list);
                return Result.ok(data);
            }
            case "/oss/sts/token": {
                // Temporary credentials for the OSS stand-in; the object store takes any of them.
                JsonObject sts = new JsonObject();
                sts.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
                sts.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
                sts.addProperty("SecurityToken", UUID.randomUUID().toString());
                sts.addProperty("Expiration", java.time.Instant.now().plusSeconds(3600).toString());
                sts.addProperty("CallbackUrl", "");
                JsonObject data = new JsonObject();
                data.add("stsInfo", sts);
                return Result.ok(data);
            }
            case "/afs/generation":
                return generate(account, req, "fingerstyle_to_music");
            case "/afs/listUserItem":
            case "/aiCreation/listUserItem":
                return Result.ok(materialPage(account, null, str(req, "cursor")));
            case "/afs/queryAiMaterial":
                return Result.ok(materialPage(account, str(req, "searchWord"), str(req, "cursor")));
            case "/music/queryPlaylistMusicScore":
                return Result.ok(searchScores(str(req, "searchWord"), str(req, "cursor")));
            case "/afs/urlParser": {
                String url = str(req, "url");
                if (url == null || !url.trim().startsWith("http")) {
                    return Result.error(BackendServer.BAD_REQUEST, "invalid url");
                }
                String taskId = "url_" + (urlTasks.size() + 1);
                urlTasks.put(taskId, url.trim());
                JsonObject data = result(true);
                data.addProperty("taskId", taskId);
                return Result.ok(data);
            }
            case "/afs/queryUrlParser": {
                String url = urlTasks.get(str(req, "taskId"));
                if (url == null) {
                    return Result.error(BackendServer.NOT_FOUND, "no such task");
                }
                // The parsed audio is stored as an object, as an upload would be.
                byte[] audio = url.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                String key = "evnofen/lanbeRel/" + str(req, "taskId") + ".mp3";
                objects.put(key, audio);
                JsonObject spider = new JsonObject();
                spider.addProperty("title", url.substring(url.lastIndexOf('/') + 1));
                spider.addProperty("ossId", key);
                spider.addProperty("code", 200);
                spider.addProperty("md5", BackendServer.md5(audio));
                spider.addProperty("resultToken", str(req, "taskId"));
                JsonObject data = new JsonObject();
                data.addProperty("taskEnd", true);
                data.add("urlParserResult", spider);
                return Result.ok(data);
            }
            case "/aiCreation/taskStatus": {
                JsonArray records = new JsonArray();
                JsonArray ids = req.has("itemIds") && req.get("itemIds").isJsonArray() ? req.getAsJsonArray("itemIds") : new JsonArray();
                for (JsonElement id : ids) {
                    JsonObject m = account.materials.get(id.getAsString());
                    if (m == null) {
                        continue;
                    }
                    int polls = statusPolls.merge(id.getAsString(), 1, Integer::sum);
                    if (m.get("status").getAsInt() == 0 && polls >= 2) {
                        m.addProperty("status", 30);
                        m.addProperty("updateTime", System.currentTimeMillis());
                        finish(m);
                    } else if (m.get("status").getAsInt() == 0) {
                        // The first poll finds the generator at its arranging stage.
                        m.getAsJsonObject("aiFingerstyleExtendDto").addProperty("genProcess", "gen");
                    }
                    records.add(m);
                }
                JsonObject data = new JsonObject();
                data.add("records", records);
                return Result.ok(data);
            }
            case "/aiCreation/taskRetry": {
                JsonObject m = account.materials.get(str(req, "itemId"));
                if (m != null) {
                    m.addProperty("status", 0);
                    statusPolls.remove(str(req, "itemId"));
                }
                return Result.ok(result(m != null));
            }
            case "/aiCreation/delete":
                return Result.ok(result(account.materials.remove(str(req, "itemId")) != null));
            case "/aiCreation/saveReadStatus": {
                JsonObject m = account.materials.get(str(req, "itemId"));
                if (m != null) {
                    m.addProperty("readStatus", true);
                }
                return Result.ok(result(m != null));
            }
            case "/aiCreation/saveSongName": {
                JsonObject m = account.materials.get(str(req, "itemId"));
                String name = str(req, "songName");
                if (m == null || name == null || name.trim().isEmpty()) {
                    return Result.ok(result(false));
                }
                m.addProperty("titleEn", name.trim());
                return Result.ok(result(true));
            }
            case "/preset/auditInstrumentName": {
                // The audit turns down an empty name and one longer than 20 characters.
                String name = str(req, "instrumentName");
                return Result.ok(result(name != null && !name.trim().isEmpty() && name.length() <= 20));
            }
            default:
                return Result.error(BackendServer.NOT_FOUND, "no such api: " + path);
        }
    }

    private Result sendSmsCode(String mobile) {
        if (mobile == null || !mobile.matches("\\d{6,15}")) {
            return Result.error(BackendServer.BAD_REQUEST, "invalid mobile");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("[backend stand-in] SMS code for " + mobile + ": " + code);
        return Result.ok(result(true));
    }

    private Result login(String mobile, String smsCode) {
        String expected = mobile == null ? null : smsCodes.get(mobile);
        if (expected == null || !expected.equals(smsCode)) {
            return Result.error(BackendServer.BAD_REQUEST, "invalid sms code");
        }
        smsCodes.remove(mobile);
        boolean first = !accountsByMobile.containsKey(mobile);
        Account account = accountsByMobile.get(mobile);
        if (account == null) {
            account = new Account("uc" + (accountsByMobile.size() + 1), mobile);
            accountsByMobile.put(mobile, account);
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        accountsByTicket.put(ticket, account);
        JsonObject data = new JsonObject();
        data.addProperty("ucid", account.ucid);
        data.addProperty("service_ticket", ticket);
        data.addProperty("usedToBind", account.bound);
        data.addProperty("firstLogin", first);
        return Result.ok(data);
    }

    private JsonObject profile(Account account) {
        JsonObject vo = new JsonObject();
        vo.addProperty("ucid", account.ucid);
        vo.addProperty("name", account.name);
        vo.addProperty("phoneNumber", account.mobile);
        vo.addProperty("usedToBind", account.bound);
        JsonObject data = new JsonObject();
        data.add("userProfileVo", vo);
        return data;
    }

    private Result homePlaylist() {
        JsonArray list = new JsonArray();
        for (JsonObject info : playlists.values()) {
            if (!"sing_play".equals(str(info, "childType"))) {
                continue;
            }
            list.add(flat(info));
        }
        JsonObject data = new JsonObject();
        data.add("recommendList", list);
        return Result.ok(data);
    }

    /** The home page's group (its first singing playlist and its fingerstyle playlist), the fingerstyle group, or the beginner group (the classic playlist). */
    private Result groupPlaylist(String groupChildType) {
        JsonArray list = new JsonArray();
        if ("homepage_recommend".equals(groupChildType)) {
            list.add(flat(playlists.get("pl_recommend")));
        } else if ("beginner".equals(groupChildType)) {
            list.add(flat(playlists.get("pl_classic")));
            return Result.ok(groupOf(list));
        } else if (!"fingerstyle_recommend".equals(groupChildType)) {
            return Result.error(BackendServer.NOT_FOUND, "no such group");
        }
        list.add(flat(playlists.get("pl_finger")));
        return Result.ok(groupOf(list));
    }

    private static JsonObject groupOf(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("playlistList", list);
        return data;
    }

    /** The favourites playlist's id: its pages come from the signed-in account's favourites. */
    static final String FAVORITES_ID = "collect_sing_play";

    /**
     * /favorite/list: one playlist of the account's favourites (newest or moved-to-top first), with
     * its first page; when empty, the recommended scores as guestLikeList.
     */
    private JsonObject collectList(Account account) {
        JsonObject infoVo = new JsonObject();
        infoVo.addProperty("itemId", FAVORITES_ID);
        infoVo.addProperty("name", "弹唱曲谱");
        infoVo.addProperty("childType", FAVORITES_ID);
        JsonObject flat = new JsonObject();
        flat.add("playlistInfoVO", infoVo);
        flat.addProperty("totalCount", account.favorites.size());
        flat.add("firstPage", pageOf(account.favorites, null));
        if (account.favorites.isEmpty()) {
            flat.add("guestLikeList", pageOf(ids(playlists.get("pl_recommend")), null).get("records"));
        }
        JsonArray list = new JsonArray();
        list.add(flat);
        JsonObject data = new JsonObject();
        data.add("collectList", list);
        return data;
    }

    /** Moves the given favourites to the front, keeping their given order; false if none is a favourite. */
    private static boolean moveToTop(Account account, List<String> ids) {
        List<String> moved = new ArrayList<>();
        for (String id : ids) {
            if (account.favorites.remove(id)) {
                moved.add(id);
            }
        }
        account.favorites.addAll(0, moved);
        return !moved.isEmpty();
    }

    /** /favorite/dragSort: puts itemId right after beforeItemId (or right before afterItemId, or first). */
    private static JsonObject dragSort(Account account, String itemId, String beforeItemId, String afterItemId) {
        JsonObject data = new JsonObject();
        boolean ok = itemId != null && account.favorites.remove(itemId);
        if (ok) {
            int at = 0;
            if (beforeItemId != null && account.favorites.contains(beforeItemId)) {
                at = account.favorites.indexOf(beforeItemId) + 1;
            } else if (afterItemId != null && account.favorites.contains(afterItemId)) {
                at = account.favorites.indexOf(afterItemId);
            }
            account.favorites.add(at, itemId);
        }
        data.addProperty("result", ok);
        data.addProperty("rebuild", false);
        return data;
    }

    /** A list parameter, sent either as a JSON array or as its text ("[a, b]" or "a,b"). */
    private static List<String> strList(JsonObject req, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull()) {
            return list;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsString());
            }
            return list;
        }
        for (String item : e.getAsString().replace("[", "").replace("]", "").split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    private JsonObject flat(JsonObject info) {
        JsonObject flat = new JsonObject();
        JsonObject infoVo = info.deepCopy();
        infoVo.remove("scoreIds");
        flat.add("playlistInfoVO", infoVo);
        flat.addProperty("totalCount", info.getAsJsonArray("scoreIds").size());
        flat.add("firstPage", pageOf(ids(info), null));
        return flat;
    }

    private Result page(String playlistId, String cursor) {
        JsonObject info = playlistId == null ? null : playlists.get(playlistId);
        if (info == null) {
            return Result.error(BackendServer.NOT_FOUND, "no such playlist");
        }
        return Result.ok(pageOf(ids(info), cursor));
    }

    private Result queryById(String itemId) {
        JsonObject score = itemId == null ? null : scores.get(itemId);
        if (score == null) {
            return Result.error(BackendServer.NOT_FOUND, "no such score");
        }
        JsonObject data = new JsonObject();
        data.add("musicScore", score);
        return Result.ok(data);
    }

    /** A page of scores from cursor (an index; empty = first page), with the next cursor. */
    private JsonObject pageOf(List<String> ids, String cursor) {
        int from = 0;
        try {
            from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        } catch (NumberFormatException e) {
            from = 0;
        }
        JsonArray records = new JsonArray();
        int to = Math.min(ids.size(), from + PAGE_SIZE);
        for (int i = from; i < to; i++) {
            records.add(scores.get(ids.get(i)));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("cursor", String.valueOf(to));
        page.addProperty("hasNext", to < ids.size());
        return page;
    }

    /** A new work from an uploaded (or parsed) source: it starts generating (status 0). */
    private Result generate(Account account, JsonObject req, String childType) {
        String source = str(req, "sourceMp3OssId");
        if (source == null || source.isEmpty()) {
            return Result.error(BackendServer.BAD_REQUEST, "source missing");
        }
        String id = "ai_" + (account.materials.size() + 1) + "_" + Long.toHexString(System.nanoTime());
        String name = str(req, "songName");
        JsonObject m = new JsonObject();
        m.addProperty("itemId", id);
        m.addProperty("titleEn", name == null || name.isEmpty() ? "AI 作品" : name);
        m.addProperty("status", 0);
        m.addProperty("type", 1);
        m.addProperty("childType", childType);
        m.addProperty("sourceType", str(req, "sourceType"));
        m.addProperty("operatorType", str(req, "operatorType"));
        m.addProperty("mp3OssId", BackendServer.baseUrl() + "/" + source);
        JsonObject ext = new JsonObject();
        ext.addProperty("sourceMp3OssId", source);
        ext.addProperty("sourceMp3Md5", str(req, "sourceMp3Md5"));
        m.add("aiFingerstyleExtendDto", ext);
        m.addProperty("readStatus", false);
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("updateTime", System.currentTimeMillis());
        LinkedHashMap<String, JsonObject> newer = new LinkedHashMap<>();
        newer.put(id, m);
        newer.putAll(account.materials);
        account.materials.clear();
        account.materials.putAll(newer);
        JsonObject data = result(true);
        JsonArray ids = new JsonArray();
        ids.add(id);
        data.add("itemIds", ids);
        data.addProperty("maxGenCountAtOnce", 2);
        return Result.ok(data);
    }

    private JsonObject materialPage(Account account, String word, String cursor) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : account.materials.values()) {
            if (word == null || word.isEmpty() || m.get("titleEn").getAsString().contains(word)) {
                found.add(m);
            }
        }
        return pageOfObjects(found, cursor);
    }

    private JsonObject searchScores(String word, String cursor) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject score : scores.values()) {
            JsonElement name = score.get("songName");
            if (word == null || word.isEmpty() || (name != null && name.getAsString().contains(word))) {
                found.add(score);
            }
        }
        return pageOfObjects(found, cursor);
    }

    private static JsonObject pageOfObjects(List<JsonObject> all, String cursor) {
        int from;
        try {
            from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        } catch (NumberFormatException e) {
            from = 0;
        }
        JsonArray records = new JsonArray();
        int to = Math.min(all.size(), from + PAGE_SIZE);
        for (int i = from; i < to; i++) {
            records.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("cursor", String.valueOf(to));
        page.addProperty("hasNext", to < all.size());
        page.addProperty("sysTime", System.currentTimeMillis());
        page.addProperty("maxGenCountAtOnce", 2);
        return page;
    }

    /** Stores one object of the OSS stand-in; answers its ETag (upper-case MD5). */
    synchronized String putObject(String bucketAndKey, byte[] content) {
        objects.put(bucketAndKey, content);
        return BackendServer.md5(content).toUpperCase();
    }

    public synchronized byte[] object(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    /** catalog.json, found from the working directory (the repository or its app module) upwards. */
    private static JsonObject catalog() {
        String name = "stubs/src/main/java/stubs/backend/catalog.json";
        for (java.io.File dir = new java.io.File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            java.io.File file = new java.io.File(dir, name);
            if (file.isFile()) {
                try {
                    return com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file.toPath()),
                            java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
        throw new IllegalStateException(name + " not found above " + new java.io.File("").getAbsolutePath());
    }

    /** A standard MIDI file of one track: the notes one after another, a beat (96 ticks) each, on the drum channel or the first. */
    private static byte[] midiFile(JsonArray notes, boolean drum) {
        int channel = drum ? 9 : 0;
        java.io.ByteArrayOutputStream track = new java.io.ByteArrayOutputStream();
        for (JsonElement note : notes) {
            int key = note.getAsInt();
            track.write(new byte[]{0, (byte) (0x90 | channel), (byte) key, 100, 96, (byte) (0x80 | channel), (byte) key, 0}, 0, 8);
        }
        track.write(new byte[]{0, (byte) 0xFF, 0x2F, 0}, 0, 4);
        java.nio.ByteBuffer file = java.nio.ByteBuffer.allocate(22 + track.size());
        file.put("MThd".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(6).putShort((short) 0).putShort((short) 1).putShort((short) 96);
        file.put("MTrk".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(track.size()).put(track.toByteArray());
        return file.array();
    }

    private static List<String> ids(JsonObject info) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : info.getAsJsonArray("scoreIds")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private static JsonObject result(boolean value) {
        JsonObject data = new JsonObject();
        data.addProperty("result", value);
        return data;
    }

    private static String str(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}

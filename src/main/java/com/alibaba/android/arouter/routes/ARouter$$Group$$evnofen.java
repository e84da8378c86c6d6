/*
 * Fills ARouter's route map with the Activities reachable under the "evnofen" group, putting one
 * RouteMeta per path and keying each by the path string a caller navigates with. Every entry is of
 * type ACTIVITY, so a successful lookup ends in starting the mapped Activity class. The shared
 * group name ties each entry back to the single registration in ARouter$$Root$$app. Four entries
 * also carry a map from parameter names to type codes, which ARouter consults when it turns values
 * such as URI query parameters into typed extras. The method only writes into the map it is given
 * and keeps no state of its own, so a second call puts the same keys again.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evnofen.aimusic.base.interceptor.NativeMusicDetailActivity;
import com.evnofen.aimusic.debug.DebugAGCConfigSetActivity;
import com.evnofen.aimusic.debug.MidiLabActivity;
import com.evnofen.aimusic.debug.aires.AiPlayActivity;
import com.evnofen.aimusic.debug.aires.AiResServerTestActivity;
import com.evnofen.aimusic.debug.chord.InstrumentChordActivity;
import com.evnofen.aimusic.features.lanbeRel.AiConvertMusicActivity;
import com.evnofen.aimusic.features.lanbeRel.LanbeRelActivity;
import com.evnofen.aimusic.features.chord.ChordDebugActivity;
import com.evnofen.aimusic.features.chord.ChordMidiActivity;
import com.evnofen.aimusic.features.favorites.FavoritesActivity;
import com.evnofen.aimusic.features.login.PhoneLoginActivity;
import com.evnofen.aimusic.features.login.VerifyCodeActivity;
import com.evnofen.aimusic.features.musicScore.MusicScoresActivity;
import com.evnofen.aimusic.features.peripheralSetting.ChordSettingActivity;
import com.evnofen.aimusic.features.peripheralSetting.DeviceSettingsActivity;
import com.evnofen.aimusic.features.peripheralSetting.PeripheralSettingActivity;
import com.evnofen.aimusic.features.peripheralSetting.PresetEditActivity;
import com.evnofen.aimusic.features.personalPage.AccountManagerActivity;
import com.evnofen.aimusic.features.personalPage.PersonalSettingActivity;
import com.evnofen.aimusic.features.upgrade.PeripheralUpgradeActivity;
import com.evnofen.aimusic.features.videoRecord.AiPlayRecordWatermarkActivity;
import com.evnofen.aimusic.features.videoRecord.ChordRecordWatermarkActivity;
import com.evnofen.aimusic.features.webview.WebViewActivity;
import com.evnofen.aimusic.main.MainActivity;
import com.evnofen.aimusic.setting.InstrumentSettingActivity;
import com.evnofen.aimusic.setting.SettingActivity;
import com.evnofen.aimusic.solo.ai.AiChordMidiActivity;
import com.evnofen.aimusic.solo.aifs.AifsSubmitActivity;
import com.evnofen.aimusic.test.BlueMainActivity;
import com.evnofen.aimusic.test.BlueReceiveActivity;
import com.evnofen.aimusic.test.BlueSendActivity;
import com.evnofen.aimusic.test.TestActivity;
import com.evnofen.aimusic.test.ble.BLEMainActivity;
import com.evnofen.aimusic.test.ble.BLEReceiveActivity;
import com.evnofen.aimusic.test.ble.BLESendActivity;
import com.evnofen.aimusic.test.fastBle.FastBleSendActivity;
import com.evnofen.aimusic.test.pressureConfig.PressureConfigDebugActivity;
import com.evnofen.aimusic.test.proto.AiCreationTestActivity;
import com.evnofen.aimusic.test.proto.ProtoEncryptTestActivity;
import com.evnofen.aimusic.test.proto.ProtoTestActivity;
import com.evnofen.aimusic.test.proto.ProtoTestSendToAppActivity;
import com.evnofen.aimusic.test.proto.WifiTestActivity;
import com.evnofen.aimusic.wifi.client.WifiSettingActivity;
import com.evnofen.aimusic.wifi.test.TestWifiClientActivity;
import com.evnofen.aimusic.wifi.test.TestWifiServiceActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table for the "evnofen" group. ARouter loads it lazily, the first time a path whose first
 * segment is "evnofen" is requested.
 */
public class ARouter$$Group$$evnofen implements IRouteGroup {
  /**
   * Each put calls RouteMeta.build with, in order, the route type, the destination class, the
   * path, the group, a parameter-type map or null, a priority of -1 and an extra of
   * Integer.MIN_VALUE. The last two are the same on every line here, so no route in this group is
   * ranked above another or marked through extra. A repeated key would make the later put replace
   * the earlier one, and each key below is distinct.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument "evnofen" is kept equal to the first path segment, which is how this
    // table is found through ARouter$$Root$$app.
    atlas.put("/evnofen/account_manager", RouteMeta.build(RouteType.ACTIVITY, AccountManagerActivity.class, "/evnofen/account_manager", "evnofen", null, -1, Integer.MIN_VALUE));
    // The map key keeps its mixed case while the path argument is lower-cased. Here the key is
    // "/evnofen/aiConvertMusic", but the stored RouteMeta's path is "/evnofen/aiconvertmusic", so
    // a key lookup with the all-lower-case string finds nothing in this map. The same split
    // applies to aiCreationDetail, aiCreationDetailRecord, nativeMusicDetail and presetEdit.
    atlas.put("/evnofen/aiConvertMusic", RouteMeta.build(RouteType.ACTIVITY, AiConvertMusicActivity.class, "/evnofen/aiconvertmusic", "evnofen", null, -1, Integer.MIN_VALUE));
    // Route names and destination classes need not match. aiCreationDetail opens
    // AiChordMidiActivity, and the next line's aiCreationDetailRecord opens
    // AiPlayRecordWatermarkActivity, so a path and its class can each be renamed without the
    // other.
    atlas.put("/evnofen/aiCreationDetail", RouteMeta.build(RouteType.ACTIVITY, AiChordMidiActivity.class, "/evnofen/aicreationdetail", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/aiCreationDetailRecord", RouteMeta.build(RouteType.ACTIVITY, AiPlayRecordWatermarkActivity.class, "/evnofen/aicreationdetailrecord", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/ai_creation_test", RouteMeta.build(RouteType.ACTIVITY, AiCreationTestActivity.class, "/evnofen/ai_creation_test", "evnofen", null, -1, Integer.MIN_VALUE));
    // ai_finger_activity maps to LanbeRelActivity, another path that does not follow its class
    // name. Callers depend only on the string.
    atlas.put("/evnofen/ai_finger_activity", RouteMeta.build(RouteType.ACTIVITY, LanbeRelActivity.class, "/evnofen/ai_finger_activity", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/ai_play_page", RouteMeta.build(RouteType.ACTIVITY, AiPlayActivity.class, "/evnofen/ai_play_page", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/ai_res_server_test", RouteMeta.build(RouteType.ACTIVITY, AiResServerTestActivity.class, "/evnofen/ai_res_server_test", "evnofen", null, -1, Integer.MIN_VALUE));
    // This path is a single run of lower-case letters rather than snake case like its neighbours,
    // and callers must use it exactly as written.
    atlas.put("/evnofen/aifssubmitactivity", RouteMeta.build(RouteType.ACTIVITY, AifsSubmitActivity.class, "/evnofen/aifssubmitactivity", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/ble_main", RouteMeta.build(RouteType.ACTIVITY, BLEMainActivity.class, "/evnofen/ble_main", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/ble_receive", RouteMeta.build(RouteType.ACTIVITY, BLEReceiveActivity.class, "/evnofen/ble_receive", "evnofen", null, -1, Integer.MIN_VALUE));
    // Extra path segments such as "ble_scan" do not form a separate group. The group is still
    // "evnofen", taken from the first segment.
    atlas.put("/evnofen/ble_scan/proto_test", RouteMeta.build(RouteType.ACTIVITY, ProtoTestActivity.class, "/evnofen/ble_scan/proto_test", "evnofen", null, -1, Integer.MIN_VALUE));
    // proto_test2 shares the ble_scan prefix with proto_test but points at a different class. A
    // shared prefix has no effect on matching, because each full path is its own key.
    atlas.put("/evnofen/ble_scan/proto_test2", RouteMeta.build(RouteType.ACTIVITY, ProtoTestSendToAppActivity.class, "/evnofen/ble_scan/proto_test2", "evnofen", null, -1, Integer.MIN_VALUE));
    // The parameter map declares one extra, isConnectedClose, with type code 0. The double-brace
    // form builds an anonymous HashMap subclass whose initializer runs the put, so a new map is
    // made on every loadInto call. Entries that pass null declare no typed parameters.
    atlas.put("/evnofen/ble_scan/wifi_setting", RouteMeta.build(RouteType.ACTIVITY, WifiSettingActivity.class, "/evnofen/ble_scan/wifi_setting", "evnofen", new HashMap<String, Integer>() {{put("isConnectedClose", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/ble_send", RouteMeta.build(RouteType.ACTIVITY, BLESendActivity.class, "/evnofen/ble_send", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/blue_main", RouteMeta.build(RouteType.ACTIVITY, BlueMainActivity.class, "/evnofen/blue_main", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/blue_receive", RouteMeta.build(RouteType.ACTIVITY, BlueReceiveActivity.class, "/evnofen/blue_receive", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/blue_send", RouteMeta.build(RouteType.ACTIVITY, BlueSendActivity.class, "/evnofen/blue_send", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/chord_debug", RouteMeta.build(RouteType.ACTIVITY, ChordDebugActivity.class, "/evnofen/chord_debug", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/chord_midi", RouteMeta.build(RouteType.ACTIVITY, ChordMidiActivity.class, "/evnofen/chord_midi", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/chord_setting", RouteMeta.build(RouteType.ACTIVITY, ChordSettingActivity.class, "/evnofen/chord_setting", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/debug_agc_config_set", RouteMeta.build(RouteType.ACTIVITY, DebugAGCConfigSetActivity.class, "/evnofen/debug_agc_config_set", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/device_setting", RouteMeta.build(RouteType.ACTIVITY, DeviceSettingsActivity.class, "/evnofen/device_setting", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/fast_ble_send", RouteMeta.build(RouteType.ACTIVITY, FastBleSendActivity.class, "/evnofen/fast_ble_send", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/instrument_chord", RouteMeta.build(RouteType.ACTIVITY, InstrumentChordActivity.class, "/evnofen/instrument_chord", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/instrument_setting", RouteMeta.build(RouteType.ACTIVITY, InstrumentSettingActivity.class, "/evnofen/instrument_setting", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/evnofen/main", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/midi_lab", RouteMeta.build(RouteType.ACTIVITY, MidiLabActivity.class, "/evnofen/midi_lab", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/music_favorites", RouteMeta.build(RouteType.ACTIVITY, FavoritesActivity.class, "/evnofen/music_favorites", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/music_scores", RouteMeta.build(RouteType.ACTIVITY, MusicScoresActivity.class, "/evnofen/music_scores", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/nativeMusicDetail", RouteMeta.build(RouteType.ACTIVITY, NativeMusicDetailActivity.class, "/evnofen/nativemusicdetail", "evnofen", null, -1, Integer.MIN_VALUE));
    // isFirstConnectDevice has the same type code, 0, as isConnectedClose above, so both extras
    // are handled as the same kind of value.
    atlas.put("/evnofen/peripheral_setting", RouteMeta.build(RouteType.ACTIVITY, PeripheralSettingActivity.class, "/evnofen/peripheral_setting", "evnofen", new HashMap<String, Integer>() {{put("isFirstConnectDevice", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/peripheral_upgrade", RouteMeta.build(RouteType.ACTIVITY, PeripheralUpgradeActivity.class, "/evnofen/peripheral_upgrade", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/personal_setting", RouteMeta.build(RouteType.ACTIVITY, PersonalSettingActivity.class, "/evnofen/personal_setting", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/phone_login", RouteMeta.build(RouteType.ACTIVITY, PhoneLoginActivity.class, "/evnofen/phone_login", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/presetEdit", RouteMeta.build(RouteType.ACTIVITY, PresetEditActivity.class, "/evnofen/presetedit", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/pressure_config_debug", RouteMeta.build(RouteType.ACTIVITY, PressureConfigDebugActivity.class, "/evnofen/pressure_config_debug", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/proto_encrypt_test", RouteMeta.build(RouteType.ACTIVITY, ProtoEncryptTestActivity.class, "/evnofen/proto_encrypt_test", "evnofen", null, -1, Integer.MIN_VALUE));
    // record_midi opens ChordRecordWatermarkActivity, the chord counterpart of the watermark
    // Activity reached through aiCreationDetailRecord.
    atlas.put("/evnofen/record_midi", RouteMeta.build(RouteType.ACTIVITY, ChordRecordWatermarkActivity.class, "/evnofen/record_midi", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/evnofen/setting", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/test", RouteMeta.build(RouteType.ACTIVITY, TestActivity.class, "/evnofen/test", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/test_wifi_client", RouteMeta.build(RouteType.ACTIVITY, TestWifiClientActivity.class, "/evnofen/test_wifi_client", "evnofen", null, -1, Integer.MIN_VALUE));
    atlas.put("/evnofen/test_wifi_service", RouteMeta.build(RouteType.ACTIVITY, TestWifiServiceActivity.class, "/evnofen/test_wifi_service", "evnofen", null, -1, Integer.MIN_VALUE));
    // phoneNum is declared with type code 8. The two keys of the webview route below use the same
    // code, while the two flags above use 0.
    atlas.put("/evnofen/verify_code", RouteMeta.build(RouteType.ACTIVITY, VerifyCodeActivity.class, "/evnofen/verify_code", "evnofen", new HashMap<String, Integer>() {{put("phoneNum", 8); }}, -1, Integer.MIN_VALUE));
    // This entry declares two parameters, source and url, both with code 8. ARouter matches these
    // names against the query parameters of a URI-based navigation, so a differently spelled query
    // key is not converted.
    atlas.put("/evnofen/webview", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/evnofen/webview", "evnofen", new HashMap<String, Integer>() {{put("source", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
    // This is the last entry. After this put the map holds the whole group and loadInto returns,
    // so any evnofen path that is not a key here finds no RouteMeta.
    atlas.put("/evnofen/wifi_test", RouteMeta.build(RouteType.ACTIVITY, WifiTestActivity.class, "/evnofen/wifi_test", "evnofen", null, -1, Integer.MIN_VALUE));
  }
}

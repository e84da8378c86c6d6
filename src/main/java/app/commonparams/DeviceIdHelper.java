/*
 * Reads the device identifiers from ParamsFacade's privacy parameters and copies them into JSON
 * under androidId and oaid.
 */
package app.commonparams;

import java.util.Map;

import org.json.JSONObject;

public class DeviceIdHelper {
    public static String getAndroidId() {
        return ParamsFacade.getPrivacyParams().get("android_id");
    }

    /**
     * Fills the given object in place and returns it; any exception, including a null map when no
     * provider is set, is printed and the object is returned as filled so far.
     */
    public static JSONObject addDeviceIds(JSONObject originObject) {
        try {
            Map<String, String> params = ParamsFacade.getPrivacyParams();
            originObject.put(DEVICE_ID_ANDROID_ID, params.get("android_id"));
            originObject.put(DEVICE_ID_OAID, params.get("di"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originObject;
    }

    private static final String DEVICE_ID_OAID = "oaid";
    private static final String DEVICE_ID_ANDROID_ID = "androidId";

}

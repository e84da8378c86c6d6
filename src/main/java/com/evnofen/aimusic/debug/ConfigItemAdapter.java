/*
 * Builds one editable row per remote config entry. Each row shows the key, shows the entry's value
 * in a text field, and shows a "本地值" label when AgcConfigManager reports a different non-empty
 * value. The row's Save button does two things with the edited text. It merges the text into the
 * JSON string cached under AGC_CONFIG_CACHE, and it puts the text into
 * AgcConfigManager.configJson. After both writes it calls AgcConfigManager.prepare().
 */
package com.evnofen.aimusic.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.ToastHelper;
import com.evnofen.aimusic.base.cms.AgcConfigManager;
import com.evnofen.aimusic.utils.DataStoreEnum;
import com.evnofen.aimusic.utils.DatastoreHelper;

import java.util.List;

import org.json.JSONObject;

public class ConfigItemAdapter extends ArrayAdapter<DebugAGCConfigSetActivity.ConfigItem> implements AdapterView.OnItemClickListener {

    public ConfigItemAdapter(Context context, int resource, List<DebugAGCConfigSetActivity.ConfigItem> objects) {
        super(context, resource, objects);
        // Kept so getView can inflate the same row layout that was handed to the ArrayAdapter
        // constructor.
        this.layoutResId = resource;
    }

    public int layoutResId;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DebugAGCConfigSetActivity.ConfigItem item = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        ((TextView) view.findViewById(R.id.debug_info_item_text)).setText(item.key);
        TextView textViewNow = view.findViewById(R.id.debug_info_item_text_now);
        String value = AgcConfigManager.getConfigValue(item.key);
        // The label appears only for a real override. For example, a remote "1" with a value of
        // "2" from AgcConfigManager shows "本地值 2", while an empty value or a matching "1" leaves
        // the label untouched.
        if (!value.isEmpty() && !value.equals(item.value)) {
            textViewNow.setText("本地值 " + value);
        }

        final EditText editTextValue = view.findViewById(R.id.debug_info_item_value);
        editTextValue.setText(item.value);

        Button buttonSave = view.findViewById(R.id.btnSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception, such as a JSONException from a malformed cached string, ends the
                // handler here, so neither the toast nor prepare() runs.
                try {
                    String localJsonStr = DatastoreHelper.Companion.getInstance().getStringByJava(DataStoreEnum.AGC_CONFIG_CACHE, false);
                    if (localJsonStr == null) {
                        // A missing cache is treated as an empty object, so the first save creates
                        // a cache holding only this key.
                        localJsonStr = "{}";
                    }
                    JSONObject localData = new JSONObject(localJsonStr);
                    // Other keys already in the cache are kept; only this key is overwritten, and
                    // its value is always stored as text.
                    localData.put(item.key, editTextValue.getText().toString());
                    AgcConfigManager.configJson.put(item.key, editTextValue.getText().toString());
                    String val = "localData" + localData.toString();
                    DatastoreHelper.Companion.getInstance().saveString(DataStoreEnum.AGC_CONFIG_CACHE, localData.toString(), false);
                    ToastHelper.INSTANCE.showMessage("已设置");
                    // Runs only after the merged JSON has been saved and the toast shown.
                    AgcConfigManager.prepare();
                } catch (Exception e) {
                    String val = e.getMessage();
                }
            }
        });

        return view;
    }
}

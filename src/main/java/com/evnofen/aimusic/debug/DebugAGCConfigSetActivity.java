/*
 * Debug screen, opened through its ARouter path, that lists every merged AGConnect remote config
 * entry sorted by key. Each row is edited through ConfigItemAdapter. onCreate sets the layout
 * before initViews, and initViews needs that layout to find the debounced back button, the list
 * and the clean button. The clean button replaces the AGC_CONFIG_CACHE string with "{}" and then
 * calls AgcConfigManager.prepare().
 */
package com.evnofen.aimusic.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.BaseActivity;
import com.evnofen.aimusic.base.ToastHelper;
import com.evnofen.aimusic.base.cms.AgcConfigManager;
import com.evnofen.aimusic.utils.DataStoreEnum;
import com.evnofen.aimusic.utils.DatastoreHelper;

import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@Route(path = "/evnofen/debug_agc_config_set")
public class DebugAGCConfigSetActivity extends BaseActivity {

    public View back;

    public void loadConfigList() {
        ListView listView = findViewById(R.id.debug_base_info_list);
        AGConnectConfig config = AGConnectConfig.getInstance();
        // If no AGConnectConfig instance is returned, the list keeps no adapter and stays empty.
        if (config != null) {
            List<ConfigItem> allConfigs = new ArrayList<>();
            for (Map.Entry<String, Object> entry : config.getMergedAll().entrySet()) {
                ConfigItem conf = new ConfigItem();
                conf.key = entry.getKey();
                // Values of any type are kept as their toString text, so rows display and save
                // text only.
                conf.value = entry.getValue().toString();
                allConfigs.add(conf);
            }
            // Sorts by String.compareTo, which orders by character code, so "Zeta" comes before
            // "alpha".
            CollectionUtils.sortSafely(allConfigs, new Comparator<ConfigItem>() {
                @Override
                public int compare(ConfigItem o1, ConfigItem o2) {
                    return o1.key.compareTo(o2.key);
                }
            });
            // The adapter gets the application context, and every row inflates the list-item
            // layout given here.
            ConfigItemAdapter adapter = new ConfigItemAdapter(this.getApplicationContext(), R.layout.activity_debug_agc_config_info_list_item, allConfigs);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_agc_config_set_list);
        resetState();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        resetState();
    }

    private void resetState() {

    }

    private void initViews() {
        back = findViewById(R.id.btn_back);
        // Debounced so a quick double tap calls onBackPressed only once within 400 ms.
        back.setOnClickListener(new DebounceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }));
        loadConfigList();
        bindCleanButton();
    }

    public final void bindCleanButton() {
        Button buttonClean = findViewById(R.id.debug_info_clean);
        buttonClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cache is set to an empty JSON object rather than removed, so the adapter's
                // next save parses "{}" and starts fresh.
                DatastoreHelper.Companion.getInstance().saveString(DataStoreEnum.AGC_CONFIG_CACHE, "{}", false);
                ToastHelper.INSTANCE.showMessage("已清空");
                AgcConfigManager.prepare();
            }
        });
    }

    /**
     * One merged config entry. The key is used for sorting and lookups, and the value is the
     * remote value's text.
     */
    public class ConfigItem {
        public String key;
        public String value;
    }
}

/*
 * Builds the fixed list of five bottom tabs and turns each entry into a tab view. The tabs getter
 * creates fresh TabInfo objects through createTabEntity, which stores the label, the two icon
 * resource ids and the flags through TabInfo's setters. createTabPage reads the same getters back,
 * so both methods must keep the same pairing of field and meaning. The HummingTranscription entry
 * is built as a floating item and every other type as a text item.
 */
package app.tabs

import android.content.Context
import com.evnofen.aimusic.R
import com.evnofen.aimusic.main.TabPageFactory.Type

object MainTabs {
    val tabs: List<TabInfo>
        get() {
            val mMainTabs = ArrayList<TabInfo>()
            mMainTabs.add(
                createTabEntity(
                    "首页",
                    false,
                    false,
                    R.mipmap.ic_main_tab_main_unselected,
                    R.mipmap.ic_main_tab_main_selected,
                    Type.Main,
                    ""
                )
            )
            mMainTabs.add(
                createTabEntity(
                    "弹唱",
                    false,
                    false,
                    R.mipmap.ic_main_tab_tanchang_unselected,
                    R.mipmap.ic_main_tab_tanchang_selected,
                    Type.ChordMidi,
                    ""
                )
            )
            // This entry passes true for isOuter and uses the selected icon for both states, so
            // its icon looks the same whether or not it is selected.
            mMainTabs.add(
                createTabEntity(
                    "哼唱转谱",
                    false,
                    true,
                    R.mipmap.ic_main_tab_humming_icon_selected,
                    R.mipmap.ic_main_tab_humming_icon_selected,
                    Type.HummingTranscription,
                    ""
                )
            )
            mMainTabs.add(
                createTabEntity(
                    "追光独奏",
                    false,
                    false,
                    R.mipmap.ic_main_tab_zhitan_unselected,
                    R.mipmap.ic_main_tab_zhitan_selected,
                    Type.LanbeRel,
                    ""
                )
            )
            mMainTabs.add(
                createTabEntity(
                    "AI创作",
                    false,
                    false,
                    R.mipmap.ic_main_tab_aicreate_unselected,
                    R.mipmap.ic_main_tab_aicreate_selected,
                    Type.AiCreation,
                    ""
                )
            )
            return mMainTabs
        }

    fun createTabEntity(
        tabText: String,
        resident: Boolean,
        isOuter: Boolean,
        tabIconRes: Int,
        tabIconSelectedRes: Int,
        type: Type,
        statKey: String
    ): TabInfo {
        // The icon ids travel in the badge-count and position slots: createTabPage reads
        // getBadgeCount as the normal icon and getPosition as the selected icon.
        val tabEntity = TabInfo(type)
        tabEntity.setTag(tabText)
        tabEntity.setBadgeCount(tabIconRes)
        tabEntity.setPosition(tabIconSelectedRes)
        tabEntity.setVisible(resident)
        tabEntity.setSubtitle(statKey)
        tabEntity.setEnabled(isOuter)
        return tabEntity
    }


    fun createTabPage(ctx: Context?, tabEntity: TabInfo): BaseTab {
        // The enum constant name, for example "ChordMidi", becomes the key passed to the tab view.
        val tabKey = tabEntity.getType().name
        when (tabEntity.getType()) {
            Type.HummingTranscription -> {
                val tabItem = FloatingTabItem(ctx, tabKey)
                tabItem.setLabel(tabEntity.getTag())
                tabItem.setIconRes(tabEntity.getBadgeCount())
                tabItem.setSelectedIconRes(tabEntity.getPosition())
                return tabItem
            }

            else -> {
                val tabItem = TextTabItem(ctx, tabKey)
                tabItem.setText(tabEntity.getTag())
                tabItem.setIconRes(tabEntity.getBadgeCount())
                tabItem.setSelectedIconRes(tabEntity.getPosition())
                return tabItem
            }
        }
    }


}

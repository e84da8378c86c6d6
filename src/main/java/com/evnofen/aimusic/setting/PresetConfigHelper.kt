/*
 * Reads and writes Int preset slots on config objects by property name through reflection, trying
 * a public getter or setter first and then a field declared on the object's class. In 21-key mode,
 * slots are named highP, middleP and lowP with suffixes 1..7; in 7-key mode they are named key7P.
 * applyChordItemToConfig maps one position to a slot. copyPresetFromRsp copies every slot from a
 * response. The applyDefault methods turn chord names into codes through
 * FingerChordHelper.nameToIndex and write them. Errors are swallowed: reads return null and writes
 * do nothing.
 */
package com.evnofen.aimusic.setting

import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigReq
import java.util.Locale

object PresetConfigHelper {

    /**
     * 通过属性名称获取属性值（Int 类型）
     * @param target 目标对象
     * @param propertyName 属性名称
     * @return 属性的 Int 值，如果获取失败返回 null
     */
    fun getPropertyValue(target: Any, propertyName: String): Int? {
        return try {
            // Capitalises the first letter, so "highP1" becomes "getHighP1".
            val getterName = "get${propertyName.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }}"

            // 尝试通过 getter 方法获取
            val getterMethod = target.javaClass.methods.find { method ->
                method.name == getterName && method.parameterTypes.isEmpty()
            }

            // Uses the first public no-argument method with that name, including inherited ones.
            if (getterMethod != null) {
                val value = getterMethod.invoke(target)
                // A value that is not a Number, such as a String, gives null.
                return (value as? Number)?.toInt()
            }

            // 如果没有 getter，尝试直接访问字段
            val field = target.javaClass.getDeclaredField(propertyName)
            // The field lookup just above sees only fields declared on the object's own class. A
            // missing field throws NoSuchFieldException, and the catch turns that into null.
            field.isAccessible = true
            val value = field.get(target)
            (value as? Number)?.toInt()

        } catch (e: Exception) {
            // Any reflective failure, including an exception thrown inside the getter, gives null.
            null
        }
    }

    /**
     * 将单个和弦项的值写入当前预设配置中与其位置对应的字段
     */
    fun applyChordItemToConfig(currentPreSetConfig: UpdatePreSetConfigReq, req: UpdateChordItemReq){
        // Example: in CHORD_21 mode, position 9 gives "middleP3" and position 20 gives "lowP7". In
        // the other mode, position 2 gives "key7P3". Positions out of range give null, and nothing
        // is written.
        val key = if (req.chordModel == ChordTypeEnum.CHORD_21) {
            when (req.position) {
                in 0..6 -> "highP${req.position + 1}"
                in 7..13 -> "middleP${req.position - 6}"
                in 14..20 -> "lowP${req.position - 13}"
                else ->null
            }
        } else {
            // 7k 模式
            when (req.position) {
                in 0..6 -> "key7P${req.position + 1}"
                else -> null
            }
        }
        key ?.let {
            setPropertyValue(currentPreSetConfig, it, req.value)
        }
    }

    /**
     * 通过属性名称设置属性值（Int 类型）
     * @param target 目标对象
     * @param propertyName 属性名称
     * @param value Int 值
     */
    fun setPropertyValue(target: Any, propertyName: String, value: Int) {
        // The setter must take exactly one int or Integer parameter; setters with other parameter
        // types are skipped.
        try {
            val setterName = "set${propertyName.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }}"

            // 尝试通过 setter 方法设置
            val setterMethod = target.javaClass.methods.find { method ->
                method.name == setterName &&
                        method.parameterTypes.size == 1 &&
                        (method.parameterTypes[0] == Int::class.javaPrimitiveType ||
                                method.parameterTypes[0] == Int::class.java)
            }

            if (setterMethod != null) {
                setterMethod.invoke(target, value)
                // Returning here keeps the field from also being written.
                return
            }

            // 如果没有 setter，尝试直接设置字段
            val field = target.javaClass.getDeclaredField(propertyName)
            field.isAccessible = true
            // setInt is used for Int fields; for other types, set may throw, and the catch below
            // ignores that.
            if (field.type == Int::class.javaPrimitiveType || field.type == Int::class.java) {
                field.setInt(target, value)
            } else {
                field.set(target, value)
            }

        } catch (e: Exception) {
            // 属性设置失败
        }
    }


    /**
     * Copies 4 prefixes times 7 indices, 28 slots from key7P1 to lowP7. A null response changes
     * nothing, and a slot whose source read gives null keeps its current value.
     */
    fun copyPresetFromRsp(currentPreSetConfig: UpdatePreSetConfigReq, noCastTypePreset: GetPreSetConfigRsp?) {
        // 定义需要遍历的前缀和数量
        val prefixes = listOf("key7P", "highP", "middleP", "lowP")
        val indexRanges = 1..7

        if (noCastTypePreset != null) {
            prefixes.forEach { prefix ->
                indexRanges.forEach { index ->
                    val propName = "$prefix$index"
                    val sourceValue = getPropertyValue(noCastTypePreset, propName)
                    // 只有源数据存在时才覆盖，避免丢失原有有效数据
                    sourceValue?.let { value ->
                        setPropertyValue(currentPreSetConfig, propName, value)
                    }
                }
            }
        }
    }

    /**
     * 初始化为默认调性
     */
    fun applyDefault21Keys(currentPreSetConfig: UpdatePreSetConfigReq, default21Keys: List<String> ) {

        // Indices 0..6 fill highP1..7, 7..13 fill middleP1..7 and 14..20 fill lowP1..7; later
        // entries are ignored. An unknown name still writes code 0.
        default21Keys.forEachIndexed  { index: Int, p: String ->

            val alphaValue = FingerChordHelper.nameToIndex(p)

            // 21调
            when (index) {
                in 0..6 -> "highP${index + 1}"
                in 7..13 -> "middleP${index - 6}"
                in 14..20 -> "lowP${index - 13}"
                else -> null
            }?.let { propName ->
                setPropertyValue(currentPreSetConfig, propName, alphaValue)
            }
        }
    }
    /**
     * 初始化为默认调性
     */
    fun applyDefault7Keys(currentPreSetConfig: UpdatePreSetConfigReq, default7Keys: List<String> ) {
        // There is no range check: an entry at index 7 targets key7P8, and setPropertyValue
        // silently skips a property it cannot find.
        default7Keys.forEachIndexed  { index: Int, p: String ->

            val alphaValue = FingerChordHelper.nameToIndex(p)

            // 7k
            "key7P${index + 1}"?.let { propName ->
                setPropertyValue(currentPreSetConfig, propName, alphaValue)
            }
        }
    }

}

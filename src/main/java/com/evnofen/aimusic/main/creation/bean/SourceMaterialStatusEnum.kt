/*
 * Material status codes: -1 for deleted, 0 to 12 for invisible states, 30 and above for visible or
 * passed ones. The codes are not contiguous, so match on index, not ordinal; for example, SHOW has
 * ordinal 7 but index 90.
 */
package com.evnofen.aimusic.main.creation.bean

/**
 * 素材状态
 */
enum class SourceMaterialStatusEnum(val index: Int, val desc: String) {

    DELETE(-1,"删除"),
    INVISIBLE(0, "不可见"),
    INVISIBLE_FAIL(10, "不可见-失败"),
    INVISIBLE_GEN_FAIL(11, "不可见-生成失败"),
    INVISIBLE_BAD_AUDIT_FAIL(12, "不可见-人审失败"),
    MAIN_VISIBLE(30, "主态可见"),
    PASS(50, "通过待上架"),
    SHOW(90, "主客态可见"),
}

/*
 * Lists the group child type codes. Only type is kept as a property, since desc has no val.
 */
package com.evnofen.aimusic.features.lanbeRel.service

enum class PlaylistGroupChildTypeEnum(val type: String, desc: String) {
    RECOMMEND("recommend", "弹唱推荐"),
    BEGINNER("beginner", "新手"),
    PERSON("person", "个人"),
    FINGERSTYLE_RECOMMEND("fingerstyle_recommend", "指弹推荐"),
    SEARCH_RECOMMEND("search_recommend", "搜索推荐"),
    HOMEPAGE_RECOMMEND("homepage_recommend", "首页推荐")
}

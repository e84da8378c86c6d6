/*
 * Response holder with a boxed result that can be null, a list of item ids, and a
 * maxGenCountAtOnce count.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AIFingerstyleTaskResp {
    public Boolean result;
    public List<String> itemIds;
    public int maxGenCountAtOnce;
}

/*
 * One sub-resource of a play style, flagged as main or not.
 */
package com.evnofen.aimusic.player.config.pojo;

import androidx.annotation.Keep;

@Keep
public class ResInfo {
	public String id;      // 资源id
	public boolean isMain; // 是否为主资源
	public String resUrl;  // 资源路径
}

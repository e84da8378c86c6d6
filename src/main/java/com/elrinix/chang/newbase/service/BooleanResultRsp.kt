package com.elrinix.chang.newbase.service

import com.evnofen.aimusic.base.BoolResultDto

/**
 * 布尔结果：the same answer as BoolResultDto (`result` plus the RspBase error fields).
 */
typealias BooleanResultRsp = BoolResultDto

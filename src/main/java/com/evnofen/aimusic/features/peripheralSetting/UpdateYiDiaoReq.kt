/*
 * Records a changed YiDiao index in yiDiaoLiveData and sends it to the device from a launched
 * coroutine.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.utils.CoroutineUtils

fun updateYiDiaoReq(index:Int){
    val lastIndex = PeripheralSettingViewModel.yiDiaoLiveData.value
    // Repeating the current index sends nothing.
    if (lastIndex==null || lastIndex!=index){
        PeripheralSettingViewModel.yiDiaoLiveData.value = index
        CoroutineUtils.launch {
            setYiDiao(index)
        }
    }
}

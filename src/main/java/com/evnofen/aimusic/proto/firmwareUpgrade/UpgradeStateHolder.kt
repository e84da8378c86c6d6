package com.evnofen.aimusic.proto.firmwareUpgrade

import androidx.lifecycle.MutableLiveData

/**
 * This is a process-wide singleton. The holders are never reassigned, so objects returned by the
 * getters stay the same across reset().
 */
object UpgradeStateHolder {
    var upgradeStatus:MutableLiveData<UpgradeStatusEnum> = MutableLiveData(UpgradeStatusEnum.Default)
    var downloadProgress:MutableLiveData<Int>    = MutableLiveData(0)
    var installProgress:MutableLiveData<Int>     = MutableLiveData(0)
    var errorCode:MutableLiveData<Int>           = MutableLiveData(0)
    var neworkDelay:MutableLiveData<Int>         = MutableLiveData(0)
    var subStatus:MutableLiveData<Int>            = MutableLiveData(0)


    /**
     * Restores each holder to the value it was created with, so the next upgrade starts from
     * Default with all counters at zero.
     */
    fun reset(){
        upgradeStatus.postValue(UpgradeStatusEnum.Default)
        downloadProgress.postValue(0)
        installProgress.postValue(0)
        errorCode.postValue(0)
        neworkDelay.postValue(0)
        subStatus.postValue(0)

    }

}

/*
 * Process-wide holder of observable upgrade state, with one LiveData per reported value, each
 * starting at its idle default. The JvmName annotations rename the property getters so the
 * explicit get functions can keep plain Java names without a signature clash.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

import androidx.lifecycle.MutableLiveData

object UpgradeStateHolder {
    @get:JvmName("upgradeStatusLive")
    var upgradeStatus:MutableLiveData<UpgradeStatusEnum> = MutableLiveData(UpgradeStatusEnum.Default)
    @get:JvmName("downloadProgressLive")
    var downloadProgress:MutableLiveData<Int>    = MutableLiveData(0)
    @get:JvmName("installProgressLive")
    var installProgress:MutableLiveData<Int>     = MutableLiveData(0)
    @get:JvmName("errorCodeLive")
    var errorCode:MutableLiveData<Int>           = MutableLiveData(0)
    @get:JvmName("neworkDelayLive")
    var neworkDelay:MutableLiveData<Int>         = MutableLiveData(0)
    @get:JvmName("subStatusLive")
    var subStatus:MutableLiveData<Int>            = MutableLiveData(0)


    fun getNeworkDelay():MutableLiveData<Int>{
        return neworkDelay
    }

    fun getInstallProgress():MutableLiveData<Int>{
        return installProgress
    }

    fun getErrorCode():MutableLiveData<Int>{
        return errorCode
    }

    fun getDownloadProgress():MutableLiveData<Int>{
        return downloadProgress
    }

    fun getUpgradeStatus():MutableLiveData<UpgradeStatusEnum>{
        return upgradeStatus
    }
    fun getSubStatus():MutableLiveData<Int>{
        return subStatus
    }

    /**
     * Uses postValue, so it can be called from any thread. The defaults reach observers later on
     * the main thread, and several posts made before then collapse to the last value.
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

package com.evnofen.aimusic.proto.firmwareUpgrade

import androidx.lifecycle.j0_2

/**
 * This is a process-wide singleton. The holders are never reassigned, so objects returned by the
 * getters stay the same across reset().
 */
object UpgradeStateHolder {
    private var upgradeStatus:j0_2<UpgradeStatusEnum> = j0_2(UpgradeStatusEnum.Default)
    private var downloadProgress:j0_2<Int>    = j0_2(0)
    private var installProgress:j0_2<Int>     = j0_2(0)
    private var errorCode:j0_2<Int>           = j0_2(0)
    private var neworkDelay:j0_2<Int>         = j0_2(0)
    private var subStatus:j0_2<Int>            = j0_2(0)


    fun getNeworkDelay():j0_2<Int>{
        return neworkDelay
    }

    fun getInstallProgress():j0_2<Int>{
        return installProgress
    }

    fun getErrorCode():j0_2<Int>{
        return errorCode
    }

    fun getDownloadProgress():j0_2<Int>{
        return downloadProgress
    }

    fun getUpgradeStatus():j0_2<UpgradeStatusEnum>{
        return upgradeStatus
    }
    fun getSubStatus():j0_2<Int>{
        return subStatus
    }

    /**
     * Restores each holder to the value it was created with, so the next upgrade starts from
     * Default with all counters at zero.
     */
    fun reset(){
        upgradeStatus.k(UpgradeStatusEnum.Default)
        downloadProgress.k(0)
        installProgress.k(0)
        errorCode.k(0)
        neworkDelay.k(0)
        subStatus.k(0)

    }

}

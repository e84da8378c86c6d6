/*
 * Wraps pressure-configuration requests to a connected device. Each suspend method builds a
 * request, sends it through SendDataWholeHelper.sendRequest with the same fixed argument list, and
 * parses the reply into its response type with ProtoResponseParser. Two LiveData holders are
 * shared: pressureConfigState follows the device after a successful query or a successful
 * single-position update, while pressureConfigCache takes local edits from the cache methods
 * without sending anything. The whole-config update sends what the state holds, so a query should
 * fill the state before it is called.
 */
package com.evnofen.aimusic.test.pressureConfig

import androidx.lifecycle.MutableLiveData
import app.proto.ProtoResponseParser
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.pressureConfig.QueryPressureConfigReq
import com.evnofen.aimusic.proto.pressureConfig.QueryPressureConfigRsp
import com.evnofen.aimusic.proto.pressureConfig.SubscriptPressureUpdateReq
import com.evnofen.aimusic.proto.pressureConfig.SubscriptPressureUpdateRsp
import com.evnofen.aimusic.proto.pressureConfig.UpdateFingerConfigReq
import com.evnofen.aimusic.proto.pressureConfig.UpdateFingerConfigRsp
import com.evnofen.aimusic.proto.pressureConfig.UpdatePressureConfigReq
import com.evnofen.aimusic.proto.pressureConfig.UpdatePressureConfigRsp
import com.evnofen.aimusic.proto.pressureConfig.UpdateSingleToneConfigReq
import com.evnofen.aimusic.proto.pressureConfig.UpdateSingleToneConfigRsp

object PressureConfigService {
    private val LOG_TAG = javaClass.simpleName

    //压力配置（实际）
    var pressureConfigState = MutableLiveData(QueryPressureConfigRsp())
    //压力配置（缓存）
    var pressureConfigCache = MutableLiveData(QueryPressureConfigRsp())

    /**
     * There are 23 labels: seven numeral groups with suffixes a, b and c, which make 21, plus
     * "drum" and "stop".
     */
    var fingerNames = listOf("I-a", "I-b", "I-c",
                             "II-a", "II-b", "II-c",
                             "III-a", "III-b", "III-c",
                             "IV-a", "IV-b", "IV-c",
                             "V-a", "V-b", "V-c",
                             "VI-a", "VI-b", "VI-c",
                             "VII-a", "VII-b", "VII-c",
                             "drum", "stop")

    /**
     * There are six labels, numbered 1 to 6.
     */
    var stringNames = listOf("1弦", "2弦", "3弦", "4弦", "5弦", "6弦")

    /** 查询当前压力配置 */
    suspend fun queryPressureConfigReq(): QueryPressureConfigRsp {
        val params = QueryPressureConfigReq()

        // Every request in this object goes out with this same argument list, and only the request
        // object differs.
        val responseWrap = SendDataWholeHelper.sendRequest(params, false, PriorityEnum.Normal, false, null, true, null)

        val protoResponse = ProtoResponseParser.createFromResponseWrap(responseWrap, QueryPressureConfigRsp::class)
        // On any non-success code the previous state is kept, but the caller still gets the
        // response so it can read the code.
        if (protoResponse.code == ErrorCodeEnum.Success) {
            // postValue delivers on the main thread later, so pressureConfigState.value can still
            // show the old object right after this call.
            pressureConfigState.postValue(protoResponse)
        }

        return protoResponse
    }

    /** 订阅压力改变接口*/
    suspend fun subscriptPressureUpdateReq(isOpen: Int): SubscriptPressureUpdateRsp {
        val params = SubscriptPressureUpdateReq()
        // The reply is returned as is and changes no stored state.
        params.setOpen(isOpen)

        val responseWrap = SendDataWholeHelper.sendRequest(params, false, PriorityEnum.Normal, false, null, true, null)

        return ProtoResponseParser.createFromResponseWrap(responseWrap, SubscriptPressureUpdateRsp::class)
    }

    /** 更新缓存中手指的压力值 */
    @Synchronized
    fun updateFingerCache(position: Int, value: Int) {
        try {
            // If the cache holds null, nothing happens; otherwise the cached object is changed in
            // place.
            pressureConfigCache.value?.let {
                it.updateFingerByPosition(position, value)
                // The same instance is posted again so that observers are notified of the in-place
                // change.
                pressureConfigCache.postValue(it)
            }
        }catch (e: Exception){ e.toString() }
    }

    /** 更新缓存中单音压力值 */
    @Synchronized
    fun updateSingleToneCache(position: Int, value: Int) {
        try {
            // Like updateFingerCache, this holds the object's monitor through @Synchronized, so
            // the two cache edits cannot interleave.
            pressureConfigCache.value?.let {
                it.updateSingleToneByPosition(position, value)
                pressureConfigCache.postValue(it)
            }
        }catch (e: Exception){ e.toString() }
    }

    /** 更新单个手指压力配置 */
    suspend fun updateFingerConfigReq(position: Int, value: Int): UpdateFingerConfigRsp {
        val params = UpdateFingerConfigReq()
        params.position = position
        params.value = value

        val responseWrap = SendDataWholeHelper.sendRequest(params, false, PriorityEnum.Normal, false, null, true, null)

        val protoResponse = ProtoResponseParser.createFromResponseWrap(responseWrap, UpdateFingerConfigRsp::class)

        // On success the same position and value are applied to the state, so it matches the
        // device without a new query; the cache is left alone.
        if (protoResponse.code == ErrorCodeEnum.Success) {
            pressureConfigState.value?.let {
                it.updateFingerByPosition(position, value)
                pressureConfigState.postValue(it)
            }
        }

        return protoResponse
    }

    /** 更新整体压力配置 */
    suspend fun updatePressureConfigReq(): UpdatePressureConfigRsp {
        // Sends the state's values (not the cache's) as an update request. If the state is null, a
        // Fail response is built locally and nothing is sent.
        val state = pressureConfigState.value
        if (state == null) {
            val res = UpdatePressureConfigRsp()
            res.code = ErrorCodeEnum.Fail
            return res
        }

        // The response does not touch state, since state already holds the values that were sent.
        val params = UpdatePressureConfigReq().apply { fromByteArray(state.toByteArray()) }
        val responseWrap = SendDataWholeHelper.sendRequest(params, false, PriorityEnum.Normal, false, null, true, null)

        val protoResponse = ProtoResponseParser.createFromResponseWrap(responseWrap, UpdatePressureConfigRsp::class)

        return protoResponse
    }

    /** 更新单音压力配置 */
    suspend fun updateSingleToneConfigReq(position: Int, value: Int): UpdateSingleToneConfigRsp {
        val params = UpdateSingleToneConfigReq()
        params.position = position
        params.value = value

        val responseWrap = SendDataWholeHelper.sendRequest(params, false, PriorityEnum.Normal, false, null, true, null)

        val protoResponse = ProtoResponseParser.createFromResponseWrap(responseWrap, UpdateSingleToneConfigRsp::class)

        // This follows the finger path: only a Success reply changes the state, and only if the
        // state is not null.
        if (protoResponse.code == ErrorCodeEnum.Success) {
            pressureConfigState.value?.let {
                it.updateSingleToneByPosition(position, value)
                pressureConfigState.postValue(it)
            }
        }

        return protoResponse
    }

}

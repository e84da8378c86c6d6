/*
 * Works out whether the device runs a 32-bit or 64-bit ARM ABI, caches the answer, and combines it
 * with a remote config value to decide whether upgrading is allowed. detectCpuType first reads the
 * getprop ABI property and, if that throws, falls back to the app's native library directory.
 * isV7aDevice and canUpgrade both go through detectCpuType, so the first call does the detection.
 */
package com.elrinix.chang.upgrade

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.cms.AgcConfigManager
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 依赖cpu区分开关.
 *
 */
object CpuAbiHelper {
    private val TAG = "CpuAbiHelper"

    /**
     * Stays UnKnown until a detection succeeds, so an x86 result or a failed lookup makes the next
     * call try again.
     */
    private var cachedCpuType: CPUTYPE = CPUTYPE.UnKnown

    fun detectCpuType(): CPUTYPE {
        if (cachedCpuType != CPUTYPE.UnKnown) {
            return cachedCpuType
        }
        try {
            val process: Process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
            val bufferedReader = BufferedReader(
                InputStreamReader(process.inputStream)
            )
            // A null line fails the non-null String declaration and drops into the catch fallback.
            val read: String = try {
                bufferedReader.readLine()
            } finally {
                bufferedReader.close()
                process.destroy()
            }
            // x86 leaves the cache unset; any non-x86 string matching neither ARM name is treated
            // as V7a.
            if (!read.contains("x86")) {
                if (read.contains("armeabi-v7a")) {
                    cachedCpuType = CPUTYPE.V7a
                } else if (read.contains("arm64-v8a")) {
                    cachedCpuType = CPUTYPE.V8a
                } else {
                    cachedCpuType = CPUTYPE.V7a
                }
            }
        } catch (e: Exception) { //有些手机无法读取"ro.product.cpu.abi"
            // The native library path is checked for armeabi before arm64; if neither matches,
            // UnKnown is returned.
            if (cachedCpuType == CPUTYPE.UnKnown) {
                try {
                    var nativeLibDir: String =  AppManager.getContext().getApplicationInfo().nativeLibraryDir
                    if(nativeLibDir.contains("armeabi")){
                        cachedCpuType = CPUTYPE.V7a
                    } else if(nativeLibDir.contains("arm64")){
                        cachedCpuType = CPUTYPE.V8a
                    }
                } catch (ignored: Exception) { }
            }
        }
        return cachedCpuType
    }

    suspend fun canUpgrade(): Boolean {
        return when {
            // Only V7a devices with cms_version_update equal to "0" are blocked; UnKnown, V8a or
            // any other config value allow upgrading.
            isV7aDevice() && AgcConfigManager.getConfigValue("cms_version_update") == "0" -> false
            else -> true
        }
    }

    fun isV7aDevice(): Boolean {
        val cpuType = detectCpuType()
        return cpuType == CPUTYPE.V7a
    }

    fun isSupported() = true
}

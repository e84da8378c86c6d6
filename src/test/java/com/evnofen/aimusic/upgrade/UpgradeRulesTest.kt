package com.evnofen.aimusic.upgrade

import com.evnofen.aimusic.upgrade.MandatoryUpgradeResult.APP
import com.evnofen.aimusic.upgrade.MandatoryUpgradeResult.DEVICE
import com.evnofen.aimusic.upgrade.MandatoryUpgradeResult.NONE
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Version order and the forced-upgrade rules of the CMS config (app, instrument or none). */
class UpgradeRulesTest {
    private fun config(json: String) = Gson().fromJson(json, MandatoryUpgradeBean::class.java)

    @Test
    fun versionsCompareNumberByNumber() {
        assertTrue(VersionUtils.compareStrings("1.10.0", "1.9.2") > 0)
        assertEquals(0, VersionUtils.compareStrings("V1.2", "1.2.0.0"))
        assertEquals("1.2.0.0", VersionUtils.normalize("V1.2"))
    }

    @Test
    fun minimumVersionsForceTheAppFirstThenTheInstrument() {
        val rules = config("""{"appMinVersion":"1.2.0","hardwareMinVersion":"0.6.0.157"}""")
        assertEquals(APP, rules.evaluateForTestingWithVersionName("1.1.9", "0.5.0.0"))
        assertEquals(DEVICE, rules.evaluateForTestingWithVersionName("1.2.0", "0.6.0.100"))
        assertEquals(NONE, rules.evaluateForTestingWithVersionName("1.2.0", "0.6.0.157"))
        assertEquals(NONE, rules.evaluateForTestingWithVersionName("1.2.0", null))
    }

    @Test
    fun versionRangeAsksTheLaggingSideToUpgrade() {
        val rules = config(
            """{"minVersionSupportInfoList":[{"appVersion":"2.0","hardwareVersion":"3.0"},
               {"appVersion":"1.0","hardwareVersion":"2.0"}]}"""
        )
        assertEquals(APP, rules.evaluateForTestingWithVersionName("1.5", "3.1"))
        assertEquals(DEVICE, rules.evaluateForTestingWithVersionName("1.5", "1.9"))
        assertEquals(NONE, rules.evaluateForTestingWithVersionName("1.5", "2.5"))
        assertEquals(APP, rules.evaluateForTestingWithVersionName("0.9", null))
    }
}

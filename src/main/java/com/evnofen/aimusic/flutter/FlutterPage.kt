package com.evnofen.aimusic.flutter

/**
 *  Flutter页面及其路由地址
 */
enum class FlutterPage(val value: String) {
    /**
     * Callers compare the value strings exactly, case included, so a route is recognized only when
     * it is spelled as written here.
     */
    FlutterHome("evnofen://flutterHome"),
    joystickToneSettingPage("evnofen://joystickToneSettingPage"),
    drumToneSettingPage("evnofen://drumToneSettingPage"),
    noteToneSettingPage("evnofen://noteToneSettingPage"),
    ConfigManagerPage("evnofen://configManagerPage"),
    CancelAccountPage("evnofen://cancelAccountPage"),
    CancelAccountAgreementPage("evnofen://cancelAccountAgreementPage"),
    CancelAccountVerifyPage("evnofen://cancelAccountVerifyPage"),
    CancelAccountResultPage("evnofen://cancelAccountResultPage"),
    AiWorkTestPannelPage("evnofen://aiWorkTestPannelPage"),
    AiWorksPage("evnofen://aiWorksPage"),
    HomeSearchPage("evnofen://homeSearchPage"),
    musicScoreFeedback("evnofen://musicScoreFeedback"),
    findMusicAlertPage("evnofen://findMusicAlertPage"),
    aiWorksLoadingPage("evnofen://aiWorksLoadingPage"),
    aiMusicInfoAlertPage("evnofen://aiMusicInfoAlertPage"),
    aboutUsPage("evnofen://aboutUsPage"),
    reportPage("evnofen://reportPage"),
    videoPlayerPage("evnofen://videoPlayerPage")
}

/*
 * Lists upload business scenes, each with a stat name. FileUploaderFactory maps three of them to
 * matching OSS file types and the rest to UGC.
 */
package com.evnofen.aimusic.upload;

/**
 * 上传业务场景，大类
 */
public enum UploadScene {
    UGC("ugc"),
    /**
     * 上传AI相关的音频
     */
    AI_FINGER("lanbeRel"),
    /**
     * 上传变声的音频
     */
    VOICE_CONVERT("voiceConvert"),
    /**
     * 使用场景 VIDEO, 上传视频资源
     */
    VIDEO("video");

    String nameForStat;

    /**
     * Searches by position: 2 gives VOICE_CONVERT, while 7 or -1 returns the default passed in.
     */
    public static UploadScene fromOrdinal(int ordinalValue, UploadScene defaultUploadScene) {
        for (UploadScene scene : UploadScene.values()) {
            if (scene.ordinal() == ordinalValue) {
                defaultUploadScene = scene;
                break;
            }
        }
        return defaultUploadScene;
    }

    UploadScene(String nameForStat) {
        this.nameForStat = nameForStat;
    }
}

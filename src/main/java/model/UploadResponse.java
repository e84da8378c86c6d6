package model;

/**
 * What an upload hands back: the object name the file was stored under. The server later finds
 * the file by this name (the ossId / audio id of the requests).
 */
public class UploadResponse {
    public final String csObjectName;
    public final boolean fromCache;

    public UploadResponse(String csObjectName, boolean fromCache) {
        this.csObjectName = csObjectName;
        this.fromCache = fromCache;
    }

    public String getCsObjectName() {
        return csObjectName;
    }

    public String getAudioId() {
        return csObjectName;
    }

    public boolean isSuccess() {
        return csObjectName != null && !csObjectName.isEmpty();
    }
}

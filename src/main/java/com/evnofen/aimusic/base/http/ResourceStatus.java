/*
 * Loading state of a fetched resource: success, error, or still loading.
 */
package com.evnofen.aimusic.base.http;

public enum ResourceStatus {
        SUCCESS,
        ERROR,
        LOADING
    }

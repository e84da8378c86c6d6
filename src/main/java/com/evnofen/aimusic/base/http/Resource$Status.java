package com.evnofen.aimusic.base.http;

public enum Resource$Status {
        SUCCESS,
        ERROR,
        LOADING
    }

package com.evnofen.aimusic.base.widgets.status;

/**
 * The states a MultiStateLayout can show; each state's ordinal is its key in the layout.
 */
public enum MultiState {
    LOADING,
    CONTENT,
    ERROR,
    EMPTY,
    NET_ERROR,
    SEARCH_EMPTY
}

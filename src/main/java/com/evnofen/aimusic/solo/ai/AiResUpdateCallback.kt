package com.evnofen.aimusic.solo.ai

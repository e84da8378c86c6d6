/*
 * Netty channel initializer whose setup step adds nothing, so each channel's pipeline is left as
 * it was.
 */
package com.evnofen.aimusic.test.proto

import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer

class EmptyChannelInit : ChannelInitializer<Channel?>() {
    public override fun initChannel(channel: Channel?) {
    }
}

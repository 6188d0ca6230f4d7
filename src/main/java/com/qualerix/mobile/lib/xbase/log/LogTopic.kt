/*
 * Each topic carries the string that is used as the topic of its log group.
 */
package com.qualerix.mobile.lib.xbase.log

enum class LogTopic(var value: String) {

    CHANNEL_MESSAGE("channelMessage"),

    MQTT("mqtt"),

    ACCOUNT("account"),

    BINDER("binder"),

    DEVICE("device"),

    SKILL("skill"),

    CRASH("crash"),

    SDK("sdk")

}

package com.oplus.nearx.track.internal.remoteconfig

/** Hands the cloud-config SDK's log lines to the tracking SDK's log. */
class CloudConfigLogHook

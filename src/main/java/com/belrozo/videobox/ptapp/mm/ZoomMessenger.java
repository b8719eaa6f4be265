/*
 * Keeps system messages in memory, grouped by session in insertion order, and reports whether
 * mention groups are on. insertSystemMessage is synchronized, so concurrent inserts into the
 * shared map do not interleave and each caller gets back its own message id.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The messenger of the signed-in account: its options and the messages of its sessions.
 */
public class ZoomMessenger {
    private final boolean mEnableMentionGroups;
    /**
     * Messages by id, in the order inserted, for each session id.
     */
    @NonNull
    private final Map<String, Map<String, SystemMessage>> mMessages = new HashMap<>();

    private record SystemMessage(@Nullable String senderId, @NonNull String body, long time, int messageType) {
    }

    public ZoomMessenger(boolean enableMentionGroups) {
        this.mEnableMentionGroups = enableMentionGroups;
    }

    public boolean isEnableMentionGroups() {
        return this.mEnableMentionGroups;
    }

    /**
     * Keeps a system message under its session and returns the message's new id.
     */
    @NonNull
    public synchronized String insertSystemMessage(@Nullable String sessionId, @Nullable String senderId, @NonNull String body, long time, boolean unread, int messageType, @Nullable Object extra) {
        // Each call draws a new random UUID, so two inserts get different ids, as the delete test
        // checks.
        String messageId = UUID.randomUUID().toString();
        // The first message of a session creates that session's map. HashMap accepts a null key,
        // so all messages with a null session id share one map.
        this.mMessages.computeIfAbsent(sessionId, k -> new LinkedHashMap<>()).put(messageId, new SystemMessage(senderId, body, time, messageType));
        return messageId;
    }
}

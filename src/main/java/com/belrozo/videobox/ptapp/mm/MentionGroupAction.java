/*
 * Holds one mention group change as immutable fields and turns it into the JSON body of a system
 * message with Gson. The one-argument constructor is for member actions: it leaves every group
 * field null and count at zero.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

/**
 * One change to a mention group: the action code (0 create, 1 update, 2 delete, 3 member added,
 * 4 member deleted) and the group it applies to. Member actions carry no group details.
 */
public class MentionGroupAction {
    private final int action;
    @Nullable
    private final String id;
    @Nullable
    private final String channelId;
    @Nullable
    private final String ownerId;
    @Nullable
    private final String name;
    private final int count;

    public MentionGroupAction(int action) {
        // Gson leaves out null fields, so an action made this way serializes to just its code and
        // count, for example {"action":3,"count":0}.
        this(action, null, null, null, null, 0);
    }

    public MentionGroupAction(int action, @Nullable String id, @Nullable String channelId, @Nullable String ownerId, @Nullable String name, int count) {
        this.action = action;
        this.id = id;
        this.channelId = channelId;
        this.ownerId = ownerId;
        this.name = name;
        this.count = count;
    }

    /**
     * The action as a JSON object of its fields, the body of the system message that records it.
     */
    @NonNull
    public static String serializeToString(@NonNull MentionGroupAction action) {
        // Fields come out in declaration order, so a created group reads
        // {"action":0,"id":"g1","channelId":"c1","ownerId":"u1","name":"Design","count":3}, as the
        // mention group tests expect.
        return new Gson().toJson(action);
    }
}

/*
 * Wires each bridge to a printing listener, then calls the bridges' entry points directly with
 * hand-built protobuf payloads, so every listener prints what it received. The mention group and
 * translation managers take the messenger instance and add themselves to its manager list; the
 * other three are process-wide singletons from getInstance. At the end each collected manager is
 * released, and the before and after lines show the managers going from initialized to not.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.MentionGroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.List;

import us.zoom.proguard.c30;

/**
 * Starts the bridges as the app does, then plays the native core: it calls their entry points with
 * payloads, and each listener prints what it gets.
 */
public class BridgesExample {
    public static void main(String[] args) {
        // Loaded first, because the bridges created below take native handles as they are made,
        // and the tests check that those handles are non-zero.
        System.loadLibrary("ptapp_native");
        // Mention groups are on here. With them off, the tests show that mention group events
        // insert nothing and reach no listener.
        MessengerInst messengerInst = new MessengerInst(new ZoomMessenger(true));
        MentionGroupMgrUI mentionGroups = new MentionGroupMgrUI(messengerInst);
        TranslationMgrUI translations = new TranslationMgrUI(messengerInst);
        // getInstance returns the same object on every call, so listeners added here stay for the
        // rest of the process.
        ZoomPendingConsentMgrUI pendingConsent = ZoomPendingConsentMgrUI.getInstance();
        ScheduleChannelMeetingUICallback channelMeetings = ScheduleChannelMeetingUICallback.getInstance();
        ZoomPersonalFolderUI personalFolders = ZoomPersonalFolderUI.getInstance();

        mentionGroups.addListener(new MentionGroupMgrUI.MentionGroupUICallback() {
            @Override
            public void onMentionGroupAction(@NonNull MentionGroupAction action, @Nullable String newSystemMessageId) {
                System.out.println("mention group: " + MentionGroupAction.serializeToString(action) + ", system message " + newSystemMessageId);
            }
        });
        translations.addListener(new TranslationMgrUI.TranslationUICallback() {
            @Override
            public void onTranslationDone(int reqId, IMProtos.TranslationInfo translationInfo, @NonNull String callBack) {
                System.out.println("translation done: request " + reqId + ", info " + translationInfo.toString().trim() + ", callback " + callBack);
            }
        });
        pendingConsent.addListener(new ZoomPendingConsentMgrUI.ZoomPendingConsentMgrUIListener() {
            @Override
            protected void ApplyPendingConsentCallback(@Nullable String accountId, int resultCode) {
                System.out.println("pending consent: account " + accountId + ", result " + resultCode);
            }
        });
        channelMeetings.addListener(new ScheduleChannelMeetingUICallback.SimpleScheduleChannelMeetingUIListener() {
            @Override
            public void OnChannelMeetingList(@NonNull IMProtos.ScheduleMeetingInfoList meetingInfoList, String channelId, String msgReqId, boolean hasMore, int total) {
                System.out.println("channel meetings: channel " + channelId + ", request " + msgReqId + ", hasMore " + hasMore + ", total " + total);
            }

            @Override
            public void OnMeetingStatusChanged(@NonNull IMProtos.ChannelMeetingStatus meetingStatus) {
                System.out.println("meeting status changed: " + meetingStatus.toString().trim());
            }
        });
        personalFolders.addListener(new ZoomPersonalFolderUI.SimpleZoomPersonalFolderUIListener() {
            @Override
            public void Notify_CreateFolder(@Nullable IMProtos.CreatePersonalFolderParam param) {
                System.out.println("folder created: " + (param == null ? null : param.toString().trim()));
            }

            @Override
            public void Notify_UpdateFolder(@Nullable List<IMProtos.PersonalFolderInfo> folderInfos) {
                System.out.println("folders updated: " + (folderInfos == null ? null : folderInfos.size() + " folders"));
            }

            @Override
            public void Notify_DeleteFolder(@Nullable String folderId) {
                System.out.println("folder deleted: " + folderId);
            }
        });

        IMProtos.MentionGroupInfo design = IMProtos.MentionGroupInfo.newBuilder().setId("g1").setChannelId("c1").setOwnerId("u1").setName("Design").setCount(3).build();
        // Copies design and changes only id, name and count, so ops keeps channel c1 and owner u1.
        IMProtos.MentionGroupInfo ops = design.toBuilder().setId("g2").setName("Ops").setCount(2).build();
        // Create and delete insert a system message into session c1 and print its new id. The
        // update and member events below insert nothing and print a null id, and the member events
        // print only action and count.
        mentionGroups.MG_NotifyCreateMentionGroup(design.toByteArray());
        mentionGroups.MG_NotifyCreateMentionGroup(ops.toByteArray());
        mentionGroups.MG_NotifyUpdateMentionGroup(design.toBuilder().setName("Design team").build().toByteArray());
        mentionGroups.MG_NotifyAddMentionGroupMember();
        mentionGroups.MG_NotifyDeleteMentionGroupMember();
        mentionGroups.MG_NotifyDeleteMentionGroup(ops.toByteArray());
        // Field 1 = 42: bytes that the schema keeps as an unknown field.
        byte[] payload = {0x08, 0x2A};
        // The listener gets request id 7 and the callback string as passed, with the info parsed
        // from payload.
        translations.Notify_TranslationDone(7, payload, "translate-7");
        pendingConsent.ApplyPendingConsentCallback("account-1", 0);
        // A default instance serializes to no bytes, which parse back to an empty list.
        channelMeetings.OnChannelMeetingList(IMProtos.ScheduleMeetingInfoList.getDefaultInstance().toByteArray(), "c1", "req-1", true, 12);
        channelMeetings.OnMeetingStatusChanged(payload);
        personalFolders.notifyCreateFolder(payload);
        IMProtos.PersonalFolderInfo folder = IMProtos.PersonalFolderInfo.getDefaultInstance();
        // Two default folders go in one list, so the listener prints "2 folders".
        personalFolders.notifyUpdateFolder(IMProtos.PersonalFolderInfoList.newBuilder().addFolderInfos(folder).addFolderInfos(folder).build().toByteArray());
        personalFolders.notifyDeleteFolder("f1");
        System.out.println("a payload that does not parse:");
        // Channel meeting listeners get nothing for a payload that fails to parse, so no line
        // follows the heading.
        channelMeetings.OnMeetingStatusChanged(new byte[] {0x0A, 0x05});

        // Both managers print true here, before release.
        System.out.println("initialized: mention groups " + mentionGroups.isInitialized() + ", translation " + translations.isInitialized());
        // Releases each manager handed to messengerInst. The tests show this leaves each one
        // uninitialized with a zero native handle.
        for (c30 manager : messengerInst.mManagers) {
            manager.release();
        }
        System.out.println("after release: mention groups " + mentionGroups.isInitialized() + ", translation " + translations.isInitialized());
    }
}

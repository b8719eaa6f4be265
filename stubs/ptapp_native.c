/*
 * Stand-in for the native client core, which can't be had here: each bridge's init allocates the
 * native side of that bridge and returns its address as the handle, and uninit frees it. The
 * core's part of calling the bridges' entry points is played by the tests and the example.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define BRIDGE(cls, init, uninit, uninitType, uninitResult)                                                       \
    JNIEXPORT jlong JNICALL Java_com_belrozo_videobox_ptapp_##cls##_##init(JNIEnv *env, jobject thiz) {          \
        return (jlong) (intptr_t) calloc(1, sizeof(jlong));                                                     \
    }                                                                                                             \
    JNIEXPORT uninitType JNICALL Java_com_belrozo_videobox_ptapp_##cls##_##uninit(JNIEnv *env, jobject thiz,      \
                                                                                   jlong handle) {                \
        free((void *) (intptr_t) handle);                                                                         \
        return uninitResult;                                                                                      \
    }

BRIDGE(MentionGroupMgrUI, nativeInit, nativeUninit, jlong, 0)
BRIDGE(TranslationMgrUI, nativeInit, nativeUninit, jlong, 0)
BRIDGE(ScheduleChannelMeetingUICallback, nativeInit, nativeUninit, void, )
BRIDGE(ZoomPersonalFolderUI, nativeInit, nativeUninit, void, )
BRIDGE(ZoomPendingConsentMgrUI, initNativeHandleImpl, uninitNativeHandleImpl, void, )

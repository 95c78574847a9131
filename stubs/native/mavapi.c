/* Stands in for the MAVAPI engine's native library (libantivirus), whose natives MavapiScanner and the updater's SecurityCheck declare: it detects nothing (every scanned file comes back clean, with no malware found), holds no virus definitions, and checks no download's signature (it holds no signing key). */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_com_brarilia_mavapi_MavapiScanner_initializeNative(JNIEnv *env, jclass cls, jobject config) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilia_mavapi_MavapiScanner_uninitializeNative(JNIEnv *env, jclass cls) {
    return 0;
}

/* Any non-zero handle names the one (stateless) scanner. */
JNIEXPORT jlong JNICALL Java_com_brarilia_mavapi_MavapiScanner_createNativeObject(JNIEnv *env, jobject self) {
    return 1;
}

JNIEXPORT void JNICALL Java_com_brarilia_mavapi_MavapiScanner_destroyNativeObject(JNIEnv *env, jobject self, jlong handle) {
}

JNIEXPORT jstring JNICALL Java_com_brarilia_mavapi_MavapiScanner_getEngineVersionNative(JNIEnv *env, jobject self, jlong handle) {
    return (*env)->NewStringUTF(env, "0.0.0.0");
}

JNIEXPORT jstring JNICALL Java_com_brarilia_mavapi_MavapiScanner_getVdfDateNative(JNIEnv *env, jobject self, jlong handle) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_brarilia_mavapi_MavapiScanner_getVdfVersionNative(JNIEnv *env, jobject self, jlong handle) {
    return (*env)->NewStringUTF(env, "0.0.0.0");
}

/* The file is reported scanned, with no malware in it, through the scanner's callback. */
JNIEXPORT jint JNICALL Java_com_brarilia_mavapi_MavapiScanner_scan(JNIEnv *env, jobject self, jobject data, jlong handle) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID onScanComplete = (*env)->GetMethodID(env, cls, "onScanComplete", "(Lcom/brarilia/mavapi/MavapiCallbackData;)V");
    if (onScanComplete == NULL) {
        return 3;
    }
    (*env)->CallVoidMethod(env, self, onScanComplete, data);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarilia_mavapi_MavapiScanner_stop(JNIEnv *env, jobject self, jlong handle) {
    return 0;
}

/* The engine's signature check of a downloaded file (SecurityCheck): the stand-in holds no signing key, so it checks only that the file is there and can be read. */
JNIEXPORT jboolean JNICALL Java_com_brarilia_mavapi_update_SecurityCheck_checkIntegrity(JNIEnv *env, jclass cls, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = p ? fopen(p, "rb") : NULL;
    if (p) {
        (*env)->ReleaseStringUTFChars(env, path, p);
    }
    if (!f) {
        return JNI_FALSE;
    }
    fclose(f);
    return JNI_TRUE;
}

/* Stands in for the MAVAPI engine's native library (libantivirus), whose natives MavapiScanner declares: it detects nothing (every scanned file comes back clean, with no malware found) and holds no virus definitions. */
#include <jni.h>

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

/* The app's own native library JNISample, loaded by com.github.shadowsocks.JniUtils. */
#include <jni.h>

/* The server host, from the setting (system property) native.host; empty when unset. */
JNIEXPORT jstring JNICALL Java_com_github_shadowsocks_JniUtils_getJniOne(JNIEnv *env, jclass clazz) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "native.host"), (*env)->NewStringUTF(env, ""));
}

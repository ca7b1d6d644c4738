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

/* A value computed from the given context: the hash code of its package name. */
JNIEXPORT jint JNICALL Java_com_github_shadowsocks_JniUtils_getJniTwo(JNIEnv *env, jclass clazz, jobject context) {
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID getPackageName = (*env)->GetMethodID(env, contextClass, "getPackageName", "()Ljava/lang/String;");
    jobject name = (*env)->CallObjectMethod(env, context, getPackageName);
    jclass stringClass = (*env)->GetObjectClass(env, name);
    jmethodID hashCode = (*env)->GetMethodID(env, stringClass, "hashCode", "()I");
    return (*env)->CallIntMethod(env, name, hashCode);
}

/* The native library that studentdz's MainActivity loads: stringFromJNI answers a greeting. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_solvilor_greenw_studentdz_ui_MainActivity_stringFromJNI(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "Hello from JNI !");
}

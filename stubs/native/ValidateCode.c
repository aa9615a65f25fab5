/*
 * Stand-in for the app's native ValidateCode library (not the real one): returns the signing key
 * from the environment variable VALIDATE_CODE_KEY, default "standin-validate-code". The server
 * stand-in (stubs/server) reads the same setting to check each request's sign.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_prilenex_android_framework_toolbox_ValidateCode_validateCode(JNIEnv *env, jclass cls)
{
    const char *key = getenv("VALIDATE_CODE_KEY");
    return (*env)->NewStringUTF(env, key != NULL && key[0] != '\0' ? key : "standin-validate-code");
}

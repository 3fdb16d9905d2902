/* Stand-in for the native library libglobaltv.so that MainActivity loads: its only call,
 * MainActivity.init(), does nothing here. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_zalvetor_MainActivity_init(JNIEnv *env, jobject self) {
    (void) env;
    (void) self;
}

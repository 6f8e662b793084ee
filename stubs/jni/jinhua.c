/* Stand-in for the game engine's native library (libjinhua): only the native the Java side calls.
 * The stand-in engine runs landscape. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_solnotec_jinhua_Jinhua_nativeIsLandScape(JNIEnv *env, jclass cls)
{
	return JNI_TRUE;
}

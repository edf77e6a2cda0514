/* Stand-in for the game engine's native side, built into libengine.so by resources.sh: only the
 * JNI method that the boot layer calls. It reports that the engine got the reward. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_telsara_boot_MigaRewardAd_GiveReward(JNIEnv *env, jobject self, jobject object) {
    fprintf(stderr, "engine: reward given\n");
}

/* Stand-in for the vendor library libNSaferJNI.so that com.melvivio.NSaferJNI loads (no registry serves it).
 * Only the natives the code calls. The cryptography is handed on to the JDK: each such native calls the
 * static method of the same name in com.melvivio.NSaferBackend (stubs/java). The licence checks always refuse.
 * Built by the pom (antrun) with the machine's gcc into target/native. */
#include <jni.h>

#define STANDIN_VERSION "NSaferJNI stub v. 1.06.0"
#define LICENSE_REFUSED (-1)

static jclass backend(JNIEnv *env) { return (*env)->FindClass(env, "com/melvivio/NSaferBackend"); }
static jmethodID method(JNIEnv *env, const char *name, const char *sig) {
    return (*env)->GetStaticMethodID(env, backend(env), name, sig);
}
#define OBJ(name, sig, ...) return (*env)->CallStaticObjectMethod(env, backend(env), method(env, name, sig), __VA_ARGS__)

JNIEXPORT jstring JNICALL Java_com_melvivio_NSaferJNI_N_1GetVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, STANDIN_VERSION);
}
JNIEXPORT jstring JNICALL Java_com_melvivio_NSaferJNI_N_1GetNSaferVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, STANDIN_VERSION);
}

/* Licence: nothing is ever licensed here. */
JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1InitLicense(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1SetLicenseProductName(JNIEnv *env, jobject self, jbyteArray a) { return 0; }
JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1SetLicenseDate(JNIEnv *env, jobject self, jbyteArray a) { return 0; }
JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1SetLicenseHostID(JNIEnv *env, jobject self, jbyteArray a) { return 0; }
JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1SetLicenseIPAddress(JNIEnv *env, jobject self, jbyteArray a) { return 0; }
JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1NSHCCheck(JNIEnv *env, jobject self, jbyteArray a) { return LICENSE_REFUSED; }
JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1NSHCCheckData(JNIEnv *env, jobject self, jbyteArray a) { return LICENSE_REFUSED; }

JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1GetStatusCode(JNIEnv *env, jobject self) {
    return (*env)->CallStaticIntMethod(env, backend(env), method(env, "N_GetStatusCode", "()I"));
}
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Encrypt(JNIEnv *env, jobject self, jint mode, jbyteArray key, jbyteArray data) {
    OBJ("N_Encrypt", "(I[B[B)[B", mode, key, data);
}
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Decrypt(JNIEnv *env, jobject self, jint mode, jbyteArray key, jbyteArray data) {
    OBJ("N_Decrypt", "(I[B[B)[B", mode, key, data);
}
JNIEXPORT void JNICALL Java_com_melvivio_NSaferJNI_N_1FHexDump(JNIEnv *env, jobject self, jbyteArray data, jstring tag, jstring title) {
    (*env)->CallStaticVoidMethod(env, backend(env), method(env, "N_FHexDump", "([BLjava/lang/String;Ljava/lang/String;)V"), data, tag, title);
}
JNIEXPORT jstring JNICALL Java_com_melvivio_NSaferJNI_N_1Base64Encode(JNIEnv *env, jobject self, jbyteArray data) {
    OBJ("N_Base64Encode", "([B)Ljava/lang/String;", data);
}
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Base64Decode(JNIEnv *env, jobject self, jstring s) {
    OBJ("N_Base64Decode", "(Ljava/lang/String;)[B", s);
}
JNIEXPORT jobjectArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenerateKeypair(JNIEnv *env, jobject self, jint alg, jint curve) {
    OBJ("N_GenerateKeypair", "(II)[[B", alg, curve);
}
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1DeriveKey(JNIEnv *env, jobject self, jint alg, jint curve, jbyteArray priv, jbyteArray pub) {
    OBJ("N_DeriveKey", "(II[B[B)[B", alg, curve, priv, pub);
}
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Sign(JNIEnv *env, jobject self, jint alg, jbyteArray data, jbyteArray key) {
    OBJ("N_Sign", "(I[B[B)[B", alg, data, key);
}
JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1Verify(JNIEnv *env, jobject self, jint alg, jbyteArray data, jbyteArray key, jbyteArray sig) {
    return (*env)->CallStaticIntMethod(env, backend(env), method(env, "N_Verify", "(I[B[B[B)I"), alg, data, key, sig);
}
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenRandFromSeed(JNIEnv *env, jobject self, jbyteArray seed, jint len) {
    OBJ("N_GenRandFromSeed", "([BI)[B", seed, len);
}
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenPermutation(JNIEnv *env, jobject self, jbyteArray seed, jint len) {
    OBJ("N_GenPermutation", "([BI)[B", seed, len);
}
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenKeyGapString(JNIEnv *env, jobject self, jbyteArray seed, jint from, jint to) {
    OBJ("N_GenKeyGapString", "([BII)[B", seed, from, to);
}
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenPadString(JNIEnv *env, jobject self, jbyteArray seed, jint from, jint to) {
    OBJ("N_GenPadString", "([BII)[B", seed, from, to);
}

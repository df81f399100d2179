/* Stand-in for libgame, the native game (cocos2d-x engine, screens, game logic): it implements every
 * native of Slots and logs each call, its name and arguments, through android.util.Log under the tag "game".
 * It keeps one setting, TIME_KOLESO, which getUserLongLongTime answers. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define SLOTS(name) JNICALL Java_dratanex_slots_millionair_Slots_##name

static jlong time_koleso = 0;

static void say(JNIEnv *env, const char *format, ...) {
	char line[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

/* a Java string as C text, "null" for null; give it back with let_go */
static const char *text(JNIEnv *env, jstring s) {
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void let_go(JNIEnv *env, jstring s, const char *c) {
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

static void say_string(JNIEnv *env, const char *name, jstring s) {
	const char *c = text(env, s);
	say(env, "%s %s", name, c);
	let_go(env, s, c);
}

JNIEXPORT void SLOTS(openGameParseId)(JNIEnv *env, jclass cls) {
	say(env, "openGameParseId");
}

JNIEXPORT void SLOTS(downloadAtlasEnded)(JNIEnv *env, jclass cls, jint num, jint i) {
	say(env, "downloadAtlasEnded %d %d", num, i);
}

JNIEXPORT jboolean SLOTS(getProVERSION)(JNIEnv *env, jclass cls) {
	say(env, "getProVERSION");
	return JNI_FALSE;
}

JNIEXPORT jboolean SLOTS(getTESTSERVERVERSION)(JNIEnv *env, jclass cls) {
	say(env, "getTESTSERVERVERSION");
	return JNI_FALSE;
}

JNIEXPORT void SLOTS(completeBuyInApp)(JNIEnv *env, jclass cls, jstring inapp) {
	say_string(env, "completeBuyInApp", inapp);
}

JNIEXPORT void SLOTS(completeLoadInApp)(JNIEnv *env, jclass cls, jint count) {
	say(env, "completeLoadInApp %d", count);
}

JNIEXPORT void SLOTS(openUpdateWindow)(JNIEnv *env, jclass cls, jstring version) {
	say_string(env, "openUpdateWindow", version);
}

JNIEXPORT void SLOTS(downloadAtlasError)(JNIEnv *env, jclass cls) {
	say(env, "downloadAtlasError");
}

JNIEXPORT void SLOTS(startTimer)(JNIEnv *env, jclass cls, jobject ac) {
	say(env, "startTimer");
}

JNIEXPORT void SLOTS(iSopenBanner)(JNIEnv *env, jclass cls, jboolean appStore, jboolean appStoreBool,
		jboolean chartboost, jint chartboostNumber) {
	say(env, "iSopenBanner %d %d %d %d", appStore, appStoreBool, chartboost, chartboostNumber);
}

JNIEXPORT void SLOTS(otvetBonusTimeId)(JNIEnv *env, jclass cls, jlong temp_userId, jlong time_now) {
	say(env, "otvetBonusTimeId %lld %lld", (long long) temp_userId, (long long) time_now);
}

JNIEXPORT jlong SLOTS(getUserLongLongTime)(JNIEnv *env, jclass cls) {
	say(env, "getUserLongLongTime");
	return time_koleso;
}

JNIEXPORT void SLOTS(setUserSettingInteger)(JNIEnv *env, jclass cls, jstring key, jint value) {
	const char *k = text(env, key);
	say(env, "setUserSettingInteger %s %d", k, value);
	let_go(env, key, k);
}

JNIEXPORT void SLOTS(setUserSettingLonglong)(JNIEnv *env, jclass cls, jstring key, jlong value) {
	const char *k = text(env, key);
	say(env, "setUserSettingLonglong %s %lld", k, (long long) value);
	if (strcmp(k, "TIME_KOLESO") == 0)
		time_koleso = value;
	let_go(env, key, k);
}

JNIEXPORT void SLOTS(setUserSettingString)(JNIEnv *env, jclass cls, jstring key, jstring value) {
	const char *k = text(env, key);
	const char *v = text(env, value);
	say(env, "setUserSettingString %s %s", k, v);
	let_go(env, value, v);
	let_go(env, key, k);
}

JNIEXPORT void SLOTS(setParseUserId)(JNIEnv *env, jclass cls, jstring user) {
	say_string(env, "setParseUserId", user);
}

JNIEXPORT jstring SLOTS(numberToName)(JNIEnv *env, jclass cls, jint number) {
	char name[32];
	snprintf(name, sizeof name, "box%d", number);
	say(env, "numberToName %d %s", number, name);
	return (*env)->NewStringUTF(env, name);
}

JNIEXPORT void SLOTS(completeOfferWall)(JNIEnv *env, jclass cls, jint money) {
	say(env, "completeOfferWall %d", money);
}

JNIEXPORT void SLOTS(autorizeVKcomplete)(JNIEnv *env, jclass cls) {
	say(env, "autorizeVKcomplete");
}

JNIEXPORT void SLOTS(autorizeVKerror)(JNIEnv *env, jclass cls) {
	say(env, "autorizeVKerror");
}

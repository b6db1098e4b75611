/*
 * libBitmapFilter: the natives of com.test.imagebitmaptest.FilterTools. Each effect reads the
 * pixels of the first Bitmap through its Java methods (getPixels) and writes them, changed, into
 * the second one (setPixels), which must be mutable and at least as large.
 * Built with gcc by the pom; the JDK's jni.h is all it needs.
 */
#include <jni.h>

#define CLAMP(v) ((v) < 0 ? 0 : ((v) > 255 ? 255 : (v)))

enum { OLD_PHOTO = 1, WARM, COOL, NEGATIVE, CONTRAST, LOMO, GRAY };

static jint transform(jint argb, int effect, int x, int y, int w, int h)
{
	int a = (argb >> 24) & 0xff, r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
	int nr = r, ng = g, nb = b;
	switch (effect) {
	case OLD_PHOTO: /* sepia */
		nr = (r * 393 + g * 769 + b * 189) / 1000;
		ng = (r * 349 + g * 686 + b * 168) / 1000;
		nb = (r * 272 + g * 534 + b * 131) / 1000;
		break;
	case WARM:
		nr = r + 40;
		ng = g + 10;
		nb = b - 30;
		break;
	case COOL:
		nr = r - 30;
		ng = g + 5;
		nb = b + 40;
		break;
	case NEGATIVE:
		nr = 255 - r;
		ng = 255 - g;
		nb = 255 - b;
		break;
	case CONTRAST:
		nr = (r - 128) * 3 / 2 + 128;
		ng = (g - 128) * 3 / 2 + 128;
		nb = (b - 128) * 3 / 2 + 128;
		break;
	case LOMO: { /* greenish tone, darker towards the corners */
		long dx = 2L * x - w, dy = 2L * y - h;
		long far = (long) w * w + (long) h * h;
		int keep = far > 0 ? (int) (256 - 160 * (dx * dx + dy * dy) / far) : 256;
		nr = (r * 9 / 10) * keep / 256;
		ng = (g + 20) * keep / 256;
		nb = (b * 8 / 10) * keep / 256;
		break;
	}
	case GRAY:
		nr = ng = nb = (r * 299 + g * 587 + b * 114) / 1000;
		break;
	}
	return (a << 24) | (CLAMP(nr) << 16) | (CLAMP(ng) << 8) | CLAMP(nb);
}

static void apply(JNIEnv *env, jobject src, jobject dst, int effect)
{
	jclass cls;
	jmethodID getWidth, getHeight, getPixels, setPixels;
	jint w, h, x, y;
	jintArray pixels;
	jint *p;

	if (src == NULL || dst == NULL)
		return;
	cls = (*env)->GetObjectClass(env, src);
	getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
	getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
	setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
	if (!getWidth || !getHeight || !getPixels || !setPixels)
		return;
	w = (*env)->CallIntMethod(env, src, getWidth);
	h = (*env)->CallIntMethod(env, src, getHeight);
	if (w <= 0 || h <= 0 || (*env)->ExceptionCheck(env))
		return;
	pixels = (*env)->NewIntArray(env, w * h);
	if (pixels == NULL)
		return;
	(*env)->CallVoidMethod(env, src, getPixels, pixels, 0, w, 0, 0, w, h);
	if ((*env)->ExceptionCheck(env))
		return;
	p = (*env)->GetIntArrayElements(env, pixels, NULL);
	if (p == NULL)
		return;
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++)
			p[y * w + x] = transform(p[y * w + x], effect, x, y, w, h);
	(*env)->ReleaseIntArrayElements(env, pixels, p, 0);
	(*env)->CallVoidMethod(env, dst, setPixels, pixels, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, pixels);
}

#define EFFECT(name, effect) \
	JNIEXPORT void JNICALL Java_com_test_imagebitmaptest_FilterTools_##name( \
			JNIEnv *env, jclass clazz, jobject pBitmap, jobject colorBitmap) \
	{ \
		apply(env, pBitmap, colorBitmap, effect); \
	}

EFFECT(makeEffect1, OLD_PHOTO)
EFFECT(makeEffect2, WARM)
EFFECT(makeEffect3, COOL)
EFFECT(makeEffect4, NEGATIVE)
EFFECT(makeEffect5, CONTRAST)
EFFECT(makeEffect6, LOMO)
EFFECT(grayEffect, GRAY)

/*
 * Native side of filters.Effects. Every function works per pixel on packed ARGB ints, keeps the
 * alpha of its first image and returns a new array; channels stay within 0-255.
 */
#include <jni.h>
#include <stdlib.h>

#define A(p) (((unsigned int) (p) >> 24) & 0xFF)
#define R(p) (((p) >> 16) & 0xFF)
#define G(p) (((p) >> 8) & 0xFF)
#define B(p) ((p) & 0xFF)

typedef int (*channel_op)(int base, int blend);

/* Copies the n pixels of out into a new Java array and frees out. */
static jintArray to_java(JNIEnv *env, jint *out, jsize n) {
    jintArray result = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, result, 0, n, out);
    free(out);
    return result;
}

static int clamp(int c) {
    return c < 0 ? 0 : (c > 255 ? 255 : c);
}

static jint pack(int a, int r, int g, int b) {
    return (jint) (((unsigned int) a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b));
}

static int luminance(jint p) {
    return (R(p) * 299 + G(p) * 587 + B(p) * 114) / 1000;
}

/* Applies op to each channel of base[i] and blend[i]; blend may be base itself. */
static jintArray blend_arrays(JNIEnv *env, jintArray baseArray, jintArray blendArray, channel_op op) {
    jsize n = (*env)->GetArrayLength(env, baseArray);
    jint *base = (*env)->GetIntArrayElements(env, baseArray, NULL);
    jint *blend = (*env)->GetIntArrayElements(env, blendArray, NULL);
    jint *out = malloc(sizeof(jint) * (n > 0 ? n : 1));
    for (jsize i = 0; i < n; i++) {
        jint p = base[i], q = blend[i];
        out[i] = pack(A(p), op(R(p), R(q)), op(G(p), G(q)), op(B(p), B(q)));
    }
    (*env)->ReleaseIntArrayElements(env, blendArray, blend, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, baseArray, base, JNI_ABORT);
    return to_java(env, out, n);
}

static int invert_op(int c, int unused) {
    return 255 - c;
}

static int grey_op(int c, int grey) {
    return grey;
}

static int block_op(int c, int grey) {
    return grey >= 128 ? 255 : 0;
}

static int dodge_op(int base, int blend) {
    return blend >= 255 ? 255 : base * 255 / (255 - blend);
}

static int burn_op(int base, int blend) {
    return blend <= 0 ? 0 : 255 - (255 - base) * 255 / blend;
}

static int multiply_op(int a, int b) {
    return a * b / 255;
}

static int overlay_op(int base, int blend) {
    return base < 128 ? 2 * base * blend / 255 : 255 - 2 * (255 - base) * (255 - blend) / 255;
}

static int vivid_op(int base, int blend) {
    return blend < 128 ? burn_op(base, 2 * blend) : dodge_op(base, 2 * (blend - 128));
}

static int pin_op(int base, int blend) {
    if (blend < 128)
        return base < 2 * blend ? base : 2 * blend;
    return base > 2 * (blend - 128) ? base : 2 * (blend - 128);
}

static int linear_op(int base, int blend) {
    return base + 2 * blend - 255;
}

/* Grey and block pass each pixel's luminance as the blend value of every channel. */
static jintArray by_luminance(JNIEnv *env, jintArray pixels, channel_op op) {
    jsize n = (*env)->GetArrayLength(env, pixels);
    jint *in = (*env)->GetIntArrayElements(env, pixels, NULL);
    jint *out = malloc(sizeof(jint) * (n > 0 ? n : 1));
    for (jsize i = 0; i < n; i++) {
        int l = luminance(in[i]);
        out[i] = pack(A(in[i]), op(R(in[i]), l), op(G(in[i]), l), op(B(in[i]), l));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, in, JNI_ABORT);
    return to_java(env, out, n);
}

JNIEXPORT jintArray JNICALL Java_filters_Effects_applySaturation(JNIEnv *env, jclass cls, jintArray in) {
    return by_luminance(env, in, grey_op);
}

JNIEXPORT jintArray JNICALL Java_filters_Effects_applyBlock(JNIEnv *env, jclass cls, jintArray in) {
    return by_luminance(env, in, block_op);
}

JNIEXPORT jintArray JNICALL Java_filters_Effects_applyInvert(JNIEnv *env, jclass cls, jintArray in) {
    return blend_arrays(env, in, in, invert_op);
}

JNIEXPORT jintArray JNICALL Java_filters_Effects_applyOverlay(JNIEnv *env, jclass cls, jintArray in) {
    return blend_arrays(env, in, in, overlay_op);
}

JNIEXPORT jintArray JNICALL Java_filters_Effects_applyPencilSketch(JNIEnv *env, jclass cls, jintArray base, jintArray blend) {
    return blend_arrays(env, base, blend, dodge_op);
}

JNIEXPORT jintArray JNICALL Java_filters_Effects_applyMultiply(JNIEnv *env, jclass cls, jintArray in, jintArray blend) {
    return blend_arrays(env, in, blend, multiply_op);
}

JNIEXPORT jintArray JNICALL Java_filters_Effects_applyVividLight(JNIEnv *env, jclass cls, jintArray in, jintArray blend, jint w, jint h) {
    return blend_arrays(env, in, blend, vivid_op);
}

JNIEXPORT jintArray JNICALL Java_filters_Effects_applyPinLight(JNIEnv *env, jclass cls, jintArray in, jintArray blend) {
    return blend_arrays(env, in, blend, pin_op);
}

JNIEXPORT jintArray JNICALL Java_filters_Effects_applyLinearLight(JNIEnv *env, jclass cls, jintArray in, jintArray blend) {
    return blend_arrays(env, in, blend, linear_op);
}

/* Colour blend: the hue and saturation of input with the luminosity of blend. */
JNIEXPORT jintArray JNICALL Java_filters_Effects_applyColorBlend(JNIEnv *env, jclass cls, jintArray inputArray, jintArray blendArray) {
    jsize n = (*env)->GetArrayLength(env, inputArray);
    jint *in = (*env)->GetIntArrayElements(env, inputArray, NULL);
    jint *bl = (*env)->GetIntArrayElements(env, blendArray, NULL);
    jint *out = malloc(sizeof(jint) * (n > 0 ? n : 1));
    for (jsize i = 0; i < n; i++) {
        int shift = luminance(bl[i]) - luminance(in[i]);
        float c[3] = { R(in[i]) + shift, G(in[i]) + shift, B(in[i]) + shift };
        float l = luminance(bl[i]);
        float lo = c[0], hi = c[0];
        for (int k = 1; k < 3; k++) {
            lo = c[k] < lo ? c[k] : lo;
            hi = c[k] > hi ? c[k] : hi;
        }
        for (int k = 0; k < 3; k++) {
            if (lo < 0)
                c[k] = l + (c[k] - l) * l / (l - lo);
            if (hi > 255)
                c[k] = l + (c[k] - l) * (255 - l) / (hi - l);
        }
        out[i] = pack(A(in[i]), (int) (c[0] + 0.5f), (int) (c[1] + 0.5f), (int) (c[2] + 0.5f));
    }
    (*env)->ReleaseIntArrayElements(env, blendArray, bl, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, inputArray, in, JNI_ABORT);
    return to_java(env, out, n);
}

/* Reads a bitmap's pixels through Bitmap.getPixels; *w and *h receive its size. */
static jintArray bitmap_pixels(JNIEnv *env, jobject bitmap, jint *w, jint *h) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    jintArray pixels = (*env)->NewIntArray(env, *w * *h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
            pixels, 0, *w, 0, 0, *w, *h);
    return pixels;
}

/* A new ARGB_8888 bitmap: stylized, darkened by the Sobel edge strength of srcMat's luminance. */
JNIEXPORT jobject JNICALL Java_filters_Effects_appplyEdgeDetection(JNIEnv *env, jclass cls, jobject stylized, jobject srcMat) {
    jint w, h, sw, sh;
    jintArray styleArray = bitmap_pixels(env, stylized, &w, &h);
    jintArray srcArray = bitmap_pixels(env, srcMat, &sw, &sh);
    jint *style = (*env)->GetIntArrayElements(env, styleArray, NULL);
    jint *src = (*env)->GetIntArrayElements(env, srcArray, NULL);
    for (jint y = 0; y < h && y < sh; y++) {
        for (jint x = 0; x < w && x < sw; x++) {
            int l[3][3];
            for (int dy = -1; dy <= 1; dy++)
                for (int dx = -1; dx <= 1; dx++) {
                    jint yy = y + dy < 0 ? 0 : (y + dy >= sh ? sh - 1 : y + dy);
                    jint xx = x + dx < 0 ? 0 : (x + dx >= sw ? sw - 1 : x + dx);
                    l[dy + 1][dx + 1] = luminance(src[yy * sw + xx]);
                }
            int gx = l[0][2] + 2 * l[1][2] + l[2][2] - l[0][0] - 2 * l[1][0] - l[2][0];
            int gy = l[2][0] + 2 * l[2][1] + l[2][2] - l[0][0] - 2 * l[0][1] - l[0][2];
            int keep = 255 - clamp(abs(gx) + abs(gy));
            jint p = style[y * w + x];
            style[y * w + x] = pack(A(p), R(p) * keep / 255, G(p) * keep / 255, B(p) * keep / 255);
        }
    }
    (*env)->ReleaseIntArrayElements(env, srcArray, src, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, styleArray, style, 0);

    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, configClass,
            (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject result = (*env)->CallStaticObjectMethod(env, bitmapClass,
            (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap", "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
            w, h, argb);
    (*env)->CallVoidMethod(env, result, (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V"),
            styleArray, 0, w, 0, 0, w, h);
    return result;
}

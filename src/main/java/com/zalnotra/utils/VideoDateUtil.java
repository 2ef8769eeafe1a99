/*
 * Converts I420 YUV bytes to packed pixel ints, and sets a flipped, aspect-cropped copy of the
 * static bmp as a view's background. If bmp is not ready, roatePicture reschedules itself up to a
 * shared retry limit.
 */
package com.zalnotra.utils;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.tkwebrtc.VideoFrame;

public class VideoDateUtil {
    public static Bitmap bmp;

    public static void onSetYuvDate(VideoFrame videoFrame) {

    }

    /**
     * yuv数据转化为RGB数据
     */
    public static int[] yuvI420toARGB(byte[] yuv, int width, int height) {
        // The input must hold width*height Y bytes, then a quarter-size U plane, then a
        // quarter-size V plane. Otherwise the reads go past the end of the array.
        int size = width * height;
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            // 每个2x2像素块共用一组UV
            int uvIndex = i / width / 2 * (width / 2) + i % width / 2;
            int y = yuv[i] & 0xff;
            int u = yuv[size + uvIndex] & 0xff;
            int v = yuv[size / 4 + size + uvIndex] & 0xff;

            double yd = y;
            double ud = u - 128;
            double vd = v - 128;
            int r = (int) (1.8556 * ud + yd);
            int g = (int) (yd - (0.4681 * vd + ud * 0.1872));
            int b = (int) (yd + vd * 1.5748);
            r = r > 255 ? 255 : r < 0 ? 0 : r;
            g = g > 255 ? 255 : g < 0 ? 0 : g;
            b = b > 255 ? 255 : b < 0 ? 0 : b;

            // Alpha is full, b sits in bits 16-23, g in bits 8-15 and r in bits 0-7.
            result[i] = 0xff000000 | (b << 16) | (g << 8) | r;
        }
        return result;

    }


    /**
     * Static retry counter shared by every roatePicture call.
     */
    private static int RELOAD = 0;

    public static void roatePicture(final boolean isLeftOrRight, final View layout_bottom_view, final int wight, final int height) {
        if (layout_bottom_view == null)
            return;
        if (bmp == null) {
            // The retry only covers a missing bmp.
            layout_bottom_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each delayed retry increments the shared counter, and once it reaches 8 no
                    // further retry is scheduled.
                    RELOAD++;
                    if (RELOAD >= 8)
                        return;
                    roatePicture(isLeftOrRight, layout_bottom_view, wight, height);
                }
            }, 100);
            return;
        }

        Camera camera = new Camera();
        camera.save();//保存状态
        Matrix matrix = new Matrix();//初始一个矩阵对象
        // A 180 degree turn about the Y axis mirrors left to right, and about the X axis it
        // mirrors top to bottom.
        if (isLeftOrRight)
            camera.rotateY(180);//绕Y轴旋转
        else
            camera.rotateX(180);//绕X轴旋转

        camera.getMatrix(matrix);//把旋转后的效果设置到matrix对象中
        camera.restore();//恢复状态
        matrix.preTranslate(bmp.getWidth() >> 1, bmp.getHeight() >> 1);//图片的移动.
        matrix.postTranslate(bmp.getWidth(), bmp.getHeight());//根据实际情况进行图片的位移
        Bitmap btm = null;
        try {
            // Crops to the target aspect. For example, a 640x480 bitmap with a 400x300 target
            // gives y = (480 - 480) / 2 = 0 and height 480.
            if (wight > height) {
                btm = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - (int) ((bmp.getWidth() * height) / wight)) / 2, bmp.getWidth(), (int) ((bmp.getWidth() * height) / wight), matrix, true);//生成图片
            } else if (wight == height) {
                btm = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);//生成图片
            } else {
                // For a taller target, the crop is centred horizontally. A 640x480 bitmap with a
                // 300x400 target gives x = 640*(1-0.75)/2 = 80 and width 480.
                btm = Bitmap.createBitmap(bmp, (int) (
                        ((float) bmp.getWidth() * (1 - ((float) wight / (float) height)))) / 2, 0, (int) ((bmp.getWidth() * wight) / height), bmp.getHeight(), matrix, true);//生成图片
            }

        } catch (IllegalArgumentException e) {
            // A crop rectangle outside the bitmap throws here; btm then stays null and the
            // background is left unchanged.
            e.printStackTrace();
        }
        if (btm != null)
            layout_bottom_view.setBackground(new BitmapDrawable(btm));
    }
}

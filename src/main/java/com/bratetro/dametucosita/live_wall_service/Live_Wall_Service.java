/*
 * Runs a slideshow live wallpaper in which each step draws one image scaled to the surface and,
 * while the wallpaper is visible, schedules the next step after a delay read from shared
 * preferences. The image comes from a folder named in the preferences when a matching file is
 * found there; otherwise it comes from bitmaps decoded from the app assets. One counter picks the
 * image in either list and is wrapped back to zero once it passes the end. onCreate loads the
 * assets and preferences before any drawing, and onSurfaceChanged supplies the size that scaling
 * depends on.
 */
package com.bratetro.dametucosita.live_wall_service;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class Live_Wall_Service extends WallpaperService {

    /**
     * Built with the no-argument constructor, so posted steps run on the looper of the thread that
     * creates the service.
     */
    private final Handler live_wall_handler = new Handler();
    /**
     * live_wall_counter is the index of the image to draw next; live_wall_interval is the delay in
     * milliseconds between steps.
     */
    int live_wall_counter, live_wall_interval;
    String live_sFolder;
    SharedPreferences live_shareprefs;

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * Restarts from the first image; the default interval of 60000 is one minute, and a
     * non-numeric stored value makes parseInt throw.
     */
    public void initialize_live_wallpaper() {
        live_wall_counter = 0;
        live_wall_interval = Integer.parseInt(live_shareprefs.getString("Interval", "60000"));
        live_sFolder = live_shareprefs.getString("Folder", "");
    }


    private class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private final Runnable live_Run_Wallpaper = new WallShow();
        /**
         * Surface width and height; both stay zero until onSurfaceChanged runs.
         */
        int live_fw, live_fh;

        boolean live_Visible;

        /**
         * Decoded once, in listing order, and used whenever the folder yields no image.
         */
        Bitmap[] image_Rec_bitmap;
        AssetManager assetManager;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            assetManager = getAssets();
            try {
                String[] imgPath = assetManager.list("img");
                image_Rec_bitmap = new Bitmap[imgPath.length];
                for (int j = 0; j < imgPath.length; j++) {
                    InputStream is = assetManager.open("img/" + imgPath[j]);
                    image_Rec_bitmap[j] = BitmapFactory.decodeStream(is);
                    is.close();
                }
            } catch (IOException ex) {

            }

            // Must come before initialize_live_wallpaper, which reads these preferences; the
            // listener is removed again in onDestroy.
            live_shareprefs = Live_Wall_Service.this.getSharedPreferences("SlideshowWallpaperPrefs", MODE_PRIVATE);
            live_shareprefs.registerOnSharedPreferenceChangeListener(this);
            initialize_live_wallpaper();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops any queued step so nothing draws after the engine is destroyed.
            live_wall_handler.removeCallbacks(live_Run_Wallpaper);
            live_shareprefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            live_fw = width;
            live_fh = height;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            live_Visible = visible;
            // Becoming visible draws at once and restarts the timer; hiding cancels the pending
            // step.
            if (visible)
                show_wall_papers();
            else
                live_wall_handler.removeCallbacks(live_Run_Wallpaper);
        }

        void show_wall_papers() {
            SurfaceHolder mHolder = getSurfaceHolder();
            String fn = SearchImageFile();
            Bitmap bitmap;
            // SearchImageFile returns its initial empty string when the folder gives no image, and
            // that case falls back to the asset bitmaps.
            if (fn == "")
                bitmap = load_image_Resource();
            else
                bitmap = load_img_file(fn);

            // lockCanvas can return null when the surface is unavailable; the frame is then
            // skipped, but the counter still advances and the next step is scheduled.
            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(bitmap, 0, 0, null);
                mHolder.unlockCanvasAndPost(canvas);
            }
            live_wall_counter++;
            // Removing first keeps at most one step queued, even when a preference change redraws
            // while a step is pending.
            live_wall_handler.removeCallbacks(live_Run_Wallpaper);
            if (live_Visible)
                live_wall_handler.postDelayed(live_Run_Wallpaper, live_wall_interval);
        }

        Bitmap load_image_Resource() {
            // With 3 asset images, a counter of 3 wraps to 0.
            if (live_wall_counter >= image_Rec_bitmap.length) {
                live_wall_counter = 0;
            }
            // Stretches to the whole surface without keeping the aspect ratio, unlike folder
            // images.
            return Bitmap.createScaledBitmap(image_Rec_bitmap[live_wall_counter], live_fw, live_fh, false);
        }

        /**
         * The first decode reads only the dimensions, so the full pixel data is decoded once,
         * already downsampled.
         */
        Bitmap load_img_file(String path) {
            BitmapFactory.Options bounds_opt = new BitmapFactory.Options();
            bounds_opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds_opt);

            int oh = bounds_opt.outHeight;
            int ow = bounds_opt.outWidth;


            Bitmap bitmap1;
            Bitmap offbmap;
            Canvas offcnvs;

            BitmapFactory.Options opt2 = new BitmapFactory.Options();
            // For a 2160x3840 file on a 1080x1920 screen, max(2, 2) = 2 decodes it at half size.
            // Any other image, such as one smaller than the screen, is decoded at full size.
            if (oh >= live_fh && ow >= live_fw)
                opt2.inSampleSize = Math.max(ow / live_fw, oh / live_fh);
            else
                opt2.inSampleSize = 1;

            bitmap1 = BitmapFactory.decodeFile(path, opt2);
            // A file that does not decode leaves the screen black for its turn.
            if (bitmap1 == null)
                return Bitmap.createBitmap(live_fw, live_fh, Bitmap.Config.ARGB_8888);

            // Fit the image to the screen, keeping its aspect ratio: an image of a wider shape than
            // the screen fills its width and is centred vertically, any other fills its height
            if ((double) live_fh / live_fw > (double) oh / ow) {
                offbmap = Bitmap.createBitmap(live_fw, live_fh, Bitmap.Config.ARGB_8888);
                offcnvs = new Canvas(offbmap);

                // For a 1000x1000 image on a 1080x1920 screen, 1.78 > 1.0, so the image becomes
                // 1080x1080 and is drawn 420 pixels from the top.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, live_fw, (int) (live_fw * ((double) oh / ow)), false);
                offcnvs.drawBitmap(bitmap1, 0, (live_fh - bitmap1.getHeight()) / 2, null);
            } else {
                offbmap = Bitmap.createBitmap(live_fw, live_fh, Bitmap.Config.ARGB_8888);
                offcnvs = new Canvas(offbmap);
                // For a 1000x4000 image on the same screen, 1.78 is not above 4.0, so the image
                // becomes 480x1920 and is drawn 300 pixels from the left.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (live_fh * ((double) ow / oh)), live_fh, false);
                offcnvs.drawBitmap(bitmap1, (live_fw - bitmap1.getWidth()) / 2, (live_fh - bitmap1.getHeight()) / 2, null);
            }

            return offbmap;
        }


        /**
         * Returns the filtered folder entry at the counter, wrapping it to zero when it is past
         * the end; the result is empty when storage is not mounted or listFiles returns null or
         * nothing.
         */
        String SearchImageFile() {
            String fn = "";

            FileFilter fFilter = new WallFilter();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File[] fc = new File(live_sFolder).listFiles(fFilter);
                if (fc != null && fc.length > 0) {
                    if (live_wall_counter >= fc.length)
                        live_wall_counter = 0;
                    fn = fc[live_wall_counter].toString();
                }
            }
            return fn;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Any key change restarts at the first image and redraws immediately.
            initialize_live_wallpaper();
            show_wall_papers();
        }

        class WallShow implements Runnable {
            @Override
            public void run() {
                show_wall_papers();
            }
        }

        class WallFilter implements FileFilter {

            @Override
            public boolean accept(File file) {
                // Matches names ending in these extensions in any case, such as "Beach.JPG", and
                // rejects hidden files.
                return Pattern.compile("\\.png$|\\.jpg$|\\.gif$|\\.jpeg$|\\.bmp$", Pattern.CASE_INSENSITIVE).matcher(file.getName()).find() && !file.isHidden();
            }
        }
    }
}

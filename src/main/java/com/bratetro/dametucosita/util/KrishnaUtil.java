/*
 * Static fields share values across the app: titles, image and ring positions, a frame bitmap and
 * a saved path.
 */
package com.bratetro.dametucosita.util;

import android.graphics.Bitmap;

public class KrishnaUtil {

    public static String title = "";
    public static int current_image_pos = 0, current_ring_pos = 0;
    public static Bitmap selected_frame_bitmap = null;

    public static String aarti_title, aarti_detail;
    public static String save_final_image_path = "";

}

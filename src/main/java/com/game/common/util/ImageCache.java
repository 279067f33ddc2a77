/*
 * Singleton that turns drawable resources into bitmaps scaled to a requested size, either fresh on
 * each call or memoised by resource id. It also builds profile pictures from images saved through
 * IOUtils, falling back to a drawable, and cropBitmap masks a bitmap to a circle. setContext must
 * be called before any load, because every load reads resources or files through the stored
 * context.
 */
package com.game.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public class ImageCache
{
    public final static ImageCache instance = new ImageCache();
    private Context context;
    private SparseArray<Bitmap> map = new SparseArray<Bitmap>();
    private SparseArray<Bitmap> highlight = new SparseArray<>();

    public void setContext(Context context)
    {
        this.context = context;
    }

    public Bitmap getImage(int resId, RectF rect, boolean cached)
    {
        if(cached)
            return getCachedImage(resId, rect.width(), rect.height());
        return getNewImage(resId, rect.width(), rect.height());
    }

    public Bitmap getImage(int resId, float width, float height, boolean cached)
    {
        if(cached)
            return getCachedImage(resId, width, height);
        return getNewImage(resId, width, height);
    }

    public Bitmap getCachedImage(int resId, RectF rect)
    {
        return getCachedImage(resId, rect.width(), rect.height());
    }

    /**
     * The cache key is the resource id alone, so the size only matters on the first load: asking
     * for 100×100 and later for 50×50 returns the 100×100 bitmap both times.
     */
    public Bitmap getCachedImage(int resId, float width, float height)
    {
        Bitmap image = map.get(resId);
        if(image == null)
        {
            Bitmap bmp = loadImage(resId, width, height);
            map.put(resId, bmp);
        }
        return map.get(resId);
    }

    public Bitmap getNewImage(int resId, RectF rect)
    {
        return getNewImage(resId, rect.width(), rect.height());
    }

    public Bitmap getNewImage(int resId, float width, float height)
    {
        return loadImage(resId, width, height);
    }

    private Bitmap loadImage(int resId, float width, float height)
    {
        Drawable drawable = context.getResources().getDrawable(resId).mutate();
        // The cast needs a bitmap-backed drawable; any other drawable type throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Sizes are truncated to int, so a width or height below 1 becomes 0 and makes
        // createScaledBitmap throw.
        Bitmap scaledImage = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
        return scaledImage;
    }

    public Bitmap getProfilePic(String imgName, RectF rectF, int defImage)
    {
        return getProfilePic(imgName, rectF.width(), rectF.height(), defImage);
    }

    public Bitmap getProfilePic(String imgName, float width, float height, int defImage)
    {
        // The default image is always decoded first. Its density is copied onto the stored
        // picture, and it is itself returned when no saved file exists or decoding fails.
        Bitmap image = getNewImage(defImage, width, height);
        Bitmap bitmap = IOUtils.loadImage(context, imgName);
        if(bitmap != null)
        {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
            bitmap.setDensity(image.getDensity());
            image = bitmap;
        }
        return image;
    }

    public Bitmap cropBitmap(Bitmap bitmap, int density)
    {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        output.setDensity(density);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws an opaque circle of radius width/2 at the centre, and SRC_IN then keeps bitmap
        // pixels only inside that circle, leaving the corners transparent. For a 100×100 bitmap
        // the circle is centred at (50,50) with radius 50, while a taller bitmap loses its top and
        // bottom outside the circle.
        canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight() /2,
                bitmap.getWidth()/2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}

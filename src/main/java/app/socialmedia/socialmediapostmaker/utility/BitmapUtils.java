/*
 * Bitmap helpers for loading and sizing images. loadScaledBitmap resolves a content Uri to a file
 * path with resolvePath. decodeSampled then reads the image bounds, picks a subsampling factor
 * with computeSampleSize and decodes the image. In one matrix pass it shrinks any remaining
 * overflow to the size from computeDecodeOptions and applies EXIF rotation. scaleToFit and
 * centerCrop resize bitmaps already in memory, and dpToPx converts density-independent units.
 * Failures on the loading path are printed and become null rather than being thrown.
 */
package app.socialmedia.socialmediapostmaker.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;

import app.socialmedia.socialmediapostmaker.utils.ExifHelper;

public final class BitmapUtils {
    /**
     * Returns a copy scaled to fit inside width by height with its aspect ratio kept, or null for
     * a null bitmap. The sizes are truncated to int, and scaling uses no filtering.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        float newWidth;
        float newHeight;
        if (bitmap == null) {
            return null;
        } else {
            float widthOrig = bitmap.getWidth(), heightOrig = bitmap.getHeight();
            float widthToHeightOrigRatio = widthOrig / heightOrig;
            float heightToWidthOrigRatio = heightOrig / widthOrig;

            float setMaxWidth = width;
            float setMaxHeight = height;

            // When the image is too wide, fit the width first, then fall back to fitting the
            // height if that still overflows. A 2000x1000 bitmap in a 1000x1000 box gives a height
            // of 1000 * 0.5 = 500, so the result is 1000x500.
            if (widthOrig > setMaxWidth) {
                newHeight = (setMaxWidth * heightToWidthOrigRatio);
                if (newHeight > setMaxHeight) {
                    newWidth = (setMaxHeight * widthToHeightOrigRatio);
                    newHeight = (setMaxHeight);
                } else {
                    newWidth = (setMaxWidth);
                }
            } else if (heightOrig > setMaxHeight) {
                // When the image is taller than the box but not wider, fit the height first, then
                // the width if that still overflows.
                newWidth = (setMaxHeight * widthToHeightOrigRatio);

                if (newWidth > setMaxWidth) {
                    newHeight = (setMaxWidth * heightToWidthOrigRatio);
                    newWidth = (setMaxWidth);
                } else {
                    newHeight = (setMaxHeight);
                }
            } else {
                // An image that already fits is scaled up until one side meets the box. A 100x50
                // image in a 1000x1000 box has a ratio of 2, above 0.75, so its height becomes
                // 1000 * 0.5 = 500 and the result is 1000x500. A 50x100 image has a height ratio
                // of 2, above 1.5, and becomes 500x1000.
                if (widthToHeightOrigRatio > 3 / 4f) {
                    newHeight = (setMaxWidth * heightToWidthOrigRatio);
                    if (newHeight > setMaxHeight) {
                        newWidth = (setMaxHeight * widthToHeightOrigRatio);
                        newHeight = (setMaxHeight);
                    } else {
                        newWidth = (setMaxWidth);
                    }
                } else if (heightToWidthOrigRatio > 3 / 2f) {
                    newWidth = (setMaxHeight * widthToHeightOrigRatio);
                    if (newWidth > setMaxWidth) {
                        newHeight = (setMaxWidth * heightToWidthOrigRatio);
                        newWidth = (setMaxWidth);
                    } else {
                        newHeight = (setMaxHeight);
                    }
                } else {
                    newHeight = (setMaxWidth * heightToWidthOrigRatio);
                    if (newHeight > setMaxHeight) {
                        newWidth = (setMaxHeight * widthToHeightOrigRatio);
                        newHeight = (setMaxHeight);
                    } else {
                        newWidth = (setMaxWidth);
                    }
                }
            }

            return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, false);
        }
    }

    /**
     * Returns the scaled bitmap instance of the image Uri passed.
     *
     * @param uri        - Image URI
     * @param context    - Activity Context
     * @param maxSize    - The size of Bitmap to be returned without compromising Aspect Ratio.
     * @return - Scaled Bitmap
     */
	public static Bitmap loadScaledBitmap(Uri uri, Context context, int maxSize) {
		Bitmap bitmap = null;

		try {
			String realPath = resolvePath(uri, context);
			// Any exception here, including one from path resolution, is printed and leaves the
			// result null.
			bitmap = decodeSampled(realPath, maxSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@SuppressLint("UseValueOf")
	private static Bitmap decodeSampled(String realPath, int maxSize) {
		Options options;
		Bitmap originalBitmap;
		Bitmap finalBitmap = null;

		try {
			options = new Options();
			// The first decode only fills outWidth and outHeight, so the whole image is not loaded
			// just to measure it.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(realPath, options);

			Options sampleOptions = new Options();

            // For a 4000x3000 image and a maxSize of 1024, this asks for a sample size of 3.
            int widthBefore = options.outWidth, heightBefore = options.outHeight, sampleSize = computeSampleSize(widthBefore, heightBefore, maxSize);

            sampleOptions.inSampleSize = sampleSize;

            originalBitmap = BitmapFactory.decodeFile(realPath, sampleOptions);

            if (originalBitmap == null) {
                return null;
            }

            Matrix matrix = new Matrix();

            // Subsampling only moves in whole steps, so any side still above maxSize is shrunk
            // further by the matrix to the exact target from computeDecodeOptions.
            if (originalBitmap.getWidth() > maxSize || originalBitmap.getHeight() > maxSize) {
                Options targetSize = computeDecodeOptions(originalBitmap.getWidth(), originalBitmap.getHeight(), maxSize);

                float scaleX = targetSize.outWidth / (float) originalBitmap.getWidth();
                float scaleY = targetSize.outHeight / (float) originalBitmap.getHeight();

                matrix.postScale(scaleX, scaleY);
            }

            // Build.VERSION.SDK is the API level as a string. The rotation from the file's EXIF
            // data goes into the same matrix, so scaling and rotating happen in one copy.
            if (new Integer(Build.VERSION.SDK).intValue() > 4) {
                int rotation = ExifHelper.getRotation(realPath);
                if (rotation != 0) {
                    matrix.postRotate((float) rotation);
                }
            }

            // The final copy is filtered because the matrix may scale or rotate.
            finalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return finalBitmap;
    }
	/**
	 * Computes the size that makes the longer side equal maxSize, keeping the aspect ratio and
	 * rounding to the nearest pixel. The Options object only carries outWidth and outHeight;
	 * nothing is decoded. For 2000x1500 and a maxSize of 1024 the scale is 0.512, which gives
	 * 1024x768.
	 */
	public static Options computeDecodeOptions(int width, int height,  int maxSize) {
		Options options = new Options();

		float scale = width > height ?
                        (float) maxSize / (float) width:
                        (float) maxSize / (float) height;

		options.outWidth = (int) (width * scale + 0.5f);
		options.outHeight = (int) (height * scale + 0.5f);

		return options;
	}

    /**
     * Returns Image path corresponding to the image Uri passed.
     */
	public static String resolvePath(Uri uri, Context context) {
		// A null cursor means the resolver returned no result for the Uri, so its path part is
		// used as it is. Any exception yields the whole Uri string instead.
		try {
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor == null) {
                return uri.getPath();
            }

            try {
                cursor.moveToFirst();

                // Reads the "_data" column of the first row. The finally block closes the cursor
                // on both the return path and the exception path.
                String realPath = cursor.getString(cursor.getColumnIndex("_data"));

                return realPath;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return uri.toString();
        }
    }

    /**
     * Returns a sample size for the given parameters.
     */
    public static int computeSampleSize(int width, int height, int maxSize) {
        // Returns the largest i for which i * maxSize is not above the longer side, and at least
        // 1. A longer side of 4000 with a maxSize of 1024 stops at i = 4, since 4096 > 4000, and
        // returns 3. A longer side of 500 gives 0, so 1 is returned.
        int sampleSize = Integer.MAX_VALUE;

        int larger = Math.max(width, height);

        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            if (i * maxSize <= larger) {
                continue;
            }

            sampleSize = i - 1;
            break;
        }

        if (sampleSize > 0) {
            return sampleSize;
        } else {
            return 1;
        }
    }

    /**
     * Returns a Bitmap centre cropped from the given image.
     */
	public static Bitmap centerCrop(Bitmap image, int height, int width) {
		// Height comes before width in the parameters. The scale is the larger of the two ratios,
		// so the image covers the whole target and the overflow is clipped equally on both sides.
		// A 200x100 image cropped to 100x100 uses scale 1, left -50 and top 0, which keeps the
		// middle 100 pixels.
		float bitmapWidth = (float) width;
		float bitmapHeight = (float) height;
		float scale = Math.max(bitmapWidth / ((float)image.getWidth()),
							bitmapHeight / ((float)image.getHeight()));
		float scaledWidth = scale * ((float)image.getWidth());
		float scaledHeight = scale * ((float)image.getHeight());
		float left = (bitmapWidth - scaledWidth) / 2.0f;
		float top = (bitmapHeight - scaledHeight) / 2.0f;
		RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
		// The output copies the source bitmap's config.
		Bitmap dest = Bitmap.createBitmap(width, height, image.getConfig());
		new Canvas(dest).drawBitmap(image, null, targetRect, null);
		return dest;
	}

    /**
     * Returns size in Pixel when passed in dp.
     */
    public static int dpToPx(Context context, int dp) {
        // The density comes from the system resources, and the result is truncated, so 16 dp at
        // density 2.0 gives 32 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

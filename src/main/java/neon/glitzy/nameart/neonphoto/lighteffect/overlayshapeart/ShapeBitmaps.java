/*
 * Draws shapes onto new bitmaps and reuses the same shapes as masks that cut an input image,
 * alongside a few whole-image colour adjustments. The create methods paint in the shared
 * paintColor. Most apply methods draw their shape in black on a mask, or clear it out of a white
 * mask when invert is set, copy the input into a second bitmap and draw the mask over it with
 * DST_IN, so the image survives only where the mask is opaque, scaled by selectedAlpha. The
 * scribble and wave methods share the static curve points, so random false redraws the last random
 * curve.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Has only static members; every method works from its arguments and, for some, the static fields
 * below, and returns a bitmap, usually a newly allocated one, or null.
 */
public class ShapeBitmaps {
    // curve points of the scribble shapes, kept between calls so a shape can be redrawn without new random values
    public static int startY;
    /**
     * Written only when createScribble, applyScribbleMask or applyWaveMask runs with random true,
     * each value drawn from 0 up to that call's width or height; read by the same three methods.
     * Being static, the points outlive any one bitmap, so reusing them on a bitmap of another size
     * keeps the old pixel coordinates.
     */
    public static int ctrlY1;
    public static int endY;
    public static int ctrlY2;
    /**
     * Fill and stroke colour for every create method, so set it before calling one. The apply
     * methods ignore it and draw their masks in black; applyLinearGradientBlend takes its colours
     * as arguments instead.
     */
    public static int paintColor = Color.WHITE;
    public static int startX;
    public static int ctrlX1;
    public static int endX;
    public static int ctrlX2;

    /**
     * Fills one of eight regions of a new w×h bitmap in paintColor, chosen by shape 0 to 7; any
     * other value leaves the bitmap fully transparent. Each region has one edge that is straight
     * unless ctrlX or ctrlY is non-zero, in which case that edge becomes a quadratic curve pulled
     * toward the absolute point (ctrlX, ctrlY). Regions: 0 lower-left triangle, 1 left half, 2
     * upper-left triangle, 3 top half, 4 upper-right triangle, 5 right half, 6 lower-right
     * triangle, 7 bottom half.
     */
    public static Bitmap createCornerShape(int w, int h, int shape, int ctrlX, int ctrlY) {

        // Integer halves: a width of 101 gives 50, so the half-width regions split half a pixel
        // left of the true middle.
        int halfW = w / 2;
        int halfH = h / 2;
        Bitmap bitmap = null;
        try {
            // ARGB_8888 keeps a full alpha channel, so everything outside the drawn region starts
            // and stays transparent.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // On an out-of-memory error the same size is retried as RGB_565, which takes two bytes
            // per pixel instead of four; an error from this second attempt is not caught here.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            // Other failures, such as the IllegalArgumentException createBitmap throws for a zero
            // or negative size, make the method return null instead of a bitmap.
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The paint keeps the default FILL style, so each closed path is filled rather than
        // outlined.
        paint.setColor(paintColor);
        Path path = new Path();
        switch (shape) {
            case 0:
                path.reset();
                path.moveTo(0, 0);
                // The straight case is taken only when both control values are 0; any other
                // control point, even (0, h), bends the edge. Example for w = h = 100 and control
                // (80, 20): the diagonal bows toward the upper right, enlarging the filled
                // triangle.
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(w, h);
                    path.lineTo(0, h);
                } else {
                    path.quadTo(ctrlX, ctrlY, w, h);
                    path.lineTo(0, h);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            // Shape 1 covers the left half: the top runs to halfW and the right edge drops from
            // (halfW, 0) to (halfW, h), curved when a control point is given.
            case 1:
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(halfW, 0);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(halfW, h);
                    path.lineTo(0, h);
                } else {
                    path.quadTo(ctrlX, ctrlY, halfW, h);
                    path.lineTo(0, h);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            // Shape 2 is the triangle above the anti-diagonal from (w, 0) to (0, h), covering the
            // top-left corner.
            case 2:
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(0, h);
                } else {
                    path.quadTo(ctrlX, ctrlY, 0, h);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            // Shape 3 covers the top half; its lower edge runs from (w, halfH) back to (0, halfH)
            // and is the one that can curve.
            case 3:
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w, halfH);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(0, halfH);
                } else {
                    path.quadTo(ctrlX, ctrlY, 0, halfH);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            // Shape 4 mirrors shape 0 across the diagonal: the path follows the diagonal to (w, h)
            // and returns by the top-right corner.
            case 4:
                path.reset();
                path.moveTo(0, 0);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(w, h);
                } else {
                    path.quadTo(ctrlX, ctrlY, w, h);
                }
                path.lineTo(w, 0);
                path.close();
                canvas.drawPath(path, paint);
                break;
            // Shape 5 covers the right half, starting on the centre line and closing through the
            // right-hand corners.
            case 5:
                path.reset();
                path.moveTo(halfW, 0);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(halfW, h);
                } else {
                    path.quadTo(ctrlX, ctrlY, halfW, h);
                }
                path.lineTo(w, h);
                path.lineTo(w, 0);
                path.close();
                canvas.drawPath(path, paint);
                break;
            // Shape 6 is the triangle below the anti-diagonal, holding the bottom-right corner.
            case 6:
                path.reset();
                path.moveTo(w, 0);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(0, h);
                } else {
                    path.quadTo(ctrlX, ctrlY, 0, h);
                }
                path.lineTo(w, h);
                path.close();
                canvas.drawPath(path, paint);
                break;
            // Shape 7 covers the bottom half; its top edge is the one that can curve.
            case 7:
                path.reset();
                path.moveTo(0, halfH);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(w, halfH);
                } else {
                    path.quadTo(ctrlX, ctrlY, w, halfH);
                }
                path.lineTo(w, h);
                path.lineTo(0, h);
                path.close();
                canvas.drawPath(path, paint);
                break;
        }

        // An unmatched shape value falls through the switch and returns the bitmap blank.
        return bitmap;
    }

    /**
     * The rectangle is inset by margin on every side. For example, 200×100 with margin 10 gives
     * corners (10, 10) and (190, 90). offsetX and offsetY move only the rotation pivot, not the
     * rectangle.
     */
    public static Bitmap createRotatedRect(int w, int h, int offsetX, int offsetY, int strokeWidth, int margin, int rotation) {
        Bitmap bitmap = null;
        // The pivot is the bitmap centre moved by the offsets; with w = 200 and offsetX = 50 it
        // lies at x = 150.
        int centerX = (w / 2) + offsetX;
        int centerY = (h / 2) + offsetY;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(paintColor);
        // strokeWidth 0 keeps the default fill; any other value switches to an outline. A stroke
        // is centred on the path, so half its width lies outside the inset edge: margin 10 with
        // strokeWidth 20 reaches the bitmap border.
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();
        // The corners are visited in clockwise screen order and close() adds the fourth edge back
        // to the start.
        path.moveTo(0 + margin, 0 + margin);
        path.lineTo((w * 1) - margin, 0 + margin);
        path.lineTo((w * 1) - margin, h - margin);
        path.lineTo(0 + margin, h - margin);
        path.close();

        // ROTATE
        if (rotation != 0) {
            // setRotate takes degrees, and because y grows downward a positive angle turns
            // clockwise on screen. Example: 200×100, margin 10, no offsets, rotation 90 about
            // (100, 50) moves the corners (10, 10) and (190, 90) to (140, −40) and (60, 140), so
            // the rectangle spans x 60 to 140 and overflows the 100-pixel height, which is
            // clipped.
            Matrix mm = new Matrix();
            mm.setRotate(rotation, centerX, centerY);
            path.transform(mm);
        }

        // The rotation moved the path's points before drawing, so the stroke width is applied
        // after the turn and stays even.
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * Draws a straight line chosen by lineMode and then shifted copies of it, all stroked in
     * paintColor with width strokeWidth. lineMode 0 is the top-left to bottom-right diagonal, 1 a
     * vertical line at the centre plus offsetX, 2 the other diagonal and 3 a horizontal line at
     * the centre plus offsetY; any other value leaves the bitmap blank. Copies step alternately to
     * either side of the first line by a spacing that grows with both strokeWidth and interval.
     */
    public static Bitmap createRepeatedLines(int w, int h, int offsetX, int offsetY, int strokeWidth, int lineMode, int lineCount, int interval) {

        Bitmap bitmap = null;
        int centerX = w / 2;
        int centerY = h / 2;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }


        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(paintColor);
        // Always stroked; a two-point open path encloses no area, so a fill would draw nothing.
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();

        // This is the spacing between copies. Example: strokeWidth 4 and interval 5 give 4 × (0.5 +
        // 1) = 6 px. With strokeWidth 0 the line is a one-pixel hairline and every copy falls on
        // the same place.
        float spacing = strokeWidth * ((interval / 10.0f) + 1.0f);
        // x and y hold the step between neighbouring copies; they stay 0 for an unknown lineMode,
        // so any copies would land on the original.
        float x = 0.0f;
        float y = 0.0f;
        //Left to Right
        if (lineMode == 0) {
            // This diagonal shifts by (−spacing, +spacing), moving each copy down and to the left,
            // at right angles to the diagonal when the bitmap is square.
            path.moveTo(0, 0);
            path.lineTo(w, h);
            x = 0.0f - spacing;
            y = 0.0f + spacing;
        }

        //top to bottom
        if (lineMode == 1) {
            path.moveTo(centerX + offsetX, 0);
            path.lineTo(centerX + offsetX, h);
            // A vertical line moves only sideways, so y stays 0.
            x = 0.0f + spacing;
            y = 0.0f;
        }
        //right to left
        if (lineMode == 2) {
            path.moveTo(w, 0);
            path.lineTo(0, h);
            // The anti-diagonal from (w, 0) to (0, h) shifts by (+spacing, +spacing), toward the
            // lower right.
            x = 0.0f + spacing;
            y = 0.0f + spacing;
        }

        //horizontal line
        if (lineMode == 3) {
            path.moveTo(0, centerY + offsetY);
            path.lineTo(w, centerY + offsetY);
            x = 0.0f;
            y = 0.0f + spacing;
        }

        canvas.drawPath(path, paint);

        //repeated copies, shifted alternately
        if (lineCount == 1) {
            return bitmap;
        } else {
            boolean evenOdd = true;
            Matrix matrix = new Matrix();
            // This first translation is replaced on every pass, since each pass sets its own
            // before transforming.
            matrix.setTranslate(x, y);
            int i = 0;
            // The matrix moves the path itself, so the shifts add up. The shifts 0, −1, +2, −3, +4
            // put the copies at 0, −1, +1, −2, +2 times (x, y), alternating around the original.
            // Copy 0 redraws the original. A lineCount of 0 or less draws only the original.
            while (i < lineCount) {
                // Worked example for lineMode 3 with spacing 6 and lineCount 4: the path moves by
                // 0, −6, +12 and −18 in y, so lines sit at the centre, 6 px above, 6 px below and
                // 12 px above; the pattern grows one side ahead of the other.
                if (evenOdd) {
                    matrix.setTranslate(i * x, i * y);
                    path.transform(matrix);
                    canvas.drawPath(path, paint);
                    evenOdd = false;
                    i++;
                } else {
                    matrix.setTranslate(-i * x, -i * y);
                    path.transform(matrix);
                    canvas.drawPath(path, paint);
                    evenOdd = true;
                    i++;
                }
            }

            return bitmap;
        }
    }

    /**
     * Draws a regular polygon, a star or a circle of the given radius around the bitmap centre
     * moved by the offsets, in paintColor. sides 0 gives a circle; otherwise sides vertices are
     * placed on the circle, with an inner vertex between each pair when starSize is non-zero.
     * strokeWidth 0 fills the shape, cornerRadius rounds its corners and rotation turns it in
     * degrees about the centre.
     */
    public static Bitmap createPolygon(int w, int h, int offsetX, int offsetY, int radius, int strokeWidth, int sides, int starSize, int cornerRadius, int rotation) {
        Bitmap bitmap = null;
        int centerX = (w / 2) + offsetX;
        int centerY = (h / 2) + offsetY;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(paintColor);
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        // With a negative sides value this branch is still taken, but the vertex loops below never
        // run.
        if (sides != 0) {
            if (cornerRadius != 0) {
                // CornerPathEffect acts at draw time, replacing each sharp corner with an arc of
                // this radius; the path's own points are not changed, so the rotation below works
                // on the sharp polygon.
                PathEffect effect = new CornerPathEffect(cornerRadius);
                paint.setPathEffect(effect);
            }

            if (starSize == 0) {
                // da is the angle between vertices in radians. Vertex i sits at angle i·da from
                // the positive x axis, and since y grows downward the vertices run clockwise.
                // Example: sides 4, radius 50, centre (100, 100) gives (150, 100), (100, 150),
                // (50, 100) and (100, 50), a diamond with corners at right, bottom, left and top.
                double da = 2 * Math.PI / sides;
                path.reset();
                path.moveTo((float) (centerX + radius * Math.cos(0)),
                        (float) (centerY + radius * Math.sin(0)));
                for (int i = 1; i < sides; ++i) {
                    path.lineTo((float) (centerX + radius * Math.cos(i * da)),
                            (float) (centerY + radius * Math.sin(i * da)));
                }
                // close() supplies the last edge back to the first vertex, which is why the loop
                // stops at sides − 1.
                path.close();
            } else {

                // A non-zero starSize makes a star: the outer vertices at radius alternate with
                // inner ones at starSize, half a step later. For example, 5 sides give outer
                // points every 72° and inner points at 36° + 72°·k.
                int innerRadius = starSize;
                double da = 2 * Math.PI / sides;
                // da2 is half of da, so each inner vertex falls midway in angle between two outer
                // ones.
                double da2 = Math.PI / sides;
                path.reset();
                path.moveTo((float) (centerX + radius * Math.cos(0)),
                        (float) (centerY + radius * Math.sin(0)));
                path.lineTo((float) (centerX + innerRadius * Math.cos(0 + da2)),
                        (float) (centerY + innerRadius * Math.sin(0 + da2)));
                for (int i = 1; i < sides; ++i) {
                    path.lineTo((float) (centerX + radius * Math.cos(i * da)),
                            (float) (centerY + radius * Math.sin(i * da)));
                    path.lineTo((float) (centerX + innerRadius * Math.cos(i * da + da2)),
                            (float) (centerY + innerRadius * Math.sin(i * da + da2)));

                }
                // For sides n the closed path has 2n vertices, alternating outer and inner.
                path.close();
            }

            // ROTATE
            if (rotation != 0) {
                // The pivot is the shape's own centre, so rotating turns the shape in place
                // instead of moving it across the bitmap.
                Matrix mm = new Matrix();
                mm.setRotate(rotation, centerX, centerY);
                path.transform(mm);
            }
        } else {
            // The circle branch sets no path effect and applies no rotation; starSize and
            // cornerRadius have no effect here.
            path.addCircle(centerX, centerY, radius, Direction.CCW);
        }

        canvas.drawPath(path, paint);
        return bitmap;
    }


    /**
     * Draws a pair of glasses in paintColor over each face in faces, sized by the distance between
     * the eye points, tilted by the line through them and built around the nose-base x and the
     * upper eye's y. When faces is null or empty, ignoreFaces is set, or a face lacks an eye or
     * nose point, the result comes from createGlassesShape with the caller's offsets, size and
     * rotation instead.
     */
    public static Bitmap createLandmarkShape(int w, int h, int offsetX, int offsetY, int strokeWidth, int size, int rotation, SparseArray<Face> faces, boolean ignoreFaces) {
        Bitmap bitmap = null;
        int centerX = (w / 2) + offsetX;
        // Only the horizontal offset offsetX is applied to the centre here. offsetY reaches only
        // the fallback glasses.
        int centerY = (h / 2);
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(paintColor);

        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);
        // With no points, an empty array or ignoreFaces set, the result is the plain glasses at the
        // bitmap centre, shifted by offsetX and offsetY. The bitmap created above is not returned
        // on these paths.
        if (faces == null) {
            return createGlassesShape(w, h, offsetX, offsetY, strokeWidth, size, rotation);
        } else if (faces.size() == 0 || ignoreFaces) {
            return createGlassesShape(w, h, offsetX, offsetY, strokeWidth, size,
                    rotation);
        } else {
            // Each entry draws one pair of glasses onto the same bitmap. centerX is not reset between
            // entries; the nose base overwrites it when the face has one.
            for (int i = 0; i < faces.size(); ++i) {
                // valueAt walks the array by index, in ascending key order, so later pairs paint
                // over earlier ones where they overlap.
                Face face = faces.valueAt(i);

                // The eye points restart at 0 for each face, so a face without an eye landmark
                // fails the check below.
                int leX = 0, leY = 0;
                int reX = 0, reY = 0;


                // The left eye fills leX/leY and the right eye reX/reY; the nose base only
                // replaces centerX. Any other landmark is ignored.
                for (Landmark lm : face.getLandmarks()) {
                    switch (lm.getType()) {
                        case Landmark.LEFT_EYE:
                            // Positions are floats; the casts truncate toward zero, so 12.9
                            // becomes 12.
                            leX = (int) lm.getPosition().x;
                            leY = (int) lm.getPosition().y;
                            break;

                        case Landmark.NOSE_BASE:
                            centerX = (int) lm.getPosition().x;
                            break;

                        case Landmark.RIGHT_EYE:
                            reX = (int) lm.getPosition().x;
                            reY = (int) lm.getPosition().y;
                            break;
                    }

                }

                // A coordinate of exactly 0 counts as not found. The return leaves the loop, so
                // the shapes already drawn on this bitmap for earlier entries are not returned;
                // the caller gets a single centred pair instead.
                if (centerX == 0 || leX == 0 || leY == 0 || reX == 0 || reY == 0) {
                    return createGlassesShape(w, h, offsetX, offsetY, strokeWidth, size, rotation);
                }


                // The sign of flX is kept, while flY below is always made non-negative, so the
                // branch taken and flX's sign together decide the tilt.
                int flX = leX - reX;                //faceLandmarkX

                // size from the eye distance, rotation from the eye tilt
                if (leY > reY) {
                    int flY = leY - reY;            //faceLandmarkY
                    double hypotenuse = Math.sqrt((flX * flX) + (flY * flY));
                    double perp = (flX * flX);
                    // The eye distance becomes size, the scale of the outline below, so the lenses
                    // reach about 1.15 eye distances to each side of the centre. On this path the
                    // caller's rotation is always replaced, by the tilt or by 0.
                    size = (int) hypotenuse;
                    double base = (flY * flY);
                    double num = (perp + (hypotenuse * hypotenuse)) - base;
                    // When flX is 0, num/den is 0/0, which is NaN. acos(NaN) is NaN and (int) NaN
                    // is 0, so a vertical pair of points gives no rotation. A negative flX gives
                    // an angle above π/2: flX = −100 with flY = 100 gives acos ≈ 2.356 and
                    // rotation 135.
                    double den = (2 * flX) * (hypotenuse);

                    // num simplifies to 2·flX² and den to 2·flX·hypotenuse, so num/den is flX /
                    // hypotenuse, the cosine of the tilt. acos gives radians, and the result is
                    // turned into degrees, which setRotate takes. Example: leX − reX = 100 and
                    // leY − reY = 100 give hypotenuse ≈ 141.4, cosine ≈ 0.707, acos ≈ 0.785, so
                    // rotation = 45 and size = 141.
                    rotation = (int) Math.toDegrees(Math.acos(num / den));
                    // centerY takes reY, the smaller of the two y values in this branch, so the
                    // glasses sit at the height of the eye higher in the image.
                    centerY = reY;
                } else if (leY < reY) {
                    int flY = reY - leY;            //faceLandmarkY
                    double hypotenuse = Math.sqrt((flX * flX) + (flY * flY));
                    double perp = (flX * flX);
                    double base = (flY * flY);
                    double num = (perp + (hypotenuse * hypotenuse)) - base;
                    double den = (2 * flX) * (hypotenuse);


                    // This is the same formula with the sign flipped, so the tilt in the other
                    // direction turns the glasses the other way. flX = 100 with flY = 100 gives −45.
                    rotation = (int) -Math.toDegrees(Math.acos(num / den));
                    size = (int) hypotenuse;
                    // Again the smaller y value, here leY, becomes the centre height.
                    centerY = leY;
                } else {
                    // The points are at equal heights, so there is no rotation. size keeps
                    // the value passed in, or the value set for the previous entry.
                    rotation = 0;
                    centerY = leY;
                }

                Path path = new Path();
                path.reset();

                // Every point below is the centre plus a multiple of hWidth. Worked example with
                // size 100 at centre (200, 200): the path starts at (200, 206), its outer ends lie
                // near x 85 and 315, the top bar runs near y 185 and the lens bottoms reach about
                // y 250, so the shape is roughly 230 px wide and 70 px tall.
                float hWidth = size;
                int originY = 0;
                // glasses outline: left half first, then right half
                float start1_x = 0;
                // Each *_y value is subtracted from the centre, so a positive value lies above it
                // and a negative one below; start1_y = −0.06·size starts the path just below the
                // centre.
                float start1_y = originY - (hWidth * 0.06f);
                path.moveTo(centerX + start1_x, centerY - start1_y);
                float c11_x = -(hWidth * 0.13f);
                float c11_y = originY - (hWidth * 0.06f);
                float e22_x = -(hWidth * 0.2f);
                float e22_y = originY - (hWidth * 0.3f);
                // The first two curves run from the bridge down and out to the left lens's lower
                // rim, about 0.5·size below the centre, and the next three climb its outer edge.
                path.quadTo(centerX + c11_x, centerY - c11_y, centerX + e22_x, centerY - e22_y);

                float c31_x = -(hWidth * 0.26f);
                float c31_y = originY - (hWidth * 0.66f);
                float e42_x = -(hWidth * 0.9f);
                float e42_y = originY - (hWidth * 0.5f);
                path.quadTo(centerX + c31_x, centerY - c31_y, centerX + e42_x, centerY - e42_y);

                float c51_x = -(hWidth * 1.1f);
                float c51_y = originY - (hWidth * 0.4f);
                float e62_x = -(hWidth * 1.1f);
                float e62_y = originY + (hWidth * 0.0f);
                path.quadTo(centerX + c51_x, centerY - c51_y, centerX + e62_x, centerY - e62_y);

                float c71_x = -(hWidth * 1.1f);
                float c71_y = originY + (hWidth * 0.04f);
                float e82_x = -(hWidth * 1.15f);
                float e82_y = originY + (hWidth * 0.05f);
                path.quadTo(centerX + c71_x, centerY - c71_y, centerX + e82_x, centerY - e82_y);

                float c91_x = -(hWidth * 1.17f);
                float c91_y = originY + (hWidth * 0.1f);
                float e102_x = -(hWidth * 1.15f);
                float e102_y = originY + (hWidth * 0.15f);
                path.quadTo(centerX + c91_x, centerY - c91_y, centerX + e102_x, centerY - e102_y);

                // From the left lens's outer top this curve and the next two form the top bar,
                // which arches toward 0.25·size above the centre over each lens and crosses the
                // middle at 0.15·size above it.
                float c111_x = -(hWidth * 0.6f);
                float c111_y = originY + (hWidth * 0.25f);
                float e122_x = -(hWidth * 0.2f);
                float e122_y = originY + (hWidth * 0.15f);
                path.quadTo(centerX + c111_x, centerY - c111_y, centerX + e122_x, centerY - e122_y);

                float c131_x = (hWidth * 0.0f);
                float c131_y = originY + (hWidth * 0.1f);
                float e142_x = (hWidth * 0.2f);
                float e142_y = originY + (hWidth * 0.15f);
                path.quadTo(centerX + c131_x, centerY - c131_y, centerX + e142_x, centerY - e142_y);

                float c151_x = (hWidth * 0.6f);
                float c151_y = originY + (hWidth * 0.25f);
                float e162_x = (hWidth * 1.15f);
                float e162_y = originY + (hWidth * 0.15f);
                path.quadTo(centerX + c151_x, centerY - c151_y, centerX + e162_x, centerY - e162_y);

                // From the top bar's right end the path descends the right lens's outer edge, runs
                // along its lower rim and returns to the bridge, mirroring the left lens.
                float c171_x = (hWidth * 1.17f);
                float c171_y = originY + (hWidth * 0.1f);
                float e182_x = (hWidth * 1.15f);
                float e182_y = originY + (hWidth * 0.05f);
                path.quadTo(centerX + c171_x, centerY - c171_y, centerX + e182_x, centerY - e182_y);

                float c191_x = (hWidth * 1.1f);
                float c191_y = originY + (hWidth * 0.04f);
                float e202_x = (hWidth * 1.1f);
                float e202_y = originY + (hWidth * 0.0f);
                path.quadTo(centerX + c191_x, centerY - c191_y, centerX + e202_x, centerY - e202_y);

                float c211_x = (hWidth * 1.1f);
                float c211_y = originY - (hWidth * 0.4f);
                float e222_x = (hWidth * 0.9f);
                float e222_y = originY - (hWidth * 0.5f);
                path.quadTo(centerX + c211_x, centerY - c211_y, centerX + e222_x, centerY - e222_y);

                float c231_x = (hWidth * 0.26f);
                float c231_y = originY - (hWidth * 0.66f);
                float e242_x = (hWidth * 0.2f);
                float e242_y = originY - (hWidth * 0.3f);
                path.quadTo(centerX + c231_x, centerY - c231_y, centerX + e242_x, centerY - e242_y);

                float c251_x = (hWidth * 0.13f);
                float c251_y = originY - (hWidth * 0.06f);
                float e262_x = (hWidth * 0.0f);
                float e262_y = originY - (hWidth * 0.06f);
                path.quadTo(centerX + c251_x, centerY - c251_y, centerX + e262_x, centerY - e262_y);


                // The last curve already ends on the starting point, so close() adds no visible
                // edge.
                path.close();

                // ROTATE
                if (rotation != 0) {
                    // The pivot is the nose-base x and upper eye y that the outline was built
                    // around, so the bridge stays in place while the glasses tilt.
                    Matrix mm = new Matrix();
                    mm.setRotate(rotation, centerX, centerY);
                    path.transform(mm);
                }
                // All faces draw onto the same canvas; nothing is cleared between them.
                canvas.drawPath(path, paint);
            }
            // Reached only when every face passed the landmark check, so the bitmap holds one pair
            // per face.
            return bitmap;
        }
    }


    /**
     * Strokes one roughened cubic curve across a new bitmap in paintColor. turn 0 runs from the
     * top edge at startX to the bottom edge at endX; turn 1 runs from the left edge at startY to
     * the right edge at endY; any other turn leaves the bitmap blank. The control points come from
     * the static fields, refreshed at random when random is set.
     */
    public static Bitmap createScribble(int w, int h, int strokeWidth, int turn, int segmentLength, int deviation, boolean random) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // DiscretePathEffect takes segment length first and deviation second, so segmentLength sets
        // the segment length and deviation sets the sideways jitter.
        paint.setPathEffect(new DiscretePathEffect(segmentLength, deviation));
        paint.setColor(paintColor);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // random=false reuses the last stored points, which are 0 before any random call. These
        // fields are shared with applyScribbleMask and applyWaveMask.
        if (random) {
            // nextInt needs a positive bound; w and h are positive by this point, because
            // createBitmap rejects zero or negative sizes and the method would already have
            // returned null. Each value falls in 0 to w − 1 or 0 to h − 1.
            Random r = new Random();
            startY = r.nextInt(h);
            startX = r.nextInt(w);
            endY = r.nextInt(h);
            endX = r.nextInt(w);
            ctrlY1 = r.nextInt(h);
            ctrlX1 = r.nextInt(w);
            ctrlY2 = r.nextInt(h);
            ctrlX2 = r.nextInt(w);

        }
        Path path = new Path();
        path.reset();
        switch (turn) {
            case 0:
                path.moveTo(startX, 0);
                // Only the start x, the end x and both control points come from the stored values;
                // the ends sit on opposite edges. Example with w = 300, h = 200, startX 50 and
                // endX 250: the curve runs from (50, 0) to (250, 200).
                path.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, endX, h);
                break;
            case 1:
                path.moveTo(0, startY);
                path.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, w, endY);
                break;
            default:
                break;
        }
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * Draws textToEnter in paintColor on a new bitmap, anchored at the horizontal centre plus
     * offsetX and near the vertical centre plus offsetY, and rotated by rotation degrees. The text
     * is split on the system line separator and the lines stack downward from the first. alignment
     * 0, 1 and 2 pick left, centre and right alignment about the anchor, and other values keep
     * centre; a non-zero strokeWidth outlines the letters instead of filling them.
     */
    public static Bitmap createTextBitmap(int w, int h, String textToEnter, int offsetX, int offsetY, int textSize,
                                          Typeface fontType, int strokeWidth, int rotation, int alignment) {
        // The split below skips one character past each separator, which covers the whole
        // separator when it is a single character such as \n.
        String lineSeparator = System.getProperty("line.separator");
        Align textAlign = Align.CENTER;
        int centerX = (w / 2) + offsetX;
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(paintColor);

        paint.setTextSize(textSize);

        int lineNo = 0;

        switch (alignment) {
            case 0:
                // With LEFT the anchor x is where the text starts, so with w 400 and offsetX 0 the
                // text begins at x 200, not at the left edge; RIGHT makes the text end there
                // instead.
                textAlign = Align.LEFT;
                break;
            case 1:
                textAlign = Align.CENTER;
                break;
            case 2:
                textAlign = Align.RIGHT;
                break;
        }


        paint.setTextAlign(textAlign);

        paint.setTypeface(fontType);
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);
        // output is filled only when the text holds a separator; single-line text is drawn from
        // textToEnter directly further down.
        List<String> output = new ArrayList<String>();
        // textToEnter must not be null, since contains is called on it directly.
        if (textToEnter.contains(lineSeparator)) {
            // Each pass keeps the text before the first separator and continues with the rest;
            // lineNo counts the cuts, so output ends with lineNo + 1 entries once the remainder is
            // added. Example: "a\nb" gives ["a", "b"] and lineNo 1; text ending in a separator
            // gives an empty last line.
            while (textToEnter.contains(lineSeparator)) {
                output.add(textToEnter.substring(0, textToEnter.indexOf(lineSeparator)));
                textToEnter = textToEnter.substring(textToEnter.indexOf(lineSeparator) + 1);
                lineNo++;
            }
            output.add(textToEnter);
        }

        // ascent is negative and descent positive, so the sum is usually negative: a glyph box 30
        // px above and 3 px below the baseline gives −27.
        float textHeight = paint.descent() + paint.ascent();

        // Subtracting half of the negative height moves the baseline down, which roughly centres
        // the first line on h/2 + offsetY. With −27 the baseline moves down by 13 px.
        int baselineY = (int) ((canvas.getHeight() / 2 + offsetY) - (textHeight / 2.0f));

        // save and restore bracket the rotation so it covers only the text drawing.
        canvas.save();
        // The pivot is the first line's anchor, so that line turns in place and the following
        // lines swing around it.
        canvas.rotate(rotation, centerX, baselineY);

        if (lineNo != 0) {
            for (int i = 0; i <= lineNo; i++) {
                String line = output.get(i);
                canvas.drawText(line, centerX, baselineY, paint);

                // textHeight is negative in the usual case, so subtracting twice it moves the next
                // baseline down: with −27 each line sits 54 px below the one before. Only the
                // first line is near the centre, so longer texts extend downward.
                baselineY -= (textHeight * 2);
            }
        } else {
            canvas.drawText(textToEnter, centerX, baselineY, paint);
        }

        canvas.restore();
        return bitmap;
    }

    /**
     * Returns a copy of bitmap with one amount added to its red, green and blue channels and alpha
     * unchanged; the input is not modified. Each step of brightnessChange moves the amount by 10.
     */
    public static Bitmap adjustBrightness(Bitmap bitmap, int brightnessChange) {
        // Worked values: 25 gives −5, 26 gives 5, 30 gives 45, 0 gives −255 and 51 gives 255. The
        // colour matrix clamps its results to 0–255, so ±255 pushes every pixel to black or to
        // white.
        float brightnessOffset = (brightnessChange - 25) * 10 - 5;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bmpCopy = null;
        try {
            bmpCopy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpCopy = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Each of the first three rows keeps its own channel and adds brightnessOffset in the
        // fifth column; the last row passes alpha through unchanged.
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, brightnessOffset,
                        0, 1, 0, 0, brightnessOffset,
                        0, 0, 1, 0, brightnessOffset,
                        0, 0, 0, 1, 0
                });

        Canvas canvas = new Canvas(bmpCopy);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // Drawing through the filter onto the empty copy applies the matrix to every pixel in one
        // pass.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmpCopy;
    }

    /**
     * Returns a copy of bitmap that fades out toward one side or corner. A linear gradient from
     * transparent to black fills a mask, and DST_IN keeps each image pixel's alpha in proportion
     * to the mask's alpha there, further scaled by fadeControl / 255. fadeType picks the
     * direction, and unknown values fade from the top-left corner.
     */
    public static Bitmap applyGradientFade(Bitmap bitmap, int fadeControl, int fadeType) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint();
        // Transparent starts at (x1, y1) and black ends at (x2, y2), so the image is hidden at the
        // first point and kept at the second: 0 hides the top, 1 the top-right corner, 2 the right
        // edge, 3 the bottom-right corner, 4 the bottom, 5 the bottom-left corner and 6 the left
        // edge.
        switch (fadeType) {
            case 0:
                x1 = 0;
                y1 = 0;
                x2 = 0;
                y2 = height;
                break;
            case 1:
                x1 = width;
                y1 = 0;
                x2 = 0;
                y2 = height;
                break;
            case 2:
                x1 = width;
                y1 = 0;
                x2 = 0;
                y2 = 0;
                break;
            case 3:
                x1 = width;
                y1 = height;
                x2 = 0;
                y2 = 0;
                break;
            case 4:
                x1 = 0;
                y1 = height;
                x2 = 0;
                y2 = 0;
                break;
            case 5:
                x1 = 0;
                y1 = height;
                x2 = width;
                y2 = 0;
                break;
            case 6:
                x1 = 0;
                y1 = 0;
                x2 = width;
                y2 = 0;
                break;
            default:
                x1 = 0;
                y1 = 0;
                x2 = width;
                y2 = height;
                break;
        }
        // Each gradient segment runs from edge to edge or corner to corner, so every pixel
        // projects inside it and the MIRROR tiling is never reached.
        paint.setShader(new LinearGradient(x1, y1, x2, y2,
                Color.TRANSPARENT, Color.BLACK, TileMode.MIRROR));

        // drawPaint fills the whole mask with the gradient rather than a shape.
        canvas.drawPaint(paint);


        Canvas fillCanvas = new Canvas(fillBitmap);

        // The image copy goes down first because DST_IN keeps the destination; the mask drawn next
        // only scales its alpha.
        fillCanvas.drawBitmap(bitmap, 0, 0, null);


        // fadeControl multiplies the mask alpha: at the gradient's midpoint the mask is about half
        // opaque, so the image keeps about half its alpha with fadeControl 255 and about a quarter
        // with 128, and fadeControl 0 clears the whole image.
        paint.setAlpha(fadeControl);
        // DST_IN uses only the mask's alpha and ignores its colour, so the black mask does not
        // darken the image.
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(mask, 0, 0, paint);

        return fillBitmap;
    }

    /**
     * Returns a copy of bitmap visible only inside circleNumber random circles. Each circle gets a
     * random centre inside the bitmap, a random radius below radius, a random alpha and a random
     * blur, so the kept areas vary in strength and softness; a new Random is made on each call, so
     * results differ every time.
     */
    public static Bitmap applyRandomCircles(Bitmap bitmap, int radius, int circleNumber, int selectedAlpha) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(mask);
        Random random = new Random();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // radius must be positive, because nextInt rejects a bound of zero or less; width and
        // height are already positive once allocation succeeded. circleNumber 0 or less leaves the
        // mask empty, which makes the result fully transparent.
        for (int i = 0; i < circleNumber; i++) {
            // nextInt(255) yields 0 to 254, so a single circle is never fully opaque; overlapping
            // circles add up toward full coverage.
            paint.setAlpha(random.nextInt(255));
            // A blur radius of 0 means no shadow, so some circles have hard edges; the rest get a
            // soft black halo with a blur radius up to 49.
            paint.setShadowLayer(random.nextInt(50), 0, 0, Color.BLACK);
            canvas.drawCircle(random.nextInt(width),
                    random.nextInt(height),
                    random.nextInt(radius),
                    paint);
        }
        // reset drops the colour, alpha and shadow so the composite paint starts from defaults.
        paint.reset();
        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        // selectedAlpha scales the whole kept area on top of each circle's own alpha.
        paint.setAlpha(selectedAlpha);
        fillCanvas.drawBitmap(mask, 0, 0, paint);
        return fillBitmap;
    }

    /**
     * Returns a copy of bitmap kept only inside one of the eight regions of createCornerShape,
     * with a soft edge when glow is non-zero and an overall alpha of selectedAlpha / 255. An
     * unknown shape leaves the mask empty, so the whole image is cleared.
     */
    public static Bitmap applyCornerMask(Bitmap bitmap, int shape, int ctrlX, int ctrlY,
                                         int glow, int selectedAlpha) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int halfW = width / 2;
        int halfH = height / 2;

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // The shadow has the same black and no offset, so it only spreads the region's edge
        // outward as a blur; glow 0 keeps the edge sharp.
        if (glow != 0) {
            paint.setShadowLayer(glow, 0, 0, Color.BLACK);
        }

        Path path = new Path();
        // These are the same eight regions as createCornerShape. The image is kept inside the
        // region, and its edge is blurred when glow is non-zero.
        switch (shape) {
            case 0:
                path.reset();
                path.moveTo(0, 0);
                // As in createCornerShape, both control values 0 mean a straight edge; otherwise
                // they are an absolute point in the image.
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(width, height);
                    path.lineTo(0, height);
                } else {
                    path.quadTo(ctrlX, ctrlY, width, height);
                    path.lineTo(0, height);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            case 1:
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(halfW, 0);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(halfW, height);
                    path.lineTo(0, height);
                } else {
                    path.quadTo(ctrlX, ctrlY, halfW, height);
                    path.lineTo(0, height);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            case 2:
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(0, height);
                } else {
                    path.quadTo(ctrlX, ctrlY, 0, height);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            case 3:
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width, halfH);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(0, halfH);
                } else {
                    path.quadTo(ctrlX, ctrlY, 0, halfH);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            case 4:
                path.reset();
                path.moveTo(0, 0);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(width, height);
                } else {
                    path.quadTo(ctrlX, ctrlY, width, height);
                }
                path.lineTo(width, 0);
                path.close();
                canvas.drawPath(path, paint);
                break;
            case 5:
                path.reset();
                path.moveTo(halfW, 0);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(halfW, height);
                } else {
                    path.quadTo(ctrlX, ctrlY, halfW, height);
                }
                path.lineTo(width, height);
                path.lineTo(width, 0);
                path.close();
                canvas.drawPath(path, paint);
                break;
            case 6:
                path.reset();
                path.moveTo(width, 0);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(0, height);
                } else {
                    path.quadTo(ctrlX, ctrlY, 0, height);
                }
                path.lineTo(width, height);
                path.close();
                canvas.drawPath(path, paint);
                break;
            case 7:
                path.reset();
                path.moveTo(0, halfH);
                if (ctrlX == 0 && ctrlY == 0) {
                    path.lineTo(width, halfH);
                } else {
                    path.quadTo(ctrlX, ctrlY, width, halfH);
                }
                path.lineTo(width, height);
                path.lineTo(0, height);
                path.close();
                canvas.drawPath(path, paint);
                break;
        }

        // reset clears the black colour and shadow before compositing, so only selectedAlpha and
        // DST_IN shape the final draw.
        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);

        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        // Where the mask is opaque the image keeps its alpha times selectedAlpha / 255; where the
        // mask is empty the image is cleared.
        fillCanvas.drawBitmap(mask, 0, 0, paint);

        return fillBitmap;
    }

    /**
     * Returns a copy of bitmap cut to a polygon, star or circle built as in createPolygon, or with
     * that shape removed when invert is set. The shape is drawn in black on a clear mask, or
     * cleared out of a white mask in invert mode; selectedAlpha then scales what survives.
     */
    public static Bitmap applyPolygonMask(Bitmap bitmap, int offsetX, int offsetY, int radius,
                                                int strokeWidth, int sides, int starSize, int cornerRadius,
                                                int rotation, boolean invert, int glow,
                                                int selectedAlpha) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int centerX = (width / 2) + offsetX;
        int centerY = (height / 2) + offsetY;

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        // invert inverts the mask. The canvas starts opaque, and drawing the shape with CLEAR
        // punches it out, so the image is removed inside the shape and kept outside. The shadow
        // blur is only set in the non-inverted mode.
        if (invert) {
            // Only the mask's alpha counts in DST_IN, so this white layer keeps the image just as
            // a black one would.
            canvas.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        } else {
            if (glow != 0) {
                paint.setShadowLayer(glow, 0, 0, Color.BLACK);
            }
        }

        // With CLEAR set the colour has no effect, since CLEAR zeroes every pixel the shape
        // covers.
        paint.setColor(Color.BLACK);
        // A non-zero strokeWidth keeps, or in invert mode removes, only a ring along the outline
        // instead of the whole interior.
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }

        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();

        // sides is the number of sides, and 0 draws a circle of radius. starSize is the
        // star's inner radius, cornerRadius rounds the corners, and strokeWidth 0 fills the shape
        // instead of stroking it.
        if (sides != 0) {

            if (cornerRadius != 0) {

                PathEffect effect = new CornerPathEffect(cornerRadius);
                paint.setPathEffect(effect);
            }

            // The star test comes first here, the reverse of createPolygon, but both branches
            // build the same points.
            if (starSize != 0) {
                int innerRadius = starSize;
                double da = 2 * Math.PI / sides;
                double da2 = Math.PI / sides;
                path.reset();
                path.moveTo((float) (centerX + radius * Math.cos(0)),
                        (float) (centerY + radius * Math.sin(0)));
                path.lineTo((float) (centerX + innerRadius * Math.cos(0 + da2)),
                        (float) (centerY + innerRadius * Math.sin(0 + da2)));
                for (int i = 1; i < sides; ++i) {
                    path.lineTo((float) (centerX + radius * Math.cos(i * da)),
                            (float) (centerY + radius * Math.sin(i * da)));
                    path.lineTo((float) (centerX + innerRadius * Math.cos(i * da + da2)),
                            (float) (centerY + innerRadius * Math.sin(i * da + da2)));
                }

                path.close();


            } else {
                double da = 2 * Math.PI / sides;
                path.reset();
                path.moveTo((float) (centerX + radius * Math.cos(0)),
                        (float) (centerY + radius * Math.sin(0)));
                for (int i = 1; i < sides; ++i) {
                    path.lineTo((float) (centerX + radius * Math.cos(i * da)),
                            (float) (centerY + radius * Math.sin(i * da)));
                }
                path.close();
            }

            // ROTATE
            if (rotation != 0) {
                Matrix mm = new Matrix();
                mm.setRotate(rotation, centerX, centerY);
                path.transform(mm);
            }


        } else {
            // As in createPolygon, the circle ignores rotation, starSize and cornerRadius.
            path.addCircle(centerX, centerY, radius, Direction.CCW);
        }

        canvas.drawPath(path, paint);
        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);

        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        // In invert mode the image stays in full outside the shape and is cleared inside it; with
        // a stroke only the ring is cleared.
        fillCanvas.drawBitmap(mask, 0, 0, paint);

        return fillBitmap;

    }

    /**
     * This draws the repeated lines of createRepeatedLines as a mask. lineMode selects the line,
     * lineCount the number of copies and interval the extra spacing.
     */
    public static Bitmap applyRepeatedLinesMask(Bitmap bitmap, int offsetX,
                                       int offsetY, int strokeWidth,
                                       int lineMode, int lineCount, int interval, boolean invert, int glow, int selectedAlpha
    ) {

        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer halves, so offsetX and offsetY move the vertical and horizontal lines away from
        // the truncated centre.
        int halfW = width / 2;
        int halfH = height / 2;

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();

        // Inverting turns the lines into gaps: the mask starts white and each stroke clears a
        // band, so the image shows everywhere except along the lines.
        if (invert) {
            canvas.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        } else {
            if (glow != 0) {
                paint.setShadowLayer(glow, 0, 0, Color.BLACK);
            }
        }


        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();

        // strokeWidth is the stroke width and the spacing base together. 0 gives a hairline
        // with every copy on the same spot. Example: strokeWidth 4 and interval 10 give a
        // spacing of 8 px.
        float spacing = strokeWidth * ((interval / 10.0f) + 1.0f);

        float x = 0.0f;
        float y = 0.0f;
        //Left to Right
        if (lineMode == 0) {
            path.moveTo(0, 0);
            path.lineTo(width, height);
            x = 0.0f - spacing;
            y = 0.0f + spacing;
        }

        //top to bottom
        if (lineMode == 1) {
            path.moveTo(halfW + offsetX, 0);
            path.lineTo(halfW + offsetX, height);
            x = 0.0f + spacing;
            y = 0.0f;
        }
        //right to left
        if (lineMode == 2) {
            path.moveTo(width, 0);
            path.lineTo(0, height);
            x = 0.0f + spacing;
            y = 0.0f + spacing;
        }

        //horizontal line
        if (lineMode == 3) {
            path.moveTo(0, halfH + offsetY);
            path.lineTo(width, halfH + offsetY);
            x = 0.0f;
            y = 0.0f + spacing;
        }

        canvas.drawPath(path, paint);

        //repeated copies, shifted alternately
        if (lineCount != 1) {
            // As in createRepeatedLines the shifts add up; lineCount 0 keeps only the first line,
            // and an unknown lineMode leaves the path empty, which clears the whole image, or
            // keeps the whole image when invert is set.
            boolean evenOdd = true;
            Matrix matrix = new Matrix();
            matrix.setTranslate(x, y);
            int i = 0;
            while (i < lineCount) {
                if (evenOdd) {
                    matrix.setTranslate(i * x, i * y);
                    path.transform(matrix);
                    canvas.drawPath(path, paint);
                    evenOdd = false;
                    i++;
                } else {
                    matrix.setTranslate(-i * x, -i * y);
                    path.transform(matrix);
                    canvas.drawPath(path, paint);
                    evenOdd = true;
                    i++;
                }
            }
        }

        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(mask, 0, 0, paint);

        return fillBitmap;

    }

    /**
     * This is the inset rectangle of createRotatedRect as a mask. strokeWidth 0 fills it; any other
     * value keeps only a frame of that width.
     */
    public static Bitmap applyRectMask(Bitmap bitmap, int offsetX, int offsetY, int strokeWidth, int margin,
                                       int rotation, boolean invert, int glow, int selectedAlpha) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // These centre values serve only as the rotation pivot; the rectangle's edges come from
        // margin alone.
        int centerX = (width / 2) + offsetX;
        int centerY = (height / 2) + offsetY;

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        // With invert the rectangle is cut out instead: a filled one clears its interior, a
        // stroked one clears only a frame strokeWidth wide.
        if (invert) {
            canvas.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        } else {
            if (glow != 0) {
                paint.setShadowLayer(glow, 0, 0, Color.BLACK);
            }
        }

        paint.setColor(Color.BLACK);
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();
        // Example: a 300×200 image with margin 20 keeps the rectangle from (20, 20) to (280, 180).
        path.moveTo(margin, margin);
        path.lineTo(width - margin, margin);
        path.lineTo(width - margin, height - margin);
        path.lineTo(margin, height - margin);
        path.close();

        // ROTATE
        if (rotation != 0) {
            // Turning about the offset pivot also moves the rectangle: 180° about a point 30 px
            // right of centre shifts it 60 px to the right.
            Matrix mm = new Matrix();
            mm.setRotate(rotation, centerX, centerY);
            path.transform(mm);
        }

        canvas.drawPath(path, paint);
        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(mask, 0, 0, paint);
        return fillBitmap;
    }

    /**
     * Returns a copy of bitmap kept only inside glasses placed on each face, or with them cut out
     * when invert is set, using the same placement rules as createLandmarkShape. When faces is
     * null or empty, ignoreFaces is set, or a face lacks an eye or nose point, the result comes
     * from applyGlassesMask with the caller's offsets, size and rotation instead.
     */
    public static Bitmap applyLandmarkMask(Bitmap bitmap, int offsetX, int offsetY, int strokeWidth, int size,
                                           int rotation, boolean invert, int glow, int selectedAlpha,
                                           SparseArray<Face> faces, boolean ignoreFaces) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // cY ignores offsetY here; offsetY applies only in the fallback glasses.
        int cX = (width / 2) + offsetX;
        int cY = (height / 2);

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        if (invert) {
            canvas.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        } else {
            if (glow != 0) {
                paint.setShadowLayer(glow, 0, 0, Color.BLACK);
            }
        }

        paint.setColor(Color.BLACK);
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);
        // These are the same fallbacks as createLandmarkShape: no points, an empty array or
        // ignoreFaces give the centred glasses from applyGlassesMask.
        if (faces == null) {
            return applyGlassesMask(bitmap, offsetX, offsetY, strokeWidth, size, rotation, invert, glow, selectedAlpha);
        } else if (faces.size() == 0 || ignoreFaces) {
            return applyGlassesMask(bitmap, offsetX, offsetY, strokeWidth, size, rotation, invert, glow, selectedAlpha);
        }
        // All faces share one mask, so each valid face adds a pair of glasses, or in invert mode
        // cuts another pair out of the white layer.
        for (int i = 0; i < faces.size(); ++i) {
            Face face = faces.valueAt(i);

            int leX = 0, leY = 0;
            int reX = 0, reY = 0;

            // A second face without a nose point keeps cX from the face before it, so its glasses
            // are centred on that earlier nose x.
            for (Landmark lm : face.getLandmarks()) {
                switch (lm.getType()) {
                    case Landmark.LEFT_EYE:
                        leX = (int) lm.getPosition().x;
                        leY = (int) lm.getPosition().y;
                        break;

                    case Landmark.NOSE_BASE:
                        cX = (int) lm.getPosition().x;
                        break;

                    case Landmark.RIGHT_EYE:
                        reX = (int) lm.getPosition().x;
                        reY = (int) lm.getPosition().y;
                        break;
                }
            }

            // A zero coordinate counts as missing. The return discards glasses already drawn for
            // earlier entries.
            if (cX == 0 || leX == 0 || leY == 0 || reX == 0 || reY == 0) {
                return applyGlassesMask(bitmap, offsetX, offsetY, strokeWidth, size, rotation, invert, glow, selectedAlpha);
            }

            int flX = leX - reX;

            // size from the eye distance, rotation from the eye tilt
            if (leY > reY) {
                int flY = leY - reY;
                double hypotenuse = Math.sqrt((flX * flX) + (flY * flY));
                double perp = (flX * flX);
                double base = (flY * flY);
                double num = (perp + (hypotenuse * hypotenuse)) - base;
                double den = (2 * flX) * (hypotenuse);

                // Example: leX − reX = 60 and leY − reY = 80 give distance 100 and cosine 0.6, so
                // acos is about 53.13° and rotation becomes 53.
                rotation = (int) Math.toDegrees(Math.acos(num / den));
                size = (int) hypotenuse;
                // cY takes the smaller eye y, reY in this branch.
                cY = reY;
            } else if (leY < reY) {
                // Example for this branch: leX − reX = 80 and reY − leY = 60 give distance 100 and
                // cosine 0.8, acos about 36.87°, so rotation becomes −36 after truncation toward
                // zero and size 100.
                int flY = reY - leY;
                double hypotenuse = Math.sqrt((flX * flX) + (flY * flY));
                double perp = (flX * flX);
                double base = (flY * flY);
                double num = (perp + (hypotenuse * hypotenuse)) - base;
                double den = (2 * flX) * (hypotenuse);

                rotation = (int) -Math.toDegrees(Math.acos(num / den));
                size = (int) hypotenuse;
                cY = leY;
            } else {
                cY = leY;
                // With level eyes the rotation argument is overwritten with 0, so the caller's
                // rotation never reaches face-placed glasses.
                rotation = 0;
            }

            Path path = new Path();
            path.reset();

            // Same outline as createGlassesShape, scaled by the eye distance; with size 100 it
            // spans about 230 px across.
            float hWidth = size;
            int originY = 0;
            // glasses outline: left half first, then right half
            float start1_x = 0;
            float start1_y = originY - (hWidth * 0.06f);
            path.moveTo(cX + start1_x, cY - start1_y);
            float c11_x = -(hWidth * 0.13f);
            float c11_y = originY - (hWidth * 0.06f);
            float e22_x = -(hWidth * 0.2f);
            float e22_y = originY - (hWidth * 0.3f);
            path.quadTo(cX + c11_x, cY - c11_y, cX + e22_x, cY - e22_y);

            float c31_x = -(hWidth * 0.26f);
            float c31_y = originY - (hWidth * 0.66f);
            float e42_x = -(hWidth * 0.9f);
            float e42_y = originY - (hWidth * 0.5f);
            path.quadTo(cX + c31_x, cY - c31_y, cX + e42_x, cY - e42_y);

            float c51_x = -(hWidth * 1.1f);
            float c51_y = originY - (hWidth * 0.4f);
            float e62_x = -(hWidth * 1.1f);
            float e62_y = originY + (hWidth * 0.0f);
            path.quadTo(cX + c51_x, cY - c51_y, cX + e62_x, cY - e62_y);

            float c71_x = -(hWidth * 1.1f);
            float c71_y = originY + (hWidth * 0.04f);
            float e82_x = -(hWidth * 1.15f);
            float e82_y = originY + (hWidth * 0.05f);
            path.quadTo(cX + c71_x, cY - c71_y, cX + e82_x, cY - e82_y);

            float c91_x = -(hWidth * 1.17f);
            float c91_y = originY + (hWidth * 0.1f);
            float e102_x = -(hWidth * 1.15f);
            float e102_y = originY + (hWidth * 0.15f);
            path.quadTo(cX + c91_x, cY - c91_y, cX + e102_x, cY - e102_y);

            float c111_x = -(hWidth * 0.6f);
            float c111_y = originY + (hWidth * 0.25f);
            float e122_x = -(hWidth * 0.2f);
            float e122_y = originY + (hWidth * 0.15f);
            path.quadTo(cX + c111_x, cY - c111_y, cX + e122_x, cY - e122_y);

            float c131_x = (hWidth * 0.0f);
            float c131_y = originY + (hWidth * 0.1f);
            float e142_x = (hWidth * 0.2f);
            float e142_y = originY + (hWidth * 0.15f);
            path.quadTo(cX + c131_x, cY - c131_y, cX + e142_x, cY - e142_y);

            float c151_x = (hWidth * 0.6f);
            float c151_y = originY + (hWidth * 0.25f);
            float e162_x = (hWidth * 1.15f);
            float e162_y = originY + (hWidth * 0.15f);
            path.quadTo(cX + c151_x, cY - c151_y, cX + e162_x, cY - e162_y);

            float c171_x = (hWidth * 1.17f);
            float c171_y = originY + (hWidth * 0.1f);
            float e182_x = (hWidth * 1.15f);
            float e182_y = originY + (hWidth * 0.05f);
            path.quadTo(cX + c171_x, cY - c171_y, cX + e182_x, cY - e182_y);

            float c191_x = (hWidth * 1.1f);
            float c191_y = originY + (hWidth * 0.04f);
            float e202_x = (hWidth * 1.1f);
            float e202_y = originY + (hWidth * 0.0f);
            path.quadTo(cX + c191_x, cY - c191_y, cX + e202_x, cY - e202_y);

            float c211_x = (hWidth * 1.1f);
            float c211_y = originY - (hWidth * 0.4f);
            float e222_x = (hWidth * 0.9f);
            float e222_y = originY - (hWidth * 0.5f);
            path.quadTo(cX + c211_x, cY - c211_y, cX + e222_x, cY - e222_y);

            float c231_x = (hWidth * 0.26f);
            float c231_y = originY - (hWidth * 0.66f);
            float e242_x = (hWidth * 0.2f);
            float e242_y = originY - (hWidth * 0.3f);
            path.quadTo(cX + c231_x, cY - c231_y, cX + e242_x, cY - e242_y);

            float c251_x = (hWidth * 0.13f);
            float c251_y = originY - (hWidth * 0.06f);
            float e262_x = (hWidth * 0.0f);
            float e262_y = originY - (hWidth * 0.06f);
            path.quadTo(cX + c251_x, cY - c251_y, cX + e262_x, cY - e262_y);

            path.close();

            // ROTATE
            if (rotation != 0) {
                Matrix mm = new Matrix();
                // The pivot is this face's own centre point, so each pair turns about its own
                // bridge.
                mm.setRotate(rotation, cX, cY);
                path.transform(mm);
            }
            canvas.drawPath(path, paint);
        }
        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(mask, 0, 0, paint);
        // Only reached when every face passed the check; each pair keeps the image inside it, or
        // clears it in invert mode.
        return fillBitmap;
    }

    /**
     * offsetX shifts the circle centre horizontally and offsetY shifts it vertically.
     */
    public static Bitmap applyRadialGradient(Bitmap bitmap, int offsetX, int offsetY, int selectedAlpha, int radius, boolean invert) {

        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cX = (width / 2) + offsetX;
        int cY = (height / 2) + offsetY;


        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();

        int color1 = Color.BLACK;
        int color2 = Color.TRANSPARENT;
        // By default the mask is opaque at the centre and fades to the edge, so the image shows in
        // the middle. invert reverses this, so the image shows toward the rim.
        if (invert) {
            color1 = Color.TRANSPARENT;
            color2 = Color.BLACK;
        }
        // radius must be greater than 0, because RadialGradient rejects a radius of zero or
        // less. Outside the drawn circle the mask stays transparent, so the image is cut there in
        // both modes.
        paint.setShader(new RadialGradient(cX, cY, radius,
                color1, color2, TileMode.MIRROR));
        // The falloff is linear in distance: with radius 100 a pixel 50 px from the centre gets
        // about half the mask alpha, so the image keeps about half its alpha there before
        // selectedAlpha applies.
        canvas.drawCircle(cX, cY, radius, paint);

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        // selectedAlpha multiplies the result: 128 halves every kept alpha, including the opaque
        // centre.
        fillCanvas.drawBitmap(mask, 0, 0, paint);

        return fillBitmap;

    }

    /**
     * This is the scribble curve of createScribble as a mask. The image survives only along the
     * stroked line, blurred when glow is non-zero.
     */
    public static Bitmap applyScribbleMask(Bitmap bitmap, int strokeWidth, int turn,
                                           int segmentLength, int deviation,
                                           boolean random, int glow, int selectedAlpha) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();

        paint.setPathEffect(new DiscretePathEffect(segmentLength, deviation));
        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The shadow blurs both sides of the stroke, widening the band of image that survives;
        // glow 0 gives a hard-edged band strokeWidth wide.
        if (glow != 0) {
            paint.setShadowLayer(glow, 0, 0, Color.BLACK);
        }


        // The points are shared with createScribble: calling it with random true and then this
        // method with random false on a bitmap of the same size traces the same underlying curve,
        // giving a shape and a matching mask.
        if (random) {
            Random r = new Random();
            startY = r.nextInt(height);
            startX = r.nextInt(width);
            endY = r.nextInt(height);
            endX = r.nextInt(width);
            ctrlY1 = r.nextInt(height);
            ctrlX1 = r.nextInt(width);
            ctrlY2 = r.nextInt(height);
            ctrlX2 = r.nextInt(width);

        }
        Path path = new Path();
        path.reset();
        // turn 0 runs top to bottom and turn 1 left to right; any other value leaves the mask
        // empty and the result fully transparent.
        switch (turn) {
            case 0:
                path.moveTo(startX, 0);
                path.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, endX, height);
                break;
            case 1:
                path.moveTo(0, startY);
                path.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, width, endY);
                break;
            default:
                break;
        }
        canvas.drawPath(path, paint);


        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(mask, 0, 0, paint);

        return fillBitmap;
    }

    /**
     * color1 and color2 take their alpha into the blend. blendMode 1 picks DARKEN, which keeps
     * the darker value per channel; any other value picks SCREEN, which lightens.
     */
    public static Bitmap applyLinearGradientBlend(Bitmap bitmap, int blendMode, int color1, int color2, boolean useGradient, int orientation) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bmpCopy = null;
        try {
            bmpCopy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpCopy = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Canvas canvas = new Canvas(bmpCopy);
        // The copy starts as the input image; the blend is then drawn over it in place.
        canvas.drawBitmap(bitmap, 0, 0, null);

        if (useGradient) {
            int x1 = 0;
            int y1 = 0;
            int x2 = 0;
            int y2 = 0;

            // orientation uses the same endpoint table as fadeType in applyGradientFade: color1
            // sits at (x1, y1) and color2 at (x2, y2), so 0 puts color1 at the top and color2 at
            // the bottom.
            switch (orientation) {
                case 0:
                    x1 = 0;
                    y1 = 0;
                    x2 = 0;
                    y2 = height;
                    break;
                case 1:
                    x1 = width;
                    y1 = 0;
                    x2 = 0;
                    y2 = height;
                    break;
                case 2:
                    x1 = width;
                    y1 = 0;
                    x2 = 0;
                    y2 = 0;
                    break;
                case 3:
                    x1 = width;
                    y1 = height;
                    x2 = 0;
                    y2 = 0;
                    break;
                case 4:
                    x1 = 0;
                    y1 = height;
                    x2 = 0;
                    y2 = 0;
                    break;
                case 5:
                    x1 = 0;
                    y1 = height;
                    x2 = width;
                    y2 = 0;
                    break;
                case 6:
                    x1 = 0;
                    y1 = 0;
                    x2 = width;
                    y2 = 0;
                    break;
                default:
                    x1 = 0;
                    y1 = 0;
                    x2 = width;
                    y2 = height;
                    break;
            }


            LinearGradient gradient = new LinearGradient(x1, y1, x2, y2, color1, color2, TileMode.MIRROR);

            Paint gradientPaint = new Paint();
            gradientPaint.setShader(gradient);
            // SCREEN brightens: for opaque colours each channel becomes a + b − a·b / 255, so 100
            // over 100 gives about 161 and black leaves the image unchanged. DARKEN keeps the
            // darker of the two channel values.
            if (blendMode == 1) {
                gradientPaint.setXfermode(new PorterDuffXfermode(Mode.DARKEN));
            } else {
                gradientPaint.setXfermode(new PorterDuffXfermode(Mode.SCREEN));
            }
            // drawPaint covers the whole bitmap, so transparent parts of the input also take on
            // the gradient colour.
            canvas.drawPaint(gradientPaint);
        } else {
            // Without a gradient only color1 is used, blended over the whole image as one flat
            // colour; color2 and orientation have no effect.
            if (blendMode == 1) {
                canvas.drawColor(color1, PorterDuff.Mode.DARKEN);
            } else {
                canvas.drawColor(color1, PorterDuff.Mode.SCREEN);
            }
        }


        return bmpCopy;
    }

    /**
     * Returns a copy of bitmap kept only along straight lines through the centre, or with them cut
     * out when invert is set. lineMode 0 is the top-left to bottom-right diagonal, 1 the vertical
     * centre line, 2 the other diagonal, 3 the horizontal centre line, 13 both diagonals, 24 the
     * vertical and horizontal lines, 123 both diagonals and the vertical line, 134 both diagonals
     * and the horizontal line, 1234 all four; other values draw nothing.
     */
    public static Bitmap applyCrossLinesMask(Bitmap bitmap, int strokeWidth,
                                                int lineMode, int rotation,
                                                boolean invert, int glow, int selectedAlpha
    ) {

        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int halfW = width / 2;
        int halfH = height / 2;
        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();

        if (invert) {
            canvas.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        } else {
            if (glow != 0) {
                paint.setShadowLayer(glow, 0, 0, Color.BLACK);
            }
        }


        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();


        //Left to Right
        if (lineMode == 0 || lineMode == 13 || lineMode == 123 || lineMode == 134 || lineMode == 1234) {
            path.moveTo(0, 0);
            path.lineTo(width, height);
        }

        //top to bottom
        if (lineMode == 1 || lineMode == 24 || lineMode == 123 || lineMode == 1234) {
            path.moveTo(halfW, 0);
            path.lineTo(halfW, height);
        }
        //right to left
        if (lineMode == 2 || lineMode == 13 || lineMode == 123 || lineMode == 134 || lineMode == 1234) {
            path.moveTo(width, 0);
            path.lineTo(0, height);
        }

        //horizontal center line
        if (lineMode == 3 || lineMode == 24 || lineMode == 134 || lineMode == 1234) {
            path.moveTo(0, halfH);
            path.lineTo(width, halfH);
        }

        // ROTATE
        if (rotation != 0 && lineMode == 0 || lineMode == 2) {
            // && binds tighter than ||, so the test reads (rotation != 0 && lineMode == 0) ||
            // lineMode == 2: mode 0 turns only with a non-zero angle, mode 2 always enters but a
            // zero angle leaves it unchanged, and the combined modes are never turned.
            Matrix mm = new Matrix();
            mm.setRotate(rotation, halfW, halfH);
            path.transform(mm);
        }

        canvas.drawPath(path, paint);

        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(mask, 0, 0, paint);
        return fillBitmap;
    }

    /**
     * Returns a copy of bitmap kept only on one side of a cubic curve built from the shared static
     * points. shape 0 keeps the part below a left-to-right curve, 1 the part left of a
     * top-to-bottom curve, 2 the part above a left-to-right curve and 3 the part right of a
     * top-to-bottom curve; any other value clears the whole image.
     */
    public static Bitmap applyWaveMask(Bitmap bitmap, int shape, boolean random, int glow, int selectedAlpha) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        if (glow != 0) {
            paint.setShadowLayer(glow, 0, 0, Color.BLACK);
        }

        // With random false the wave follows the last curve stored by any of the three curve
        // methods, in that call's pixel coordinates.
        if (random) {
            Random r = new Random();
            startY = r.nextInt(height);
            startX = r.nextInt(width);
            endY = r.nextInt(height);
            endX = r.nextInt(width);
            ctrlY1 = r.nextInt(height);
            ctrlX1 = r.nextInt(width);
            ctrlY2 = r.nextInt(height);
            ctrlX2 = r.nextInt(width);

        }
        Path path = new Path();
        path.reset();
        switch (shape) {
            case 0:
                // Both ends sit on the left and right edges and the path continues through the
                // bottom corners, so the filled region is everything under the curve.
                path.moveTo(0, startY);
                path.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, width, endY);
                path.lineTo(width, height);
                path.lineTo(0, height);
                break;
            case 1:
                path.moveTo(startX, 0);
                path.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, endX, height);
                path.lineTo(0, height);
                path.lineTo(0, 0);
                break;
            case 2:
                path.moveTo(0, startY);
                path.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, width, endY);
                path.lineTo(width, 0);
                path.lineTo(0, 0);
                break;
            case 3:
                path.moveTo(startX, 0);
                path.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, endX, height);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
            default:
                break;
        }
        // close() joins the last corner back to the curve's start along the image edge, such as
        // the left edge for shape 0.
        path.close();
        canvas.drawPath(path, paint);

        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(mask, 0, 0, paint);
        return fillBitmap;
    }

    /**
     * Returns a new bitmap the size of bitmap, holding bitmap with overlay drawn over it from the
     * top-left corner; transparent overlay pixels let bitmap show through and any part of overlay
     * beyond the bounds is clipped. Example: a 100×100 overlay on a 200×150 bitmap covers only its
     * top-left 100×100.
     */
    public static Bitmap overlayBitmaps(Bitmap bitmap, Bitmap overlay) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(overlay, 0, 0, null);
        return result;
    }

    /**
     * Returns background with a faded copy of bitmap screened over it and shifted 20 px. The
     * copy's alpha is scaled by selectedAlpha / 255 through an all-black mask, then drawn with
     * SCREEN, which lightens background wherever the copy is bright.
     */
    public static Bitmap applyShiftedScreenBlend(Bitmap bitmap, Bitmap background, int selectedAlpha, int direction) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        Bitmap result = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        // direction 1 shifts left, 2 up, 3 right and 4 down by 20 px; 0 and any other value clear
        // offsetY, leaving no shift.
        int offsetY = 20;
        int offsetX = 0;
        switch (direction) {
            case 1:
                offsetY = 0;
                offsetX = -20;
                break;
            case 2:
                offsetY = -20;
                break;
            case 3:
                offsetY = 0;
                offsetX = 20;
                break;
            case 4:
                break;
            default:
                offsetY = 0;
                break;
        }

        // A fully opaque black mask makes DST_IN a uniform fade: every pixel keeps its alpha times
        // selectedAlpha / 255, so alpha 200 with selectedAlpha 128 becomes about 100.
        new Canvas(mask).drawColor(Color.BLACK);
        Paint paint = new Paint();
        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(mask, 0, 0, paint);
        paint.reset();

        Canvas resultCanvas = new Canvas(result);
        // The result has the size of bitmap; background is drawn from the top-left, clipped if
        // larger and leaving an uncovered margin if smaller.
        resultCanvas.drawBitmap(background, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(Mode.SCREEN));
        // The shift leaves a 20 px strip on the opposite side where only the background shows.
        resultCanvas.drawBitmap(fillBitmap, offsetX, offsetY, paint);
        return result;
    }

    /**
     * size scales the outline and rotation rotates it in degrees. strokeWidth 0 fills the
     * glasses.
     */
    public static Bitmap createGlassesShape(int w, int h, int offsetX, int offsetY, int strokeWidth,
                                          int size, int rotation) {

        Bitmap bitmap = null;

        // Both offsets move the centre here, unlike the face-based placement.
        int centerX = (w / 2) + offsetX;
        int centerY = (h / 2) + offsetY;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(paintColor);
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();

        // Worked example with size 50 at centre (150, 100): the path starts at (150, 103), the
        // outer ends lie near x 92.5 and 207.5, the top bar runs near y 92.5 and the lens bottoms
        // reach about y 125.
        float hWidth = size;
        int originY = 0;
        // glasses outline: left half first, then right half
        float start1_x = 0;
        float start1_y = originY - (hWidth * 0.06f);
        // The outline is built about (centerX, centerY), with the bridge's lower point 0.06·size
        // below the centre.
        path.moveTo(centerX + start1_x, centerY - start1_y);
        float c11_x = -(hWidth * 0.13f);
        float c11_y = originY - (hWidth * 0.06f);
        float e22_x = -(hWidth * 0.2f);
        float e22_y = originY - (hWidth * 0.3f);
        path.quadTo(centerX + c11_x, centerY - c11_y, centerX + e22_x, centerY - e22_y);

        float c31_x = -(hWidth * 0.26f);
        float c31_y = originY - (hWidth * 0.66f);
        float e42_x = -(hWidth * 0.9f);
        float e42_y = originY - (hWidth * 0.5f);
        path.quadTo(centerX + c31_x, centerY - c31_y, centerX + e42_x, centerY - e42_y);

        float c51_x = -(hWidth * 1.1f);
        float c51_y = originY - (hWidth * 0.4f);
        float e62_x = -(hWidth * 1.1f);
        float e62_y = originY + (hWidth * 0.0f);
        path.quadTo(centerX + c51_x, centerY - c51_y, centerX + e62_x, centerY - e62_y);

        float c71_x = -(hWidth * 1.1f);
        float c71_y = originY + (hWidth * 0.04f);
        float e82_x = -(hWidth * 1.15f);
        float e82_y = originY + (hWidth * 0.05f);
        path.quadTo(centerX + c71_x, centerY - c71_y, centerX + e82_x, centerY - e82_y);

        float c91_x = -(hWidth * 1.17f);
        float c91_y = originY + (hWidth * 0.1f);
        float e102_x = -(hWidth * 1.15f);
        float e102_y = originY + (hWidth * 0.15f);
        path.quadTo(centerX + c91_x, centerY - c91_y, centerX + e102_x, centerY - e102_y);

        float c111_x = -(hWidth * 0.6f);
        float c111_y = originY + (hWidth * 0.25f);
        float e122_x = -(hWidth * 0.2f);
        float e122_y = originY + (hWidth * 0.15f);
        path.quadTo(centerX + c111_x, centerY - c111_y, centerX + e122_x, centerY - e122_y);

        float c131_x = (hWidth * 0.0f);
        float c131_y = originY + (hWidth * 0.1f);
        float e142_x = (hWidth * 0.2f);
        float e142_y = originY + (hWidth * 0.15f);
        path.quadTo(centerX + c131_x, centerY - c131_y, centerX + e142_x, centerY - e142_y);

        float c151_x = (hWidth * 0.6f);
        float c151_y = originY + (hWidth * 0.25f);
        float e162_x = (hWidth * 1.15f);
        float e162_y = originY + (hWidth * 0.15f);
        path.quadTo(centerX + c151_x, centerY - c151_y, centerX + e162_x, centerY - e162_y);

        float c171_x = (hWidth * 1.17f);
        float c171_y = originY + (hWidth * 0.1f);
        float e182_x = (hWidth * 1.15f);
        float e182_y = originY + (hWidth * 0.05f);
        path.quadTo(centerX + c171_x, centerY - c171_y, centerX + e182_x, centerY - e182_y);

        float c191_x = (hWidth * 1.1f);
        float c191_y = originY + (hWidth * 0.04f);
        float e202_x = (hWidth * 1.1f);
        float e202_y = originY + (hWidth * 0.0f);
        path.quadTo(centerX + c191_x, centerY - c191_y, centerX + e202_x, centerY - e202_y);

        float c211_x = (hWidth * 1.1f);
        float c211_y = originY - (hWidth * 0.4f);
        float e222_x = (hWidth * 0.9f);
        float e222_y = originY - (hWidth * 0.5f);
        path.quadTo(centerX + c211_x, centerY - c211_y, centerX + e222_x, centerY - e222_y);

        float c231_x = (hWidth * 0.26f);
        float c231_y = originY - (hWidth * 0.66f);
        float e242_x = (hWidth * 0.2f);
        float e242_y = originY - (hWidth * 0.3f);
        path.quadTo(centerX + c231_x, centerY - c231_y, centerX + e242_x, centerY - e242_y);

        float c251_x = (hWidth * 0.13f);
        float c251_y = originY - (hWidth * 0.06f);
        float e262_x = (hWidth * 0.0f);
        float e262_y = originY - (hWidth * 0.06f);
        path.quadTo(centerX + c251_x, centerY - c251_y, centerX + e262_x, centerY - e262_y);


        path.close();


        // ROTATE
        if (rotation != 0) {
            // Rotation uses the same centre the outline was built around, so the glasses turn in
            // place.
            Matrix mm = new Matrix();
            mm.setRotate(rotation, centerX, centerY);
            path.transform(mm);
        }

        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * These are the glasses of createGlassesShape used as a mask. glow is the edge blur, strokeWidth the
     * outline width (0 fills it) and rotation the rotation in degrees.
     */
    public static Bitmap applyGlassesMask(Bitmap bitmap, int offsetX, int offsetY, int strokeWidth, int size, int rotation, boolean invert, int glow, int selectedAlpha) {

        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Both offsets move the centre; size scales the outline exactly as in createGlassesShape.
        int cX = (width / 2) + offsetX;
        int cY = (height / 2) + offsetY;


        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        // Inverted, the glasses become a hole in a white layer; otherwise only the glasses and
        // their glow keep the image.
        if (invert) {
            canvas.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        } else {
            if (glow != 0) {
                paint.setShadowLayer(glow, 0, 0, Color.BLACK);
            }
        }


        paint.setColor(Color.BLACK);
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();

        // Same outline as createGlassesShape, rebuilt here around (cX, cY).
        float hWidth = size;
        int originY = 0;
        // glasses outline: left half first, then right half
        float start1_x = 0;
        float start1_y = originY - (hWidth * 0.06f);
        path.moveTo(cX + start1_x, cY - start1_y);
        float c11_x = -(hWidth * 0.13f);
        float c11_y = originY - (hWidth * 0.06f);
        float e22_x = -(hWidth * 0.2f);
        float e22_y = originY - (hWidth * 0.3f);
        path.quadTo(cX + c11_x, cY - c11_y, cX + e22_x, cY - e22_y);

        float c31_x = -(hWidth * 0.26f);
        float c31_y = originY - (hWidth * 0.66f);
        float e42_x = -(hWidth * 0.9f);
        float e42_y = originY - (hWidth * 0.5f);
        path.quadTo(cX + c31_x, cY - c31_y, cX + e42_x, cY - e42_y);

        float c51_x = -(hWidth * 1.1f);
        float c51_y = originY - (hWidth * 0.4f);
        float e62_x = -(hWidth * 1.1f);
        float e62_y = originY + (hWidth * 0.0f);
        path.quadTo(cX + c51_x, cY - c51_y, cX + e62_x, cY - e62_y);

        float c71_x = -(hWidth * 1.1f);
        float c71_y = originY + (hWidth * 0.04f);
        float e82_x = -(hWidth * 1.15f);
        float e82_y = originY + (hWidth * 0.05f);
        path.quadTo(cX + c71_x, cY - c71_y, cX + e82_x, cY - e82_y);

        float c91_x = -(hWidth * 1.17f);
        float c91_y = originY + (hWidth * 0.1f);
        float e102_x = -(hWidth * 1.15f);
        float e102_y = originY + (hWidth * 0.15f);
        path.quadTo(cX + c91_x, cY - c91_y, cX + e102_x, cY - e102_y);

        float c111_x = -(hWidth * 0.6f);
        float c111_y = originY + (hWidth * 0.25f);
        float e122_x = -(hWidth * 0.2f);
        float e122_y = originY + (hWidth * 0.15f);
        path.quadTo(cX + c111_x, cY - c111_y, cX + e122_x, cY - e122_y);

        float c131_x = (hWidth * 0.0f);
        float c131_y = originY + (hWidth * 0.1f);
        float e142_x = (hWidth * 0.2f);
        float e142_y = originY + (hWidth * 0.15f);
        path.quadTo(cX + c131_x, cY - c131_y, cX + e142_x, cY - e142_y);

        float c151_x = (hWidth * 0.6f);
        float c151_y = originY + (hWidth * 0.25f);
        float e162_x = (hWidth * 1.15f);
        float e162_y = originY + (hWidth * 0.15f);
        path.quadTo(cX + c151_x, cY - c151_y, cX + e162_x, cY - e162_y);

        float c171_x = (hWidth * 1.17f);
        float c171_y = originY + (hWidth * 0.1f);
        float e182_x = (hWidth * 1.15f);
        float e182_y = originY + (hWidth * 0.05f);
        path.quadTo(cX + c171_x, cY - c171_y, cX + e182_x, cY - e182_y);

        float c191_x = (hWidth * 1.1f);
        float c191_y = originY + (hWidth * 0.04f);
        float e202_x = (hWidth * 1.1f);
        float e202_y = originY + (hWidth * 0.0f);
        path.quadTo(cX + c191_x, cY - c191_y, cX + e202_x, cY - e202_y);

        float c211_x = (hWidth * 1.1f);
        float c211_y = originY - (hWidth * 0.4f);
        float e222_x = (hWidth * 0.9f);
        float e222_y = originY - (hWidth * 0.5f);
        path.quadTo(cX + c211_x, cY - c211_y, cX + e222_x, cY - e222_y);

        float c231_x = (hWidth * 0.26f);
        float c231_y = originY - (hWidth * 0.66f);
        float e242_x = (hWidth * 0.2f);
        float e242_y = originY - (hWidth * 0.3f);
        path.quadTo(cX + c231_x, cY - c231_y, cX + e242_x, cY - e242_y);

        float c251_x = (hWidth * 0.13f);
        float c251_y = originY - (hWidth * 0.06f);
        float e262_x = (hWidth * 0.0f);
        float e262_y = originY - (hWidth * 0.06f);
        path.quadTo(cX + c251_x, cY - c251_y, cX + e262_x, cY - e262_y);


        path.close();

        // ROTATE
        if (rotation != 0) {
            Matrix mm = new Matrix();
            mm.setRotate(rotation, cX, cY);
            path.transform(mm);
        }

        canvas.drawPath(path, paint);
        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(mask, 0, 0, paint);
        return fillBitmap;
    }

    /**
     * Strokes the line set chosen by lineMode onto a new bitmap in paintColor, using the same
     * codes as applyCrossLinesMask; other codes leave it blank. rotation turns the path about the
     * centre in degrees under the same condition as in that method.
     */
    public static Bitmap createCrossLines(int w, int h, int strokeWidth, int lineMode, int rotation) {
        Bitmap bitmap = null;

        int centerX = (w / 2);
        int centerY = (h / 2);
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(paintColor);
        // Always stroked, since lines enclose no area to fill.
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();

        //Left to Right
        if (lineMode == 0 || lineMode == 13 || lineMode == 123 || lineMode == 134 || lineMode == 1234) {
            path.moveTo(0, 0);
            path.lineTo(w, h);
        }

        //top to bottom
        if (lineMode == 1 || lineMode == 24 || lineMode == 123 || lineMode == 1234) {
            path.moveTo(centerX, 0);
            path.lineTo(centerX, h);
        }
        //right to left
        if (lineMode == 2 || lineMode == 13 || lineMode == 123 || lineMode == 134 || lineMode == 1234) {
            path.moveTo(w, 0);
            path.lineTo(0, h);
        }

        //horizontal center line
        if (lineMode == 3 || lineMode == 24 || lineMode == 134 || lineMode == 1234) {
            path.moveTo(0, centerY);
            path.lineTo(w, centerY);
        }

        // ROTATE
        if (rotation != 0 && lineMode == 0 || lineMode == 2) {
            // The test groups as (rotation != 0 && lineMode == 0) || lineMode == 2, so only the
            // single-diagonal modes can turn.
            Matrix mm = new Matrix();
            mm.setRotate(rotation, centerX, centerY);
            path.transform(mm);
        }
        canvas.drawPath(path, paint);
        return bitmap;
    }

    public static Bitmap createDot(int w, int h, int offsetX, int offsetY, int size) {
        Bitmap bitmap = null;
        // The offsets move the centre; a centre pushed off the bitmap leaves only the part of the
        // dot that still overlaps it.
        int centerX = (w / 2) + offsetX;
        int centerY = (h / 2) + offsetY;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(paintColor);
        // The radius is size / 5 in integer division: 12 gives 2, and anything below 5
        // gives 0, which draws nothing.
        canvas.drawCircle(centerX, centerY, (size / 5), paint);
        return bitmap;
    }


    /**
     * size scales the heart and rotation rotates it in degrees about the centre.
     * strokeWidth 0 fills the heart.
     */
    public static Bitmap createHeartShape(int w, int h, int offsetX, int offsetY, int strokeWidth, int size, int rotation) {

        Bitmap bitmap = null;
        int centerX = (w / 2) + offsetX;
        int centerY = (h / 2) + offsetY;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(paintColor);
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();

        // hWidth scales every point. With size 20 at centre (100, 100): the tip is at (100, 140),
        // the side points at (60, 84) and (140, 84), the notch at (100, 71), and the control
        // points reach x 56 to 144 and y 50, so the heart is about 4·size wide.
        float hWidth = size;

        int originY = 0;
        // heart outline, starting at the bottom tip
        float start1_x = 0;
        // Each coordinate picks its own sign where it is used, so start1_y is added and puts the
        // tip 2·size below the centre.
        float start1_y = originY + (hWidth * 2f);
        path.moveTo(centerX + start1_x, centerY + start1_y);
        float c11_x = (hWidth * 2.2f);
        float c11_y = originY + (hWidth * 1.0f);
        float e22_x = (hWidth * 2.0f);
        float e22_y = originY + (hWidth * 0.8f);
        // The control uses centerY + c11_y, below the centre, while the end uses centerY − e22_y,
        // above it, so the left side swells outward before rising to the lobe.
        path.quadTo(centerX - c11_x, centerY + c11_y, centerX - e22_x, centerY - e22_y);

        float c31_x = (hWidth * 1.6f);
        float c31_y = originY + (hWidth * 2.5f);
        float e42_x = 0.0f;
        float e42_y = originY + (hWidth * 1.45f);
        // The left lobe's control point lies 2.5·size above the centre, pulling the lobe upward
        // before it dips to the notch on the centre line.
        path.quadTo(centerX - c31_x, centerY - c31_y, centerX - e42_x, centerY - e42_y);

        float c51_x = (hWidth * 1.6f);
        float c51_y = originY + (hWidth * 2.5f);
        float e62_x = (hWidth * 2.0f);
        float e62_y = originY + (hWidth * 0.8f);
        path.quadTo(centerX + c51_x, centerY - c51_y, centerX + e62_x, centerY - e62_y);

        float c71_x = (hWidth * 2.2f);
        float c71_y = originY + (hWidth * 1.0f);
        float e82_x = 0.0f;
        float e82_y = originY + (hWidth * 2.0f);
        // The right side mirrors the left and returns to the tip, so close() adds no visible edge.
        path.quadTo(centerX + c71_x, centerY + c71_y, centerX - e82_x, centerY + e82_y);

        path.close();

        // ROTATE
        if (rotation != 0) {
            Matrix mm = new Matrix();
            mm.setRotate(rotation, centerX, centerY);
            path.transform(mm);
        }

        canvas.drawPath(path, paint);
        return bitmap;
    }


    /**
     * Returns a copy of bitmap with its colour saturation scaled by saturation: 0 turns it grey, 1
     * leaves it unchanged and larger values strengthen colours; the input is untouched.
     */
    public static Bitmap adjustSaturation(Bitmap bitmap, int saturation) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bmpCopy = null;
        try {
            bmpCopy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpCopy = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Canvas canvas = new Canvas(bmpCopy);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // The int is widened to float, so only whole-number steps are available.
        cm.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmpCopy;
    }

    /**
     * This is the heart of createHeartShape used as a mask, with the same blur, outline and rotation
     * parameters as applyGlassesMask.
     */
    public static Bitmap applyHeartMask(Bitmap bitmap, int offsetX, int offsetY, int strokeWidth,
                                       int size, int rotation, boolean invert,
                                       int glow, int selectedAlpha) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cX = (width / 2) + offsetX;
        // Both offsets move the heart's centre, which is also the rotation pivot.
        int cY = (height / 2) + offsetY;


        try {
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        // In this method fillBitmap holds the heart shape and mask receives the output, the reverse
        // of the other apply methods.
        Canvas canvas = new Canvas(fillBitmap);
        Paint paint = new Paint();
        // With invert the heart is cleared out of a white layer, leaving the image everywhere but
        // the heart.
        if (invert) {
            canvas.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        } else {
            if (glow != 0) {
                paint.setShadowLayer(glow, 0, 0, Color.BLACK);
            }
        }


        paint.setColor(Color.BLACK);
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        path.reset();

        // Same heart as createHeartShape, scaled by size and centred on (cX, cY).
        float hWidth = size;

        int originY = 0;
        // heart outline, starting at the bottom tip
        float start1_x = 0;
        float start1_y = originY + (hWidth * 2f);
        path.moveTo(cX + start1_x, cY + start1_y);
        float c11_x = (hWidth * 2.2f);
        float c11_y = originY + (hWidth * 1.0f);
        float e22_x = (hWidth * 2.0f);
        float e22_y = originY + (hWidth * 0.8f);
        path.quadTo(cX - c11_x, cY + c11_y, cX - e22_x, cY - e22_y);

        float c31_x = (hWidth * 1.6f);
        float c31_y = originY + (hWidth * 2.5f);
        float e42_x = 0.0f;
        float e42_y = originY + (hWidth * 1.45f);
        path.quadTo(cX - c31_x, cY - c31_y, cX - e42_x, cY - e42_y);

        float c51_x = (hWidth * 1.6f);
        float c51_y = originY + (hWidth * 2.5f);
        float e62_x = (hWidth * 2.0f);
        float e62_y = originY + (hWidth * 0.8f);
        path.quadTo(cX + c51_x, cY - c51_y, cX + e62_x, cY - e62_y);

        float c71_x = (hWidth * 2.2f);
        float c71_y = originY + (hWidth * 1.0f);
        float e82_x = 0.0f;
        float e82_y = originY + (hWidth * 2.0f);
        path.quadTo(cX + c71_x, cY + c71_y, cX - e82_x, cY + e82_y);

        path.close();

        // ROTATE
        if (rotation != 0) {
            Matrix mm = new Matrix();
            mm.setRotate(rotation, cX, cY);
            path.transform(mm);
        }

        canvas.drawPath(path, paint);
        paint.reset();


        Canvas fillCanvas = new Canvas(mask);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        // The heart layer's alpha decides what stays, scaled by selectedAlpha / 255.
        fillCanvas.drawBitmap(fillBitmap, 0, 0, paint);
        return mask;
    }

    /**
     * Returns a copy of bitmap with every pixel's alpha scaled by selectedAlpha / 255, by
     * compositing a solid black layer with DST_IN; colours are kept. Example: selectedAlpha 64
     * leaves an opaque pixel with alpha 64.
     */
    public static Bitmap applyBlackMask(Bitmap bitmap, int selectedAlpha) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(fillBitmap);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        Canvas fillCanvas = new Canvas(mask);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(fillBitmap, 0, 0, paint);
        return mask;
    }

    /**
     * Returns a copy of bitmap kept only on horizontal stripes 3 px thick every 10 px, with the
     * kept alpha scaled by selectedAlpha / 255; everything between the stripes becomes
     * transparent.
     */
    public static Bitmap applyHorizontalLines(Bitmap bitmap, int selectedAlpha) {
        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }

        Canvas canvas = new Canvas(fillBitmap);
        Paint paint = new Paint();
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setColor(Color.BLACK);

        Path path = new Path();
        path.reset();
        // The loop runs once per pixel of height, but lines sit 10 px apart, so only about the
        // first height / 10 fall inside the bitmap and the rest lie below and are clipped. A
        // stroke is centred on its line, so the stripe at y 0 shows only 1.5 px.
        for (int i = 0; i < height; i++) {
            path.moveTo(0, 0 + (i * 10));
            path.lineTo(width, 0 + (i * 10));
        }
        canvas.drawPath(path, paint);

        paint.reset();

        Canvas fillCanvas = new Canvas(mask);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        fillCanvas.drawBitmap(fillBitmap, 0, 0, paint);
        return mask;
    }

    /**
     * Shrinks bm so its longer side equals maxSize, keeping the aspect ratio; a non-square bitmap
     * whose longer side is already below maxSize is returned as it is, while square ones always
     * pass through createScaledBitmap. Returns null for a null bm.
     */
    public static Bitmap scaleToFit(Bitmap bm, int maxSize) {
        int width;
        int height;

        //ensure bitmap is not null
        if (bm == null) {
            return null;
        }

        //get ratio to scale bitmap by
        width = bm.getWidth();
        height = bm.getHeight();
        // ratio is width / height. Example: 4000×3000 with maxSize 1000 gives ratio about 1.333,
        // so the result is 1000×750; a 3000×4000 portrait becomes 750×1000.
        float ratio = (float) width / (float) height;

        //scale bitmap
        if (width > height) {
            // The test is strict, so a side exactly equal to maxSize still goes through
            // createScaledBitmap at its current size.
            if (width < maxSize) {
                return bm;
            }

            width = maxSize;
            // The cast truncates, so a float result such as 749.99 becomes 749.
            height = (int) ((float) width / ratio);
            bm = Bitmap.createScaledBitmap(bm, width, height, true);
            return bm;

        } else if (height > width) {
            if (height < maxSize) {
                return bm;
            }

            height = maxSize;
            width = (int) ((float) height * ratio);
            bm = Bitmap.createScaledBitmap(bm, width, height, true);
            return bm;

        } else {
            // A square larger than maxSize becomes maxSize × maxSize; a smaller one is requested
            // at its own size.
            if (width > maxSize || height > maxSize) {
                bm = Bitmap.createScaledBitmap(bm, maxSize, maxSize, true);
            } else {
                bm = Bitmap.createScaledBitmap(bm, width, height, true);
            }
        }

        return bm;
    }


    /**
     * Returns a copy of bitmap kept only where source, after being made grey and forced to black
     * or white, differs from the cold colour. By default the black areas cut bitmap and the white
     * areas keep it; invert swaps the two roles. fullSelectedAlpha then scales the alpha of what
     * is kept.
     */
    public static Bitmap applySilhouette(Bitmap source, Bitmap bitmap, boolean invert, int fullSelectedAlpha) {

        Bitmap bmpMonochrome = null;
        Bitmap bmpMonochrome0 = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            bmpMonochrome = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpMonochrome0 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpMonochrome = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpMonochrome0 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        int coldColor = Color.BLACK;
        if (invert) {
            coldColor = Color.WHITE;
        }
        Canvas canvas = new Canvas(bmpMonochrome);
        ColorMatrix ma = new ColorMatrix();
        // Saturation 0 first makes source grey, so the next matrix sees equal red, green and blue
        // in each pixel.
        ma.setSaturation(0);
        // pushes every gray level to pure black or pure white
        ColorMatrix ma2 = new ColorMatrix(new float[]
                {
                        255.0f, 0, 0, 1.0f, -32640.0f,
                        0, 255.0f, 0, 1.0f, -32640.0f,
                        0, 0, 255.0f, 1.0f, -32640.0f,
                        0, 0, 0, 1.0f, 0
                });
        // postConcat applies ma2 after the greyscale step, so one filter pass does both.
        ma.postConcat(ma2);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(ma));
        canvas.drawBitmap(source, 0, 0, paint);

        // The pixel array is row-major with a stride of one row width. source is drawn at (0, 0)
        // into a bitmap sized like bitmap: any part of source past those bounds is dropped, and any
        // area it does not cover stays transparent.
        int[] pixels = new int[bmpMonochrome0.getHeight() * bmpMonochrome0.getWidth()];
        bmpMonochrome.getPixels(pixels, 0, bmpMonochrome0.getWidth(), 0, 0,
                bmpMonochrome0.getWidth(), bmpMonochrome0.getHeight());
        // This copies the thresholded pixels across; the loop then edits the same array, and the
        // second setPixels below overwrites these values with the edited ones.
        bmpMonochrome0.setPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < bmpMonochrome0.getHeight()
                * bmpMonochrome0.getWidth(); i++) {
            // Pixels exactly equal to the cold colour (opaque black, or opaque white when
            // invert is set) become 0, which is fully transparent. They therefore cut the
            // image in the DST_IN step below.
            if (pixels[i] == coldColor) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        bmpMonochrome0.setPixels(pixels, 0, bmpMonochrome0.getWidth(), 0, 0,
                bmpMonochrome0.getWidth(), bmpMonochrome0.getHeight());
        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(fullSelectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_IN));
        // DST_IN keeps bitmap only where the thresholded mask is opaque, with its alpha scaled by
        // fullSelectedAlpha / 255.
        fillCanvas.drawBitmap(bmpMonochrome0, 0, 0, paint);
        return fillBitmap;
    }

    /**
     * Returns a copy of bitmap kept only at pixels chosen by scanning a grey version of source.
     * Each pixel is marked as a change, where its grey value differs from the pixel before it, or
     * as a repeat; by default repeats keep the image and changes cut it, and invert swaps that, so
     * the kept pattern traces either flat areas or edges.
     */
    public static Bitmap applyMultiColorMask(Bitmap source, Bitmap bitmap, boolean invert, int fullSelectedAlpha) {

        Bitmap bmpMonochrome = null;
        Bitmap bmpMonochrome0 = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            bmpMonochrome = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpMonochrome0 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpMonochrome = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmpMonochrome0 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        int coldColor = Color.WHITE;
        if (invert) {
            coldColor = Color.BLACK;
        }
        Canvas canvas = new Canvas(bmpMonochrome);
        ColorMatrix ma = new ColorMatrix();
        // Only greyscale here, with no threshold, so a smooth gradient changes at nearly every
        // pixel while flat areas repeat.
        ma.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(ma));
        canvas.drawBitmap(source, 0, 0, paint);

        // Pixels that source does not cover are 0 here, which reads as grey 0, so after the first
        // of them they count as repeats.
        int[] pixels = new int[bmpMonochrome0.getHeight() * bmpMonochrome0.getWidth()];
        bmpMonochrome.getPixels(pixels, 0, bmpMonochrome0.getWidth(), 0, 0,
                bmpMonochrome0.getWidth(), bmpMonochrome0.getHeight());
        bmpMonochrome0.setPixels(pixels, 0, width, 0, 0, width, height);
        // a pixel equal to the previous one turns black, any change of color turns white
        int previousRgb[] = {-65536, -16711936, -16776961};
        // The scan runs through the flat array, so the last pixel of one row is compared with the
        // first of the next. Example at the start of the image: grey values 10, 10, 10, 20, 20
        // become white, black, black, white, black.
        for (int i = 0; i < bmpMonochrome0.getHeight()
                * bmpMonochrome0.getWidth(); i++) {
            if (previousRgb[0] == Color.red(pixels[i]) && previousRgb[1] == Color.green(pixels[i]) && previousRgb[2] == Color.blue(pixels[i])) {
                pixels[i] = Color.BLACK;
            } else {
                previousRgb[0] = Color.red(pixels[i]);
                previousRgb[1] = Color.green(pixels[i]);
                previousRgb[2] = Color.blue(pixels[i]);
                pixels[i] = Color.WHITE;
            }
        }
        bmpMonochrome0.setPixels(pixels, 0, bmpMonochrome0.getWidth(), 0, 0,
                bmpMonochrome0.getWidth(), bmpMonochrome0.getHeight());
        paint.reset();


        // The marks are copied back into bmpMonochrome, which becomes the final mask.
        int[] maskPixels = new int[bmpMonochrome.getHeight()
                * bmpMonochrome.getWidth()];
        bmpMonochrome0.getPixels(maskPixels, 0, bmpMonochrome.getWidth(), 0, 0,
                bmpMonochrome0.getWidth(), bmpMonochrome0.getHeight());
        bmpMonochrome.setPixels(maskPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < bmpMonochrome.getHeight()
                * bmpMonochrome.getWidth(); i++) {
            // The second pass clears pixels equal to coldColor: white by default, leaving only
            // runs of repeated colour; black with invert, leaving only the change points.
            if (maskPixels[i] == coldColor) {
                maskPixels[i] = Color.TRANSPARENT;
            }
        }
        bmpMonochrome.setPixels(maskPixels, 0, bmpMonochrome.getWidth(), 0, 0,
                bmpMonochrome.getWidth(), bmpMonochrome.getHeight());
        paint.reset();


        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);


        paint.setAlpha(fullSelectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_IN));
        // The marks are opaque black or white, so each kept pixel holds the image at its own alpha
        // times fullSelectedAlpha / 255.
        fillCanvas.drawBitmap(bmpMonochrome, 0, 0, paint);
        return fillBitmap;
    }

    /**
     * This is the text of createTextBitmap drawn as a mask. alignment sets the alignment,
     * strokeWidth the outline width (0 fills the letters), glow the blur, and invert cuts the text
     * out instead of keeping it.
     */
    public static Bitmap applyTextOverlay(Bitmap bitmap, String textToEnter, int offsetX, int offsetY, int textSize,
                                          Typeface fontType, int strokeWidth, int rotation, int alignment, boolean invert, int glow, int selectedAlpha) {

        String lineSeparator = System.getProperty("line.separator");
        Align textAlign = Align.CENTER;

        Bitmap mask = null;
        Bitmap fillBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Only offsetX enters the anchor here; offsetY enters through the baseline below.
        int centerX = (width / 2) + offsetX;

        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        // Inverted, the letters are cleared out of a white layer, so the image shows around the
        // text rather than inside it.
        if (invert) {
            canvas.drawColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        } else {
            if (glow != 0) {
                paint.setShadowLayer(glow, 0, 0, Color.BLACK);
            }
        }

        paint.setColor(Color.BLACK);

        paint.setTextSize(textSize);

        int lineNo = 0;

        switch (alignment) {
            case 0:
                textAlign = Align.LEFT;
                break;
            case 1:
                textAlign = Align.CENTER;
                break;
            case 2:
                textAlign = Align.RIGHT;
                break;
        }


        paint.setTextAlign(textAlign);

        paint.setTypeface(fontType);
        if (strokeWidth != 0) {
            paint.setStyle(Style.STROKE);
        }
        paint.setStrokeWidth(strokeWidth);
        List<String> output = new ArrayList<String>();
        // Splitting works as in createTextBitmap: lineNo separators give lineNo + 1 entries in
        // output.
        if (textToEnter.contains(lineSeparator)) {
            while (textToEnter.contains(lineSeparator)) {
                output.add(textToEnter.substring(0, textToEnter.indexOf(lineSeparator)));
                textToEnter = textToEnter.substring(textToEnter.indexOf(lineSeparator) + 1);
                lineNo++;
            }
            output.add(textToEnter);
        }

        float textHeight = paint.descent() + paint.ascent();

        // The first baseline sits about half the text height below the vertical centre plus
        // offsetY, so that line is roughly centred.
        int baselineY = (int) ((canvas.getHeight() / 2 + offsetY) - (textHeight / 2.0f));

        canvas.save();
        // Rotation pivots on the first line's anchor; the lines below swing around it.
        canvas.rotate(rotation, centerX, baselineY);

        if (lineNo != 0) {
            for (int i = 0; i <= lineNo; i++) {
                String line = output.get(i);
                canvas.drawText(line, centerX, baselineY, paint);

                // Each following baseline moves down by twice the absolute text height.
                baselineY -= (textHeight * 2);
            }
        } else {
            canvas.drawText(textToEnter, centerX, baselineY, paint);
        }

        // restore ends the rotation, so the composite below is drawn unrotated.
        canvas.restore();
        paint.reset();

        Canvas fillCanvas = new Canvas(fillBitmap);
        fillCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(selectedAlpha);
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        // Where the letters, or with invert the area around them, are opaque in the mask, the
        // image remains, scaled by selectedAlpha / 255.
        fillCanvas.drawBitmap(mask, 0, 0, paint);
        return fillBitmap;
    }
}

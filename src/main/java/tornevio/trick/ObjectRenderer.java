/*
 * Draws the object as one textured square in screen pixels. surfaceCreated decodes the picture
 * once and uploads it as a texture, surfaceChanged sets an orthographic projection matching the
 * view's pixels with y growing downwards, and drawFrame places the square around ObjectAnimation's
 * current centre with the same scaled width and height that the edge checks use. Calls are
 * expected on the GL thread, since each one issues GL commands.
 */
package tornevio.trick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the object's picture as one textured square at the animation's position, in screen
 * pixels. Type 1 objects load their picture from a resource id, the others from their crop file.
 */
public class ObjectRenderer {

    private final Context _context;
    private final ObjectAnimation _objectAnimation;
    private final boolean _translucent;
    private int _objectResourceId;
    private int _type;
    private int _crop_template = -1;
    private String _path;
    /**
     * Texture name generated in surfaceCreated; it stays 0 if no picture could be decoded.
     */
    private final int[] _texture = new int[1];
    /**
     * Four corners as x, y pairs, rewritten every frame from the animation's position.
     */
    private final FloatBuffer _vertices = floatBuffer(8);
    private final FloatBuffer _texCoords = floatBuffer(8);

    public ObjectRenderer(Context context, ObjectAnimation objectAnimation, boolean translucent) {
        _context = context;
        _objectAnimation = objectAnimation;
        _translucent = translucent;
        // Corners run top-left, top-right, bottom-left, bottom-right in both buffers, so with the
        // downward y axis the picture's first row lies at the top.
        _texCoords.put(new float[]{0, 0, 1, 0, 0, 1, 1, 1}).position(0);
    }

    private static FloatBuffer floatBuffer(int floats) {
        // GL pointer calls need direct buffers in the device's byte order; four bytes per float.
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void surfaceCreated(GL10 gl, EGLConfig config) {
        Bitmap bitmap = _type == 1 ? BitmapFactory.decodeResource(_context.getResources(), _objectResourceId)
                : BitmapFactory.decodeFile(_path);
        // A crop file gone from storage leaves no picture to upload.
        if (bitmap == null)
            return;
        // Older GPUs take only power-of-two textures; the square drawn keeps the picture's shape.
        Bitmap texture = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
        gl.glGenTextures(1, _texture, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _texture[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
        // The texture is copied into GL by the upload, so the scaled bitmap can be freed at once.
        texture.recycle();
    }

    public void surfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Top is 0 and bottom is the height, so y grows downwards, as ObjectAnimation's positions
        // do.
        gl.glOrthof(0, width, height, 0, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    public void drawFrame(GL10 gl) {
        // A translucent surface clears to zero alpha, so only the object covers what lies behind.
        gl.glClearColor(0f, 0f, 0f, _translucent ? 0f : 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        float x = _objectAnimation.getScreenPosX(), y = _objectAnimation.getScreenPosY();
        float halfWidth = _objectAnimation.get_width() * _objectAnimation.getObjectSizeScale() / 2;
        float halfHeight = _objectAnimation.get_height() * _objectAnimation.getObjectSizeScale() / 2;
        _vertices.put(new float[]{x - halfWidth, y - halfHeight, x + halfWidth, y - halfHeight,
                x - halfWidth, y + halfHeight, x + halfWidth, y + halfHeight}).position(0);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // Bitmaps are uploaded with premultiplied alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _texture[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _texCoords);
        // The four corners form two triangles that cover the square.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void setObjectResourceId(int objectResourceId) {
        _objectResourceId = objectResourceId;
    }

    public void setType(int type) {
        _type = type;
    }

    public void setCrop_template(int crop_template) {
        _crop_template = crop_template;
    }

    public void setPath(String path) {
        _path = path;
    }
}

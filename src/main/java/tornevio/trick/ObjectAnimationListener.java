package tornevio.trick;

import javax.microedition.khronos.opengles.GL10;

import tornevio.main.TrickProcessing;

/**
 * Called on the GL thread: setup once the surface is ready, mainLoopIteration for every frame.
 */
public interface ObjectAnimationListener {

    void setup(TrickProcessing activity, GL10 gl);

    /**
     * Runs once per drawn frame, so slow work here delays drawing.
     */
    void mainLoopIteration(TrickProcessing activity, GL10 gl);
}

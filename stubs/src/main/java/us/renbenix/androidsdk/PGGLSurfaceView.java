// Plain stand-in for the us.renbenix image-edit SDK: compile-only, type only
package us.renbenix.androidsdk;

public class PGGLSurfaceView {
}

/*
 * Distorts an image by magnifying the area around a movable centre point while leaving outer areas
 * in place, all in the fragment shader. The centre's uniform location is found in onInit and the
 * stored point is sent in onInitialized, so the point given to the constructor takes effect once
 * the program exists.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

public class GPUImageStretchDistortionFilter extends GPUImageFilter {
    /**
     * Per axis, the distance d from the centre in [-1,1] space is remapped to 0.5·d +
     * 0.5·smoothstep(0.25, 0.5, d)·d. For example, d = 0.2 samples from 0.1, pulling in nearer
     * pixels and magnifying them, while d = 0.8 samples from 0.8 unchanged. The sign is stripped
     * and restored so both sides bend the same way.
     */
    public static final String STRETCH_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform vec2 center;\n" +
            "void main(){\n" +
            "	highp vec2 normCoord = 2.0 * textureCoordinate - 1.0;\n" +
            "	highp vec2 normCenter = 2.0 * center - 1.0;\n" +
            "	normCoord -= normCenter;\n" +
            "	mediump vec2 s = sign(normCoord);\n" +
            "	normCoord = abs(normCoord);\n" +
            "	normCoord = 0.5 * normCoord + 0.5 * smoothstep(0.25, 0.5, normCoord) * normCoord;\n" +
            "	normCoord = s * normCoord;\n" +
            "	normCoord += normCenter;\n" +
            "	mediump vec2 textureCoordinateToUse = normCoord / 2.0 + 0.5;\n" +
            "	gl_FragColor = texture2D(inputImageTexture, textureCoordinateToUse );\n" +
            "}\n";

    private PointF mCenter;
    private int mCenterLocation;
    private int mAspectRatioLocation;
    private float mAspectRatio;

    public GPUImageStretchDistortionFilter() {
        this(new PointF(0.5f, 0.5f));
    }

    public GPUImageStretchDistortionFilter(PointF centerPoint) {
        super(NO_FILTER_VERTEX_SHADER, STRETCH_FRAGMENT_SHADER);
        this.mCenter = centerPoint;
    }

    private void setAspectRatio(float aspectRatio) {
        this.mAspectRatio = aspectRatio;
        this.setFloat(this.mAspectRatioLocation, aspectRatio);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.mCenterLocation = GLES20.glGetUniformLocation(this.getProgram(), "center");
        this.mAspectRatioLocation = GLES20.glGetUniformLocation(this.getProgram(), "aspectRatio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the point held since construction, now that onInit has found the uniform
        // location.
        this.setCenter(this.mCenter);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        this.setAspectRatio((float) height / width);
        super.onOutputSizeChanged(width, height);
    }

    /**
     * Coordinates are in texture space, 0 to 1 per axis; (0.5, 0.5) is the middle used by the
     * default constructor.
     */
    public void setCenter(PointF centerPoint) {
        this.mCenter = centerPoint;
        this.setPoint(this.mCenterLocation, centerPoint);
    }
}

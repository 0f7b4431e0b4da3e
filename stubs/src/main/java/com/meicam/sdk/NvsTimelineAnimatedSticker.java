// Stand-in for the Meishe video SDK's animated sticker: an image placed on the timeline, with its
// scale, rotation and translation in timeline coordinates (origin at the centre).
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class NvsTimelineAnimatedSticker {
    private final float imageWidth;
    private final float imageHeight;
    private float scale = 1f;
    private float rotationZ;
    private PointF translation = new PointF(0, 0);

    NvsTimelineAnimatedSticker(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
    }

    public void setTranslation(PointF translation) {
        this.translation = new PointF(translation.x, translation.y);
    }

    // Corners in the order top-left, bottom-left, bottom-right, top-right.
    public List<PointF> getBoundingRectangleVertices() {
        float halfWidth = imageWidth * scale / 2f;
        float halfHeight = imageHeight * scale / 2f;
        double angle = Math.toRadians(rotationZ);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float[][] corners = {{-halfWidth, halfHeight}, {-halfWidth, -halfHeight}, {halfWidth, -halfHeight}, {halfWidth, halfHeight}};
        List<PointF> vertices = new ArrayList<>(4);
        for (float[] corner : corners) {
            float x = corner[0] * cos - corner[1] * sin + translation.x;
            float y = corner[0] * sin + corner[1] * cos + translation.y;
            vertices.add(new PointF(x, y));
        }
        return vertices;
    }
}

/*
 * Holds one camera pose from the pose file: a flat rotation and a translation tagged with image
 * and point ids. buildTransform turns it into a Projection.
 */
package app.inpaint;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class CameraPose {

    int pointId;
    double [] translation;

    double [] rotation;
    int imageId;

    public CameraPose(int imageId, int pointId, double [] rotation, double [] translation) {
        this.imageId = -1;
        this.pointId = -1;
        this.rotation = null;
        this.translation = null;
        this.imageId = imageId;
        this.pointId = pointId;
        this.rotation = rotation;
        this.translation = translation;
    }

    /**
     * Copies the nine rotation values row by row into a 3x3 CV_32F matrix and the three
     * translation values into a 3x1 column. It then passes both to Projection.create with 0 as the
     * third argument.
     */
    public Mat buildTransform() {
        final Mat rotationMat;
        final Mat translationMat;
        rotationMat = new Mat(3,3,CvType.CV_32F);
        rotationMat.put(0,0, this.rotation);
        translationMat = new Mat(3,1,CvType.CV_32F);
        translationMat.put(0,0, this.translation);
        return Projection.create(rotationMat, translationMat, (float)0.0);
    }
}

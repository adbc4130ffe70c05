package app.inpaint;

/**
 * Kind of image features that are detected and matched.
 */
public enum FeatureType {
    /**
     * MatchUtil.createDetector ignores the type and always builds SIFT.
     */
    SIFT
}

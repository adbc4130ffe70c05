package unnamed;

// Point with coordinates and corner response strength
class FeaturePoint {
       final FeatureDetector detector;

       int x, y;
       float strength;

        public FeaturePoint(FeatureDetector detector, int x, int y, float s) {
            this.detector = detector;
            this.x = x;
            this.y = y;
            strength = s;
        }

}

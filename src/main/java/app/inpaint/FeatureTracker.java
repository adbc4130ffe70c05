/*
 * Matches each new frame against stored earlier frames, newest first, and keeps the frame history
 * in the frames list. track clones the image, builds its features, pairs it with stored frames
 * until a pair is not valid, and keeps pairs that pass verify with fixed camera intrinsics and
 * distortion. The frame is stored if it is the first one, gave any verified pair, or its scale
 * exceeds the last stored scale by more than 1.0.
 */
package app.inpaint;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.SIFT;

public class FeatureTracker {
	Feature2D detector;
	DescriptorMatcher matcher;
	List<ImageFeatures> frames;
	
	
	/**
	 * The detector must be SIFT, since track casts it to set the feature count.
	 */
	FeatureTracker() {
		frames = new ArrayList<>();
		detector = null;
		matcher = null;
		FeatureType type = FeatureType.SIFT;
		detector = MatchUtil.createDetector(type);
		matcher = MatchUtil.createMatcher(type);
	}
	
	/**
	 * @param img input frame
	 * @param maxFeatures Number of SIFT features keypoints
	 * @param scale Scale of the current frame 
	 * @return List of valid matchings
	 */
	public List<MatchPair> track(Mat img, int maxFeatures, double scale) {
		
				
		List<MatchPair> pairList = new ArrayList<>();
		if ( ! MatchUtil.isEmpty(img) ) {
			
			((SIFT) detector).setNFeatures(maxFeatures);
			// The new frame's index equals the current history size.
			ImageFeatures current = new ImageFeatures(img.clone(), detector, frames.size(), scale, null);
			
			// Counts down from size-1 to 0; with three stored frames, i is 2, 1, 0.
			for ( int i=frames.size(); i-->0; ) {				
				ImageFeatures last = frames.get(i);
				
				MatchPair pair = new MatchPair(last, current, matcher);
												
				if(pair.valid) {
																	
					MatOfFloat dist_coeff = new MatOfFloat(
							0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f 
							);
					
					final float fx = 620.0f;
					final float fy = 620.0f;
					final float cx = 960f - 0.5f;
					final float cy = 720f - 0.5f;
    				// Row-major 3x3 camera matrix with principal point (959.5, 719.5).
    				float[] intrinsicSrc = { fx, 0, cx, 0, fy, cy, 0, 0, 1};
    				
    				Mat intrinsics = new Mat(3, 3, CvType.CV_32F);    			
    				intrinsics.put(0, 0, intrinsicSrc);
    				
					if(pair.verify(intrinsics, dist_coeff))
					
					pairList.add(pair);
				} else {
					// stop at the first pair that is not valid
					break;
				}
			}
			
			// TODO: Check why adding last is odd
			
			if(frames.size() == 0 || pairList.size() > 0  || frames.get(frames.size()-1).scale < scale-1.0 ) frames.add(current);
		}										
		
		// Empty when img is empty or no pair passed verification.
		return pairList;
	}
	
	
	
	
	public void exportFrames(String path, String groupName) {
		for(ImageFeatures feat: frames) feat.writeImage(path, groupName);		
	}
	
	

}

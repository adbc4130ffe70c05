/*
 * Red and green limits, defaulting to 0–255, plus hue, saturation and brightness.
 */
package unnamed;

class ColorSettings
{
    int minR = 0;
    int minG = 0;
    int maxR = 255;
    int maxG = 255;
    
    float hue;
    float saturation;
    float brightness;
}

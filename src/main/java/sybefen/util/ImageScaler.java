package sybefen.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 
 * This class can be used to scale images
 *
 */
public final class ImageScaler {

    /**
     * Scales a image proportional
     * @param image The image to scale
     * @param maxWidth Maximal width
     * @param maxHeight Maximal height
     * @return The transformed image
     */
    public static Image scale(Image image, int maxWidth, int maxHeight) {
    	
        int actualWidth = image.getWidth();
        int actualHeight = image.getHeight();
        
        int newWidth = maxWidth;
        int newHeight = maxHeight;
        
        // calculate new image dimensions
        double xFactor = (double) maxWidth / actualWidth;
        double yFactor = (double) maxHeight / actualHeight;
        // Both sides use the smaller factor to keep the aspect ratio: 200x100 into 100x100 gives
        // factors 0.5 and 1, so 100x50.
        if (xFactor < yFactor) { 
        	newHeight = (int)(maxHeight * xFactor / yFactor);
        } else {
        	newWidth = (int)(maxWidth * yFactor / xFactor);
        }
        
        // Width is scaled into this intermediate image first, then height in the second pass.
        Image scaled = Image.createImage(newWidth, actualHeight);
        
        // copy the image into the new dimension
        Graphics g1 = scaled.getGraphics();
        // 16.16 fixed-point step, starting half a step in to sample span centres: 200 to 100
        // pixels gives step 2 and source columns 1, 3, 5. Widths must stay below 32768.
        int step1 = (actualWidth << 16) / newWidth;
        int position1 = step1 / 2;
        for (int x = 0; x < newWidth; x++) { 
			g1.setClip(x, 0, 1, actualHeight); 
            g1.drawImage(image, x - (position1 >> 16) , 0, Graphics.TOP | Graphics.LEFT); 
			position1 += step1; 
		}
		
		Image image2 = Image.createImage(newWidth, newHeight);
        
        Graphics g2 = image2.getGraphics();
        int step2 = (actualHeight << 16) / newHeight;
        int position2 = step2 / 2;
        for (int y = 0; y < newHeight; y++) { 
			g2.setClip(0, y, newWidth, 1);
            g2.drawImage(scaled, 0, y - (position2 >> 16), Graphics.TOP | Graphics.LEFT); 
			position2 += step2; 
		}
		return image2;
    }
}

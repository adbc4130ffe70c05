/*
 * A thread that animates a StyledLabel by reading and writing its fields directly. Each frame
 * either adds 10 to elapsed (style 3) or blends the two gradient colors into the foreground (style
 * 4 with a gradient), then repaints and sleeps for the label's duration. The loop ends once
 * animating is false; when Flags.current() is non-null, that check is skipped only for the first
 * frame.
 */
package unnamed;

import java.awt.Color;

/**
 * Creates a color pulse thread.
 *
 */
class ColorPulseThread extends Thread
{
    ColorPulseThread(final StyledLabel panel)
    {
        this.panel = panel;
    }

    @Override
    public void run()
    {
        // Read once; it decides both the first-frame check and whether an interrupt ends the loop.
        final int[] flags = Flags.current();

        // without flags the animating state is checked before the first frame too
        boolean checkAnimating = flags == null;

        while( true )
        {
            if ( checkAnimating && !panel.animating ) return;
            checkAnimating = true;

            if ( panel.style == 3 ) panel.elapsed += 10;
            else
            if (  panel.style == 4 && panel.gradientPaint != null )
            {
                // Phase grows by pi/10 per frame, so a full pulse takes 20 frames; t and u always
                // sum to 1, giving color1 at phase 0 and color2 at pi (first frame: t≈0.976,
                // u≈0.024).
                final double t = 0.5 + 0.5 * Math.cos( phase += 0.3141592653589793 );
                final double u = 0.5 - 0.5 * Math.cos( phase );
                // Wrapping keeps phase within one period without changing the cosine values.
                phase = phase % (2.0 * Math.PI);
                final Color color1 = panel.gradientPaint.getColor1();
                final Color color2 = panel.gradientPaint.getColor2();
                // Clamped to 0–255 because the Color constructor rejects components outside that
                // range.
                final int r = Math.min( Math.max( (int) (color1.getRed  () * t + color2.getRed  () * u), 0 ), 255 );
                final int g = Math.min( Math.max( (int) (color1.getGreen() * t + color2.getGreen() * u), 0 ), 255 );
                final int b = Math.min( Math.max( (int) (color1.getBlue () * t + color2.getBlue () * u), 0 ), 255 );
                panel.setForeground( new Color( r, g, b ) );
            }

            panel.repaint();

            try
            {
                // Thread.sleep takes milliseconds, so duration is the delay between frames.
                sleep( panel.duration );
            }
            catch( InterruptedException e )
            {
                // an interrupt ends the animation unless flags are set
                if ( flags == null ) return;
            }
        }
    }

    double phase = 0.0;

    final StyledLabel panel;
}
